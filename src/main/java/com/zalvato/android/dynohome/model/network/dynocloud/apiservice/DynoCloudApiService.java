/*
 * Holds the Retrofit proxies for the cloud's auth, user and relay services as shared static state.
 * createDynoCloudApiService picks the three base URLs from mServerType, reads the stored HTTP
 * timeout, builds one OkHttp client and creates all three proxies from it. The getters call it
 * lazily, and setServerType, updateHttpTimeout and Builder.build call it again to replace the
 * proxies. The timeout overloads of the user and relay getters instead build an uncached proxy
 * with its own client.
 */
package com.zalvato.android.dynohome.model.network.dynocloud.apiservice;

import com.zalvato.android.dynohome.model.network.dynocloud.api.DynoCloudUtils;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建APIService
 */

public class DynoCloudApiService {
    private static final String TAG              = "DynoCloudApiService";
    /**
     * Text that a rejected chain's exception message must contain before the custom trust manager
     * will overlook a validity-period failure.
     */
    private static final String CRADLE_CERT_EXCEPTION = "CertPathValidatorException";
    private static final String ANDROID_5_CERT_EXCEPTION = "ExtCertPathValidatorException";

    /**
     * Cached proxies, null until createDynoCloudApiService first runs and reassigned on each later
     * run. A caller still holding an older proxy keeps that proxy's base URL and timeout.
     */
    private static DynoCloudApiServiceAuth mDynoCloudApiServiceAuth;      //连接认证
    private static DynoCloudApiServiceUser mDynoCloudApiServiceUser;      //用户操作相关
    private static DynoCloudApiServiceRelay mDynoCloudApiServiceRelay;    //继电器操作相关

    /**
     * Selects the base URLs in every builder here. Changing it has no effect on the cached proxies
     * until createDynoCloudApiService runs again.
     */
    private static DynoCloudUtils.ServerType mServerType = DynoCloudUtils.ServerType.US_PRODUCTION;

    /**
     * Holds the auth URL from the last rebuild, taken before the dynohome.cloud.url override.
     * Until a rebuild happens it keeps this US value, even after Builder.setServerType is called
     * without build().
     */
    private static String mServerURL = "https://auth.us.cloud.example";


    public static DynoCloudApiServiceAuth getDynoCloudApiServiceAuth(){
        if(mDynoCloudApiServiceAuth == null) {
            createDynoCloudApiService();
        }

        return mDynoCloudApiServiceAuth;
    }

    /**
     * A positive timeout returns a fresh proxy that is neither cached nor stored in
     * mDynoCloudApiServiceUser. Zero or a negative value falls back to the shared proxy.
     */
    public static DynoCloudApiServiceUser getDynoCloudApiServiceUser(int timeout){
        if(timeout <= 0) {
            return DynoCloudApiService.getDynoCloudApiServiceUser();
        }else {
            return DynoCloudApiService.createDynoCloudApiServiceUser(timeout);
        }
    }

    public static DynoCloudApiServiceUser getDynoCloudApiServiceUser(){
        if(mDynoCloudApiServiceUser == null) {
            createDynoCloudApiService();
        }

        return mDynoCloudApiServiceUser;
    }

    public static DynoCloudApiServiceRelay getDynoCloudApiServiceRelay(int timeout){
        if(timeout <= 0) {
            return DynoCloudApiService.getDynoCloudApiServiceRelay();
        }else{
            return DynoCloudApiService.createDynoCloudApiServiceRelay(timeout);
        }
    }

    public static DynoCloudApiServiceRelay getDynoCloudApiServiceRelay(){
        if(mDynoCloudApiServiceRelay == null) {
            createDynoCloudApiService();
        }

        return mDynoCloudApiServiceRelay;
    }

    /**
     * Stores the type and rebuilds at once, so the next getter call returns proxies for the new
     * region.
     */
    public static void setServerType(DynoCloudUtils.ServerType serverType) {
        mServerType = serverType;
        createDynoCloudApiService();
    }

    public static DynoCloudUtils.ServerType getServerType() {
        return mServerType;
    }

    /**
     * Rebuilds so that a timeout stored under KEY_HTTP_TIMEOUT since the last build takes effect;
     * the server type is left unchanged.
     */
    public static void updateHttpTimeout(){
        createDynoCloudApiService();
    }

    public static String getServerURL() {
        return mServerURL;
    }

    /**
     * Builds a one-off relay proxy with its own client. The URL choice mirrors
     * createDynoCloudApiService, and a type matching no branch keeps the US production URL.
     */
    private static DynoCloudApiServiceRelay createDynoCloudApiServiceRelay(int timeout){
        String baseUrlRelay = "https://relay.us.cloud.example";

        //获取当前服务区，判断是中国区还是美国区
        if (mServerType == DynoCloudUtils.ServerType.US_PRODUCTION) {
            baseUrlRelay = "https://relay.us.cloud.example";
        } else if (mServerType == DynoCloudUtils.ServerType.CN_PRODUCTION) {
            baseUrlRelay = "https://relay.cn.cloud.example";
        } else if (mServerType == DynoCloudUtils.ServerType.US_DEVELOPMENT){
            baseUrlRelay = "https://relay.dev.cloud.example";
        }

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // A non-positive timeout is replaced by the stored KEY_HTTP_TIMEOUT value, with 10 passed
        // as the default.
        if(timeout <= 0){
            timeout = (int) SPUtils.get("KEY_HTTP_TIMEOUT", 10);
        }

        LogUtils.LOGD(TAG, "http timeout = " + timeout);

        // Unlike createDynoCloudApiService, this path installs the custom TLS factory for every
        // server type, development included.
        TrustManager[] trustManager = getCustomTrustManager();
        SSLSocketFactory sslSocketFactory = getSSLSocketFactory(trustManager);
        //声明http请求对象
        OkHttpClient okHttpClient= new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory)
                .addInterceptor(logging)
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(localServerOr(baseUrlRelay))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(DynoCloudApiServiceRelay.class);
    }

    /**
     * Builds a one-off user proxy the same way as the relay variant; only the URLs and the created
     * interface differ.
     */
    private static DynoCloudApiServiceUser createDynoCloudApiServiceUser(int timeout){
        String baseUrlUser = "https://user.us.cloud.example";

        //获取当前服务区，判断是中国区还是美国区
        if (mServerType == DynoCloudUtils.ServerType.US_PRODUCTION) {
            baseUrlUser = "https://user.us.cloud.example";
        } else if (mServerType == DynoCloudUtils.ServerType.CN_PRODUCTION) {
            baseUrlUser = "https://user.cn.cloud.example";
        } else if (mServerType == DynoCloudUtils.ServerType.US_DEVELOPMENT){
            baseUrlUser = "https://user.dev.cloud.example";
        }

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        if(timeout <= 0){
            timeout = (int) SPUtils.get("KEY_HTTP_TIMEOUT", 10);
        }

        LogUtils.LOGD(TAG, "http timeout = " + timeout);

        TrustManager[] trustManager = getCustomTrustManager();
        SSLSocketFactory sslSocketFactory = getSSLSocketFactory(trustManager);
        //声明http请求对象
        OkHttpClient okHttpClient= new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory)
                .addInterceptor(logging)
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(localServerOr(baseUrlUser))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(DynoCloudApiServiceUser.class);
    }

    //创建API
    private static void createDynoCloudApiService(){
        // Rebuilds all the shared proxies. It picks the region's three URLs, records the auth URL,
        // reads the stored timeout and builds one client. It then creates one Retrofit instance
        // per URL type, so auth, user and relay share timeouts, logging and TLS settings.
        LogUtils.LOGD(TAG, "createDynoCloudApiService");
        String baseUrlAuth = "https://auth.us.cloud.example";
        String baseUrlUser = "https://user.us.cloud.example";
        String baseUrlRelay = "https://relay.us.cloud.example";
        String baseUrl = baseUrlUser;

        //获取当前服务区，判断是中国区还是美国区
        if (mServerType == DynoCloudUtils.ServerType.US_PRODUCTION) {
            baseUrlAuth = "https://auth.us.cloud.example";
            baseUrlUser = "https://user.us.cloud.example";
            baseUrlRelay = "https://relay.us.cloud.example";
        } else if (mServerType == DynoCloudUtils.ServerType.CN_PRODUCTION) {
            baseUrlAuth = "https://auth.cn.cloud.example";
            baseUrlUser = "https://user.cn.cloud.example";
            baseUrlRelay = "https://relay.cn.cloud.example";
        } else if (mServerType == DynoCloudUtils.ServerType.US_DEVELOPMENT){
            baseUrlAuth = "https://auth.dev.cloud.example";
            baseUrlUser = "https://user.dev.cloud.example";
            baseUrlRelay = "https://relay.dev.cloud.example";
        }

        // Recorded before localServerOr is applied, so getServerURL reports the region's auth URL
        // even when the system property redirects requests.
        mServerURL = baseUrlAuth;

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        TrustManager[] trustManager = getCustomTrustManager();
        SSLSocketFactory sslSocketFactory = getSSLSocketFactory(trustManager);

        //声明http请求对象
        OkHttpClient okHttpClient = null;

        // Here the stored value is applied in seconds; for example, the default 10 gives 10 s each
        // for connect, write and read.
        int timeout = (int) SPUtils.get("KEY_HTTP_TIMEOUT", 10);
        LogUtils.LOGD(TAG, "http timeout = " + timeout);
        // The development server gets no custom socket factory, so OkHttp's default TLS validation
        // applies there. Every other type uses the wrapping trust manager.
        if(mServerType == DynoCloudUtils.ServerType.US_DEVELOPMENT){
            okHttpClient= new OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .build();
        }else{
            okHttpClient= new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory)
                    .addInterceptor(logging)
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .build();
        }

        // A separate Retrofit instance is needed per URL type because each has its own base URL.
        // They all share one client and therefore one connection pool.
        for (DynoCloudApiServiceUtils.URLType urlType : DynoCloudApiServiceUtils.URLType.values()) {
            if(urlType == DynoCloudApiServiceUtils.URLType.AUTH){
                baseUrl = baseUrlAuth;
            }else if(urlType == DynoCloudApiServiceUtils.URLType.USER){
                baseUrl = baseUrlUser;
            }else if(urlType == DynoCloudApiServiceUtils.URLType.RELAY){
                baseUrl = baseUrlRelay;
            }
            System.out.println("baseUrl==>" + baseUrl);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(localServerOr(baseUrl))
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            // Each proxy is stored in the field matching its URL type, and the lazy getters return
            // that field afterwards.
            if(urlType == DynoCloudApiServiceUtils.URLType.AUTH){
                mDynoCloudApiServiceAuth = retrofit.create(DynoCloudApiServiceAuth.class);
            }else if(urlType == DynoCloudApiServiceUtils.URLType.USER){
                mDynoCloudApiServiceUser = retrofit.create(DynoCloudApiServiceUser.class);
            }else if(urlType == DynoCloudApiServiceUtils.URLType.RELAY){
                mDynoCloudApiServiceRelay = retrofit.create(DynoCloudApiServiceRelay.class);
            }
        }
    }

    /**
     * The system property "dynohome.cloud.url", when set, points the auth, user and relay hosts
     * at one server on this machine (the stand-in server); otherwise the given URL stays.
     */
    private static String localServerOr(String url) {
        return System.getProperty("dynohome.cloud.url", url);
    }

    /**
     * Builds a socket factory that trusts only the given X.509 certificates. Each stream is parsed
     * into an empty in-memory key store under the aliases "0", "1" and so on, then closed. A
     * TrustManagerFactory over that store then initializes a TLS context. Any failure is printed
     * and the method returns null.
     */
    private static SSLSocketFactory getSslSocketFactory(InputStream... certificates) {
        SSLSocketFactory ssfFactory = null;

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);

            int index = 0;
            for (InputStream certificate : certificates) {
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, cf.generateCertificate(certificate));

                try {
                    if (certificate != null)
                        certificate.close();
                } catch (IOException e) {
                }
            }

            SSLContext sslContext = SSLContext.getInstance("TLS");

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

            trustManagerFactory.init(keyStore);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            ssfFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssfFactory;
    }

    /**
     * Returns the platform's X509TrustManager, initialized from the default trust store by passing
     * a null KeyStore.
     */
    private static X509TrustManager getSystemDefaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // The cast below runs only when exactly one X509TrustManager is present; any other set
            // fails fast with IllegalStateException.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (GeneralSecurityException e) {
            throw new AssertionError(); // The system has no TLS. Just give up.
        }
    }

    // Only a certificate validity-period failure is tolerated, as caused by a wrong system clock
    private static boolean isValidityError(Throwable error) {
        // Walks the whole cause chain, so a validity exception wrapped several levels deep still
        // counts.
        for (Throwable cause = error; cause != null; cause = cause.getCause()) {
            if (cause instanceof CertificateExpiredException || cause instanceof CertificateNotYetValidException) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a one-element array holding an X509TrustManager that delegates to the system
     * default. A new one is built on each call and handed to getSSLSocketFactory.
     */
    private static TrustManager[] getCustomTrustManager(){
        final X509TrustManager systemDefaultTrustManager = getSystemDefaultTrustManager();

        // Wraps the system default trust manager, tolerating errors caused by a wrong system time
        TrustManager[] trustManager = new TrustManager[] {
            new X509TrustManager() {

                public X509Certificate[] getAcceptedIssuers() {
                    return systemDefaultTrustManager.getAcceptedIssuers();
                }

                public void checkClientTrusted(X509Certificate[] certs, String s) throws CertificateException {
                     try{
                         systemDefaultTrustManager.checkServerTrusted(certs, s);
                     }catch (CertificateException exception){
                         if (exception.getMessage().contains(CRADLE_CERT_EXCEPTION) && isValidityError(exception)) {
                             LogUtils.LOGD(TAG, "The system time may be wrong");
                        } else {
                             LogUtils.LOGW(TAG, " checkClientTrusted: " + exception.toString());

                             throw exception;
                         }
                     }
                }

                public void checkServerTrusted(X509Certificate[] certs, String s) throws CertificateException {
                    try {
                        systemDefaultTrustManager.checkServerTrusted(certs, s);
                    } catch (CertificateException exception) {
                        // Both tests must hold for the handshake to continue. An expired
                        // certificate whose exception message contains CertPathValidatorException
                        // passes with a debug log. An unknown issuer, or an expiry reported
                        // without that text, is logged as a warning and rethrown.
                        if (exception.getMessage().contains(CRADLE_CERT_EXCEPTION) && isValidityError(exception)) {
                            LogUtils.LOGD(TAG, "The system time may be wrong");
                        } else {
                            LogUtils.LOGW(TAG, " checkServerTrusted: " + exception.toString());

                            throw exception;
                        }
                    }
                }

            }
        };

        return trustManager;
    }

    /**
     * Initializes a TLS context with the given trust managers; the null key managers and random
     * source let SSLContext fall back to the providers' defaults. Any exception is printed and
     * null is returned.
     */
    private static SSLSocketFactory getSSLSocketFactory(TrustManager[] trustManager){
        SSLSocketFactory ssfFactory = null;

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManager, null);

            ssfFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssfFactory;
    }

    /**
     * Alternative configuration path: setServerType only stores the type, and nothing is rebuilt
     * until build() is called.
     */
    public static class Builder{
        public Builder setServerType(DynoCloudUtils.ServerType serverType) {
            mServerType = serverType;
            return this;
        }

        public void build(){
            createDynoCloudApiService();
        }
    }
}

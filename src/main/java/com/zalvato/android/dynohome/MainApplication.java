/*
 * Sets up process-wide services once when the application starts and exposes them through a static
 * singleton that onCreate assigns. Logging, crash handling, fonts, the BLE client, location, image
 * loading, RenderScript and analytics are all initialised in onCreate. The video cache proxy is
 * built lazily on the first getProxy call. A data service is started only when the build flavor
 * matches, and onTerminate stops it again.
 */
package com.zalvato.android.dynohome;

import android.content.Context;
import android.content.Intent;
import android.renderscript.RenderScript;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import com.danikula.videocache.HttpProxyCacheServer;
import com.zalvato.android.dynohome.model.datamodule.service.DataService;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.location.BaiduLocationService;
import com.zalvato.android.dynohome.utils.CrashHandler;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.SPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.Logger;
import com.polidea.rxandroidble.RxBleClient;
import com.umeng.analytics.MobclickAgent;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class MainApplication extends MultiDexApplication {
    private static final String TAG = LogUtils.makeLogTag(MainApplication.class);

    /**
     * Loaded from preferences under KEY_HEALTH_TIPS_MODE in onCreate; setMode changes only this
     * field, not the stored preference.
     */
    public int mode = 0;
    private final String XUANWU_FLAVOR_NAME = "xuanwu";
    /**
     * Screen size in pixels, captured in onCreate and left at 0 until then.
     */
    public static int  width = 0;
    public static int  height = 0;

    public BaiduLocationService locationService;/* Baidu location service */

    /**
     * Assigned in onCreate, so getInstance and getRxBleClient return null before the application
     * has been created.
     */
    private static MainApplication mInstance = null;

    private RxBleClient mRxBleClient;

    /**
     * Stays null until the first getProxy call builds it.
     */
    private HttpProxyCacheServer proxy;

    private RenderScript rs;

    private Intent intentDataService;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.LOGD(TAG, "onCreate.");

        Logger.init();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;

        LogUtils.startLogcat(getApplicationContext(), "V");
        LogUtils.startLogcat(getApplicationContext(), "W");

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.setCrashHandler(getApplicationContext());

        //Calligraphy init
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                                            .setDefaultFontPath("fonts/OpenSans-%s.ttf")
                                            .setFontAttrId(R.attr.fontPath)
                                            .build());

        HealthResultUtils.initContext(this, true);

        /* rxBle client initialize */
        mRxBleClient = RxBleClient.create(this);
        RxBleClient.setLogLevel(3);

        /* Baidu location service */
        locationService = new BaiduLocationService(getApplicationContext());

        // Assigned after mRxBleClient is created, so getRxBleClient never sees an instance whose
        // client is still null.
        mInstance = this;

        // The value is cast to Integer, with 0 used as the default when nothing is stored.
        mode = (Integer) SPUtils.get("KEY_HEALTH_TIPS_MODE", 0);

        //universal image loader initialization
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(configuration);

        rs = RenderScript.create(getApplicationContext());

        // With the FLAVOR shown in BuildConfig ("zhuque_en") this check is false, so
        // intentDataService stays null.
        if (BuildConfig.FLAVOR.equals(XUANWU_FLAVOR_NAME)) {
            //xuanwu
            intentDataService = new Intent(this, DataService.class);
            startService(intentDataService);
        }

        LogUtils.startLOGH(getApplicationContext());

        MobclickAgent.setDebugMode(true);
        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Secondary dex files must be installed here, before onCreate, so that classes outside the
        // main dex can load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        // the data service is only started for the xuanwu flavor
        if (intentDataService != null) {
            stopService(intentDataService);
        }
        super.onTerminate();
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        MainApplication app = (MainApplication) context.getApplicationContext();
        // The cast requires the context's application to be this class. The proxy is created on
        // the first call and the same instance is returned afterwards.
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer.Builder(this)
                .maxCacheSize(1024 * 1024 * 1024)       // 1 Gb for cache
                .build();
    }

    public void setMode(int m) { mode = m; }

    public int getMode() { return  mode; }

    public static MainApplication getInstance() {
        return mInstance;
    }

    public RenderScript getRenderScript() {
        return rs;
    }

    /* BLE device */
    public static RxBleClient getRxBleClient() {
        // Returns null if called before onCreate has set mInstance.
        if (mInstance != null) {
            return mInstance.mRxBleClient;
        }

        return null;
    }
}

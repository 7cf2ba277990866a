/*
 * Holds static S3 constants: an access key, a secret key and the bucket name.
 */
package com.zalvato.android.dynohome.model.network.amazons3;

public class Utils {
    public final static String ACCESS_KEY = "YOUR_AWS_ACCESS_KEY";
    public final static String SECRET_KEY = "YOUR_AWS_SECRET_KEY";

    public static final String BUCKET_NAME = "otatesting";
}

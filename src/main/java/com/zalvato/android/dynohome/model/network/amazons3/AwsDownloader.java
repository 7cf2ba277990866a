/*
 * Each download() call gets a new id, resets the shared cancel flag and starts its own thread,
 * which streams the object to disk in 8 KB buffers. That thread reaches the caller only through
 * postState and postProgress, which queue each callback on the main Looper in the order they are
 * made. The bucket is fixed when download() is called, so setBucketName only affects later
 * downloads. cancel() works through one flag per instance, read by both the worker thread and the
 * queued progress callbacks.
 */
package com.zalvato.android.dynohome.model.network.amazons3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.zalvato.android.dynohome.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads one object from an S3 bucket into a local file on a worker thread and reports it to a
 * {@link TransferListener} on the main thread: IN_PROGRESS, progress in bytes, then COMPLETED, or
 * onError (S3 errors arrive as AmazonS3Exception) followed by FAILED, or CANCELED after cancel().
 * The bucket defaults to {@link Utils#BUCKET_NAME}. The system property "dynohome.s3.endpoint",
 * when set, replaces the S3 endpoint and switches to path-style addressing.
 */
public class AwsDownloader {
    private static final String TAG = LogUtils.makeLogTag(AwsDownloader.class);
    /**
     * The property is read once, in the constructor, so setting it later does not change a
     * downloader that already exists.
     */
    private static final String ENDPOINT_PROPERTY = "dynohome.s3.endpoint";
    // Transfer ids start at 1, because callers use 0 for "no transfer".
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private final AmazonS3Client mS3Client;
    /**
     * Every listener call goes through this handler, so callbacks run on the main thread in the
     * order the worker thread posted them.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mBucketName = Utils.BUCKET_NAME;
    /**
     * Stays 0 until the first download(), then holds the newest id; setTransferId does not change
     * the id a running thread reports with.
     */
    private int mTransferId = 0;
    /**
     * Volatile because it is written on the caller's thread and read on the worker and main
     * threads; download() sets it back to false.
     */
    private volatile boolean isCanceled = false;

    public AwsDownloader(Context context) {
        mS3Client = new AmazonS3Client(new AnonymousAWSCredentials());
        String endpoint = System.getProperty(ENDPOINT_PROPERTY);
        if (endpoint != null && !endpoint.isEmpty()) {
            mS3Client.setEndpoint(endpoint);
            mS3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        }
    }

    public void setBucketName(String bucketName) {
        mBucketName = bucketName;
    }

    public int getTransferId() {
        return mTransferId;
    }

    public void setTransferId(int transferId) {
        mTransferId = transferId;
    }

    /**
     * Stops the running download; the listener then gets CANCELED and nothing more.
     */
    public void cancel() {
        isCanceled = true;
    }

    public void download(final String key, final String localPath, final TransferListener listener) {
        // The counter is static, so ids are unique across every instance in the process.
        final int id = sNextId.getAndIncrement();
        mTransferId = id;
        // Captured here so a setBucketName during the transfer does not change this download.
        final String bucket = mBucketName;
        isCanceled = false;
        LogUtils.LOGD(TAG, "download " + bucket + "/" + key + " to " + localPath + ", id " + id);

        new Thread(new Runnable() {
            @Override
            public void run() {
                postState(listener, id, TransferState.IN_PROGRESS);
                S3Object object = null;
                try {
                    object = mS3Client.getObject(bucket, key);
                    long total = object.getObjectMetadata().getContentLength();
                    S3ObjectInputStream in = object.getObjectContent();
                    File file = new File(localPath);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    OutputStream out = new FileOutputStream(file);
                    long current = 0;
                    long reported = 0;
                    try {
                        postProgress(listener, id, 0, total);
                        byte[] buffer = new byte[8192];
                        int n;
                        // The flag is checked before each read, so after cancel() at most one more
                        // buffer is written.
                        while (!isCanceled && (n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            // Progress goes out about every percent, not on every buffer.
                            if (current - reported >= Math.max(total / 100, 8192) || current == total) {
                                // The check above reports after max(total/100, 8192) new bytes:
                                // for 1,000,000 bytes that is every 10,000, and for 100,000 bytes
                                // it is every 8,192, since 1,000 is smaller than the floor.
                                reported = current;
                                postProgress(listener, id, current, total);
                            }
                        }
                    } finally {
                        // Closed in a finally so the file handle is released even when a read or
                        // write throws; the partial file is left on disk.
                        out.close();
                    }
                    if (isCanceled) {
                        // Aborts the S3 stream instead of reading the rest of the object.
                        in.abort();
                        postState(listener, id, TransferState.CANCELED);
                    } else {
                        // Sends one last update when fewer bytes than the threshold arrived after
                        // the last report and the count never equalled total.
                        if (current != reported) {
                            postProgress(listener, id, current, total);
                        }
                        postState(listener, id, TransferState.COMPLETED);
                    }
                } catch (final Exception e) {
                    LogUtils.LOGE(TAG, "download " + key + " failed: " + e);
                    // An exception after cancel() is reported as CANCELED, with no onError.
                    if (isCanceled) {
                        postState(listener, id, TransferState.CANCELED);
                        return;
                    }
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted before FAILED, so the listener gets the error first.
                            listener.onError(id, e);
                        }
                    });
                    postState(listener, id, TransferState.FAILED);
                } finally {
                    if (object != null) {
                        try {
                            // Close errors are ignored so they cannot change the outcome already
                            // reported.
                            object.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }, TAG + "-" + id).start();
    }

    private void postState(final TransferListener listener, final int id, final TransferState state) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(id, state);
            }
        });
    }

    private void postProgress(final TransferListener listener, final int id,
                              final long current, final long total) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Progress posts still queued when cancel() is called are dropped here; state
                // posts are not filtered, so CANCELED still arrives.
                if (!isCanceled) {
                    listener.onProgressChanged(id, current, total);
                }
            }
        });
    }
}

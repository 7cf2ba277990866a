package com.zalvato.android.dynohome.stub.camera;

import android.os.Handler;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import demo.scanmodule.camera.PreviewFrameSource;

/**
 * Stand-in for the phone's camera (its preview stream), which cannot be used here: CaptureActivity
 * scans QR codes from camera preview frames. This camera "sees" one picture, the image file named
 * by the system property dynohome.camera.image (PNG, JPEG, GIF or BMP), and hands it out as preview
 * frames (the luminance plane, one byte per pixel) every FRAME_INTERVAL_MS on the main thread.
 * Without the property, or with a file it cannot read, it sees an empty grey scene.
 */
public class ImageFileCamera implements PreviewFrameSource {

    public static final String PROPERTY_IMAGE = "dynohome.camera.image";
    static final long FRAME_INTERVAL_MS = 100;
    private static final int EMPTY_WIDTH = 640;
    private static final int EMPTY_HEIGHT = 480;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private byte[] mFrame;
    private int mWidth;
    private int mHeight;
    private boolean mOpen;

    @Override
    public void open() {
        mOpen = true;
        String path = System.getProperty(PROPERTY_IMAGE);
        BufferedImage image = null;
        if (path != null) {
            try {
                image = ImageIO.read(new File(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (image == null) {
            mWidth = EMPTY_WIDTH;
            mHeight = EMPTY_HEIGHT;
            mFrame = new byte[mWidth * mHeight];
            Arrays.fill(mFrame, (byte) 0x80);
            return;
        }
        mWidth = image.getWidth();
        mHeight = image.getHeight();
        mFrame = new byte[mWidth * mHeight];
        for (int y = 0; y < mHeight; y++) {
            for (int x = 0; x < mWidth; x++) {
                int argb = image.getRGB(x, y);
                int r = (argb >> 16) & 0xff;
                int g = (argb >> 8) & 0xff;
                int b = argb & 0xff;
                // Transparent pixels count as white paper behind the code.
                int alpha = (argb >>> 24);
                int luma = (299 * r + 587 * g + 114 * b) / 1000;
                luma = (luma * alpha + 255 * (255 - alpha)) / 255;
                mFrame[y * mWidth + x] = (byte) luma;
            }
        }
    }

    @Override
    public void requestPreviewFrame(final FrameCallback callback) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOpen) {
                    callback.onPreviewFrame(mFrame.clone(), mWidth, mHeight);
                }
            }
        }, FRAME_INTERVAL_MS);
    }

    @Override
    public void close() {
        mOpen = false;
        mHandler.removeCallbacksAndMessages(null);
    }
}

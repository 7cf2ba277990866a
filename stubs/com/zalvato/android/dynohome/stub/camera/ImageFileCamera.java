package com.zalvato.android.dynohome.stub.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Stand-in for the phone's back camera, which cannot be used here: a Robolectric shadow of
 * android.hardware.Camera (on Robolectric's ShadowCamera, whose parameters give the preview size)
 * for CaptureActivity's QR scan, turned on with @Config(shadows = {ImageFileCamera.class,
 * ImageFileCamera.Surface.class}). This camera "sees" one picture, the image file named by the
 * system property dynohome.camera.image (PNG, JPEG, GIF or BMP), scaled to fit the preview on
 * white paper, and answers each one-shot preview callback FRAME_INTERVAL_MS later, on the main
 * thread and while previewing, with an NV21 frame of it (its luminance; no colour). Without the
 * property, or with a file it cannot read, it sees an empty grey scene.
 */
@Implements(Camera.class)
public class ImageFileCamera extends ShadowCamera {

    public static final String PROPERTY_IMAGE = "dynohome.camera.image";
    static final long FRAME_INTERVAL_MS = 100;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private byte[] mFrame;

    @Implementation
    protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        super.setOneShotPreviewCallback(callback);
        mHandler.removeCallbacksAndMessages(null);
        // Always delivered on the main looper, whereas Android's Camera uses the looper of the
        // thread that opened it.
        mHandler.postDelayed(() -> {
            if (isPreviewing() && !isReleased()) {
                invokePreviewCallback(frame().clone());
            }
        }, FRAME_INTERVAL_MS);
    }

    private byte[] frame() {
        // Built once: a preview size changed after the first frame keeps the old size here, unlike
        // Android's Camera.
        if (mFrame != null) {
            return mFrame;
        }
        Camera.Size size = getParameters().getPreviewSize();
        BufferedImage image = null;
        String path = System.getProperty(PROPERTY_IMAGE);
        if (path != null) {
            try {
                image = ImageIO.read(new File(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedImage scene = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics g = scene.getGraphics();
        g.setColor(image == null ? Color.GRAY : Color.WHITE);
        g.fillRect(0, 0, size.width, size.height);
        if (image != null) {
            double scale = Math.min((double) size.width / image.getWidth(), (double) size.height / image.getHeight());
            int w = (int) (image.getWidth() * scale);
            int h = (int) (image.getHeight() * scale);
            g.drawImage(image, (size.width - w) / 2, (size.height - h) / 2, w, h, null);
        }
        g.dispose();
        // NV21: the luminance plane, then the chroma at its neutral value
        mFrame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(mFrame, (byte) 0x80);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int rgb = scene.getRGB(x, y);
                int luma = (299 * ((rgb >> 16) & 0xff) + 587 * ((rgb >> 8) & 0xff) + 114 * (rgb & 0xff)) / 1000;
                mFrame[y * size.width + x] = (byte) luma;
            }
        }
        return mFrame;
    }

    /**
     * Robolectric's SurfaceView shadow never creates a surface; this one tells the callbacks
     * added by then that it is created when the view is attached to its window, as on a device.
     */
    @Implements(SurfaceView.class)
    public static class Surface extends ShadowSurfaceView {

        @Implementation
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            for (SurfaceHolder.Callback callback : new ArrayList<>(getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(getFakeSurfaceHolder());
            }
        }
    }
}

package com.zalvato.android.dynohome.stub.gif;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stands in for the native GIF decoder of android-gif-drawable (libpl_droidsonroids_gif.so is
 * built for Android only and cannot be loaded on the host): a Robolectric shadow of its handle,
 * for runs that set @Config(shadows = ShadowGifInfoHandle.class, instrumentedPackages =
 * "pl.droidsonroids.gif"). The library is not loaded; a GIF opened from a resource gets its real
 * size (read with javax.imageio), and the handle's other native calls do nothing, so a
 * GifDrawable shows no frames.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    private int mWidth = 1;
    private int mHeight = 1;

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is not loaded
    }

    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) {
        // The descriptor is left open: closing one under Robolectric on this JDK fails (java.io
        // is not opened to it), and the run ends soon.
        try {
            FileInputStream in = new FileInputStream(afd.getFileDescriptor());
            in.getChannel().position(afd.getStartOffset());
            BufferedImage image = ImageIO.read(in);
            if (image != null) {
                mWidth = image.getWidth();
                mHeight = image.getHeight();
            }
        } catch (IOException | RuntimeException e) {
            // an unreadable picture keeps the 1x1 size
        }
    }

    @Implementation
    protected int getWidth() {
        return mWidth;
    }

    @Implementation
    protected int getHeight() {
        return mHeight;
    }
}

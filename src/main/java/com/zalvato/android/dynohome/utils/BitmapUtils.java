package com.zalvato.android.dynohome.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Bitmap helpers for the profile avatar: round crop, shared content URI of a picture file and Base64
 * encoding for upload.
 */
public class BitmapUtils {

    /**
     * Crops the centred square of bitmap into a circle on a transparent background.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Example: a 400 x 300 bitmap gives size 300, left 50 and top 0, so the middle 300 x 300
        // is kept.
        int size = Math.min(width, height);
        int left = (width - size) / 2;
        int top = (height - size) / 2;

        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Starts fully transparent, so the corners outside the circle stay transparent.
        canvas.drawARGB(0, 0, 0, 0);
        // With SRC_IN only the circle's coverage matters, not this colour.
        paint.setColor(0xff424242);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // Keeps the source pixels only where the circle was drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect src = new Rect(left, top, left + size, top + size);
        Rect dst = new Rect(0, 0, size, size);
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    /**
     * The content:// URI under which the app's FileProvider shares imageFile with the camera and
     * the cropper; imageFile lies in a folder that res/xml/file_paths.xml names.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        // The authority must match the provider declared in the manifest. getUriForFile throws
        // IllegalArgumentException for a file outside the configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFile);
    }

    /**
     * The bitmap as JPEG, Base64-encoded; null for a null bitmap.
     */
    public static String bitmaptoString(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JPEG has no alpha, so a round bitmap's transparent corners do not survive this encoding.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Base64.DEFAULT wraps the output in lines of 76 characters and ends it with a newline.
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }
}

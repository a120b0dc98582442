package com.lorritro.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Turns a camera photo upright by its EXIF orientation. rotationDegrees holds the rotation of the
 * last photo loaded; callers reset it before each one.
 */
public class ImageUtils {
    public static int rotationDegrees;

    public static Bitmap loadRotatedBitmap(Context context, String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationDegrees = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationDegrees = 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationDegrees = 270;
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapUtility.loadScaledBitmap(android.net.Uri.parse(path));
        if (bitmap == null || rotationDegrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Saves the upright photo over path as a JPEG. */
    public static void saveRotatedImage(Context context, Bitmap bitmap, String path) {
        if (bitmap == null) return;
        BitmapUtility.save(bitmap, path, 90);
    }
}

/*
 * Starts camera, image and PDF picking through startActivityForResult, and loads and saves the
 * JPEGs they bring back. The camera and image-picker launches first create a fresh temp file in
 * the app's external Downloads/temp folder and keep it in the static photoFile, which the result
 * handler reads, so each launch replaces the previous reference. Loading decodes at a power-of-two
 * sample size to bound memory, then can turn the picture upright by EXIF or scale it further.
 * Saving compresses to JPEG at a fixed quality and turns IO failures into UncheckedIOException.
 */
package com.lorritro.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Camera and gallery intents, and the JPEG loading and saving of the photos they bring back.
 * The camera writes to photoFile; request code 1 by default, 417 for the image picker, 404 for
 * the PDF picker.
 */
public class BitmapUtility {
    /**
     * Shared between the launch methods and the result handler; overwritten on every camera or
     * image-picker launch.
     */
    public static File photoFile;
    /**
     * Set by BaseActivity.onActivityResult when a request-1 photo comes back.
     */
    public static Bitmap capturedImage;

    /**
     * Longest side, in pixels, that loadScaledBitmap and decodeToFixedSize aim for.
     */
    private static final int MAX_SIDE = 1600;

    public static void launchCamera(Activity activity) {
        launchCameraWithRequestCode(activity, 1);
    }

    public static void launchCameraWithRequestCode(Activity activity, int requestCode) {
        photoFile = createNamedTempFile(activity, "photo");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes into photoFile through a FileProvider content URI under this
        // authority, and the write-grant flag lets the camera app open it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.lorritro.provider", photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Picks up to maxCount images (result 417); photoFile is ready to take a single one. */
    public static void openImagePicker(Activity activity, int maxCount) {
        photoFile = createNamedTempFile(activity, "picked");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // Only chooses single or multiple selection; maxCount sets no limit beyond that.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        activity.startActivityForResult(intent, 417);
    }

    public static void openPdfPicker(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("application/pdf"), 404);
    }

    public static File createNamedTempFile(Context context, String name) {
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "temp");
        dir.mkdirs();
        try {
            // createTempFile adds a random part to the name, so repeated launches get distinct
            // files.
            return File.createTempFile(name, ".jpg", dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Bitmap loadBitmap(Uri uri) {
        // Decodes the file at the URI's path at full resolution; BitmapFactory returns null when
        // it cannot decode it.
        return BitmapFactory.decodeFile(uri.getPath());
    }

    /** The photo scaled to at most MAX_SIDE, turned upright by its EXIF orientation. */
    public static Bitmap loadPortraitBitmap(Uri uri) {
        Bitmap bitmap = loadScaledBitmap(uri);
        if (bitmap == null) return null;
        int degrees = 0;
        try {
            // Only the three pure rotations are mapped; mirrored or transposed orientations leave
            // degrees at 0 and the bitmap as decoded.
            int orientation = new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) degrees = 90;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) degrees = 180;
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) degrees = 270;
        } catch (IOException e) {
            // Unreadable EXIF keeps the scaled bitmap as it is.
            return bitmap;
        }
        if (degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The rotated copy swaps width and height for 90 or 270 degrees, e.g. 1600x1200 becomes
        // 1200x1600.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The photo decoded at a power-of-two scale so that its longer side is at most MAX_SIDE. */
    public static Bitmap loadScaledBitmap(Uri uri) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side divided by it fits: for a 4000x3000 photo,
        // 4000/1 and 4000/2 are too big and 4000/4 = 1000 fits, so it decodes at roughly 1000x750.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(uri.getPath(), options);
    }

    public static Bitmap decodeToFixedSize(Uri uri) {
        Bitmap bitmap = loadScaledBitmap(uri);
        // Returns the bitmap as decoded when its longer side is already at most MAX_SIDE, which
        // the sampling usually gives.
        if (bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= MAX_SIDE) return bitmap;
        // Otherwise scales both sides by one factor so the longer becomes MAX_SIDE: 1601x900 gives
        // 1600/1601 ≈ 0.99938, so 1600x899.
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    public static void saveJpeg80(Bitmap bitmap, String path) {
        save(bitmap, path, 80);
    }

    public static void saveJpeg85(Bitmap bitmap, String path) {
        save(bitmap, path, 85);
    }

    public static void saveJpeg100(Bitmap bitmap, String path) {
        save(bitmap, path, 100);
    }

    /**
     * Quality 90; the bitmap is recycled after saving, so the caller must not draw or reuse it
     * afterwards.
     */
    public static void saveJpegAndRecycle(Bitmap bitmap, String path) {
        save(bitmap, path, 90);
        bitmap.recycle();
    }

    /**
     * Package-private; ImageUtils, in the same package, calls it with quality 90.
     */
    static void save(Bitmap bitmap, String path, int quality) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // compress signals failure by returning false, turned here into an IOException so it
            // takes the same unchecked path as a file error; try-with-resources closes the stream
            // either way.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("JPEG compression failed: " + path);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

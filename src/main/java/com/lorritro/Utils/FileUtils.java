/*
 * Turns picked content into local files and describes it. getInputStream opens the URI through the
 * ContentResolver, copyStream writes that stream into a file such as one from createTempFile in
 * the app's external Downloads/temp folder, and getFilePath and getFileExtension describe the
 * source URI.
 */
package com.lorritro.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers for picked content: its stream, path and extension, and temp files to copy it into.
 */
public class FileUtils {

    public static InputStream getInputStream(Uri uri, Context context) throws FileNotFoundException {
        return context.getContentResolver().openInputStream(uri);
    }

    public static void copyStream(InputStream in, File file) throws IOException {
        // The input is declared as a resource too, so both streams close whether the copy finishes
        // or throws.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /** The file path behind a content or file URI (legacy storage). */
    public static String getFilePath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Asks the provider for its DATA column; try-with-resources closes the cursor, and a null
        // cursor or an empty result falls through to the URI's own path.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return uri.getPath();
    }

    /** The extension of the content's type ("pdf", "jpg", ...), or null. */
    public static String getFileExtension(Uri uri, Context context) {
        String type = context.getContentResolver().getType(uri);
        if (type != null) {
            // Maps the provider's MIME type to an extension, e.g. application/pdf to pdf; a type
            // the map does not know gives null.
            return MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        }
        // With no provider type, takes the extension from the URI text.
        return MimeTypeMap.getFileExtensionFromUrl(uri.toString());
    }

    public static File createTempFile(Context context, String name, String extension) throws IOException {
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "temp");
        dir.mkdirs();
        // The random part createTempFile inserts keeps calls with the same name apart.
        return File.createTempFile(name, "." + extension, dir);
    }
}

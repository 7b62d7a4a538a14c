// Stand-in for com.anas.mediachooser.Chooser (media chooser library, not on Maven Central): hands the image
// that the system camera or picker returned to the app's Callbacks as a File.
package com.anas.mediachooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class Chooser {

    /** Request code for the camera (ACTION_IMAGE_CAPTURE without EXTRA_OUTPUT: the photo comes back in extra "data"). */
    public static final int REQUEST_CAMERA_PHOTO = 7458;
    /** Request code for the gallery picker (the picked content Uri comes back as the result's data). */
    public static final int REQUEST_GALLERY_PHOTO = 7460;

    public enum ImageSource {
        CAMERA_PHOTO, GALLERY_PHOTO
    }

    private Chooser() {
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Context context,
                                            MediaChooserOptions options, Callbacks callbacks) {
        ImageSource source;
        if (requestCode == REQUEST_CAMERA_PHOTO) {
            source = ImageSource.CAMERA_PHOTO;
        } else if (requestCode == REQUEST_GALLERY_PHOTO) {
            source = ImageSource.GALLERY_PHOTO;
        } else {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source);
            return;
        }
        try {
            File file = saveImage(data, context, options);
            ArrayList<File> files = new ArrayList<>();
            files.add(file);
            callbacks.onImagesPicked(files, source);
        } catch (Exception e) {
            callbacks.onMediaPickerError(e, source);
        }
    }

    private static File saveImage(Intent data, Context context, MediaChooserOptions options) throws IOException {
        if (data == null) {
            throw new IOException("No image in the result");
        }
        File dir = options != null && options.getCompressedImagePath() != null
                ? new File(options.getCompressedImagePath()) : context.getCacheDir();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Object extra = data.getExtras() != null ? data.getExtras().get("data") : null;
        Uri uri = data.getData();
        if (extra instanceof Bitmap) {
            OutputStream out = new FileOutputStream(file);
            try {
                ((Bitmap) extra).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } else if (uri != null) {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        } else {
            throw new IOException("No image in the result");
        }
        return file;
    }
}

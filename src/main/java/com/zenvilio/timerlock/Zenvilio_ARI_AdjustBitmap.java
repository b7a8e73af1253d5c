package com.zenvilio.timerlock;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Image helper for the vault: turning a photo upright from its EXIF tag.
 */
public class Zenvilio_ARI_AdjustBitmap {

    /**
     * Returns the bitmap turned by the angle that the image file's EXIF orientation tag gives, or
     * the bitmap itself when the tag asks for no turn or cannot be read.
     */
    public static Bitmap adjustImageOrientation(File image, Bitmap bitmap) {
        int degrees = 0;
        try {
            ExifInterface exif = new ExifInterface(image.getAbsolutePath());
            degrees = rotationDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    static int rotationDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}

package com.zenvilio.timerlock;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Image helpers for the vault: turning a photo upright from its EXIF tag, and decoding it no
 * larger than the screen needs.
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

    /**
     * Decodes the image with the largest power-of-two sample size that still leaves it at least
     * width x height, so it fills that area without decoding more pixels than needed.
     */
    public static Bitmap decodeFile(File image, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getAbsolutePath(), options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(image.getAbsolutePath(), options);
    }

    static int sampleSize(int imageWidth, int imageHeight, int width, int height) {
        int sample = 1;
        while (imageWidth / (sample * 2) >= width && imageHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }
}

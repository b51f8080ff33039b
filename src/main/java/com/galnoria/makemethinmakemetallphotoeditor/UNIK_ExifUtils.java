/*
 * Turns an image file's EXIF orientation tag into a rotation in degrees, returning 0 whenever it
 * cannot tell.
 */
package com.galnoria.makemethinmakemetallphotoeditor;

import android.media.ExifInterface;
import android.text.TextUtils;

public class UNIK_ExifUtils {

    private UNIK_ExifUtils(){}

    /**
     * Only tag values 6, 3 and 8 give 90, 180 and 270. Normal, flipped or transposed orientations,
     * a missing tag and any read failure all give 0.
     */
    public static int getExifRotation(String imgPath){
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            String rotationAmount = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            if (!TextUtils.isEmpty(rotationAmount)) {
                // A non-numeric tag makes parseInt throw, and the catch below turns that into 0.
                int rotationParam = Integer.parseInt(rotationAmount);
                switch (rotationParam) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        return 0;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } else {
                return 0;
            }
        }
        catch(Exception e) {
            return 0;
        }
    }
}

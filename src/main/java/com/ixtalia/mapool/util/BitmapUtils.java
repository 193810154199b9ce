/*
 * Loads a scaled-down bitmap from a file in two BitmapFactory passes over the same options object.
 * The first pass reads only the size, and the second decodes pixels at the sample size derived
 * from that size.
 */
package com.ixtalia.mapool.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * Decodes the image file at a power-of-two sample size that keeps both sides at least
     * reqWidth x reqHeight, so a large photo is not loaded at full size. Null when the file
     * cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        // First pass reads only the dimensions.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            final int halfHeight = options.outHeight / 2;
            final int halfWidth = options.outWidth / 2;
            // Example: a 4000x3000 photo requested at 1000x750 has halves of 2000x1500. The factor
            // grows 1→2→4 while 1500/2=750 and 2000/2=1000 still fit, then stops when 1500/4=375
            // falls short. The decode is then 1000x750.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}

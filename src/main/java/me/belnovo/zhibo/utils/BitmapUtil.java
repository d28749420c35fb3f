/*
 * Measures how alike two bitmaps are as the fraction of pixel positions holding identical color
 * values. It also formats that fraction as a percentage and recycles bitmaps that are still live.
 */
package me.belnovo.zhibo.utils;

import android.graphics.Bitmap;

import java.text.DecimalFormat;

public class BitmapUtil {

    public static float similarity(Bitmap target, Bitmap anotherBp) {
        int[] pixels = new int[target.getWidth() * target.getHeight()];
        int[] pixelsImg2 = new int[anotherBp.getWidth() * anotherBp.getHeight()];
        target.getPixels(pixels, 0, target.getWidth(), 0, 0,
                target.getWidth(), target.getHeight());
        anotherBp.getPixels(pixelsImg2, 0, anotherBp.getWidth(), 0, 0,
                anotherBp.getWidth(), anotherBp.getHeight());
        long same = 0;
        long diff = 0;
        // Both images are flattened row by row and compared index by index over the shorter array,
        // so bitmaps of different widths are compared by flat position, not by (x, y).
        if (pixels.length >= pixelsImg2.length) {
            for (int i = 0; i < pixelsImg2.length; i++) {
                int pixel1 = pixels[i];
                int pixel2 = pixelsImg2[i];
                if (pixel1 == pixel2) {
                    same++;
                } else {
                    diff++;
                }
            }

        } else {
            for (int i = 0; i < pixels.length; i++) {
                int pixel1 = pixels[i];
                int pixel2 = pixelsImg2[i];
                if (pixel1 == pixel2) {
                    same++;
                } else {
                    diff++;
                }
            }

        }
        // Example: 4 positions compared with 3 equal gives 3/4 = 0.75; with no pixels compared the
        // division is 0/0 and the result is NaN.
        return (float) ((double) same / ((double) (diff + same)));
    }

    public static String formatSimilarity(float percent) {
        // The pattern gives two integer digits and two decimals, e.g. 0.0512 becomes "05.12%" and
        // 0.75 becomes "75.00%".
        return new DecimalFormat("00.00%").format(percent);
    }

    public static boolean recycle(Bitmap anotherBp) {
        if(anotherBp != null && !anotherBp.isRecycled()){
            anotherBp.recycle();
            return true;
        }
        return false;
    }
}

/*
 * Detects bitmaps that carry no real content so callers can discard them: one flat colour, mostly
 * transparent pixels, or only transparent and black pixels. isFakeBitmapAndRecycle shrinks and
 * crops the image, reads its pixels into one array and passes that array to isPurePixelBitmap and
 * isTransparentBitmap. The NoScale variants and isBlackOrTransparentImage instead read pixels
 * straight from the full bitmap with getPixel. Both flat-colour checks judge closeness with
 * getColorDiff against a threshold of 10. Several methods recycle the bitmap they are given, so
 * callers must not use it afterwards when recycling applies.
 */
package com.vivo.common.dragdrop.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;

public class FakeImageUtils {
    private static final int CONSTANT_COLOR_DIFF = 10;
    private static final int CONSTANT_IMAGE_COMPARE_SIZE = 50;
    private static final double CONSTANT_THRUSH_DIFF = 0.7d;
    private static final double CONSTANT_TRANSPARENT_FILTER = 0.75d;
    private static final String TAG = "FakeImageUtils";
    /**
     * Returns the largest of the three per-channel RGB differences and ignores alpha; e.g.
     * (10,200,30) against (20,180,35) gives differences 10, 20 and 5, so 20.
     */
    public static int getColorDiff(int color, int color2) {
        int abs = Math.abs(Color.red(color) - Color.red(color2));
        int abs2 = Math.abs(Color.green(color) - Color.green(color2));
        int abs3 = Math.abs(Color.blue(color) - Color.blue(color2));
        return Math.max(Math.max(abs, abs2), abs3);
    }

    /**
     * Returns false only when some sampled column holds two pixels that are both non-zero and not
     * opaque black. A null bitmap, a bitmap narrower than 3 pixels (the loop never runs) or any
     * thrown error yields true. A non-null input is recycled in the finally block whatever the
     * result.
     */
    public static boolean isBlackOrTransparentImage(Bitmap bmpToDel) {
        if (bmpToDel == null) {
            return true;
        }

        try {
            int width = bmpToDel.getWidth();
            int height = bmpToDel.getHeight();

            LogUtils.d(TAG, "[isBlackOrTransparentImage] width:" + width + ",height:" + height);

            // Sample along both diagonals; any opaque non-black pair means a real image
            for (int i = 1; i < width - 1; i++) {
                // Maps column i onto the main diagonal (pixY1) and the anti-diagonal (pixY2); e.g.
                // width 100, height 50, i = 10 gives y 5 and 45. Starting at 1 keeps pixY2 below
                // height, since i = 0 would give pixY2 = height.
                int pixY1 = (i * height) / width;
                int pixY2 = ((width - i) * height) / width;
                int pointColor12 = bmpToDel.getPixel(i, pixY1);
                int pointColor22 = bmpToDel.getPixel(i, pixY2);
                if (pointColor12 != 0 && pointColor22 != 0 && pointColor12 != -16777216 && pointColor22 != -16777216) {
                    return false;
                }
            }
        } catch (Throwable error) {
            LogUtils.e(TAG, "[isBlackOrTransparentImage] error:" + error);
            return true;
        } finally {
            if (!bmpToDel.isRecycled()) {
                bmpToDel.recycle();
            }
        }
        return true;
    }

    /**
     * Returns true and recycles bmp only when the central area of a half-size copy is one flat
     * colour or at least 75% fully transparent; otherwise bmp is left intact. Null input, or any
     * exception while scaling or reading pixels, gives false. The temporary scaled and cropped
     * bitmaps are recycled in every case.
     */
    public static boolean isFakeBitmapAndRecycle(Bitmap bmp) {
        long startTime = System.currentTimeMillis();
        if (bmp == null) {
            return false;
        }
        Bitmap scaleBmp = null;
        Bitmap cropBmp = null;
        try {
            // Halves both sides, so only a quarter of the pixels are scanned; e.g. 400x200 becomes
            // 200x100.
            scaleBmp = ThumbnailUtils.extractThumbnail(bmp, bmp.getWidth()/2, bmp.getHeight()/2);
            int scaleHeight = scaleBmp.getHeight();
            int scaleWidth = scaleBmp.getWidth();
            LogUtils.d(TAG, "[isPurePixelBitmap] scaleBmp w=" + scaleWidth + ",h=" + scaleHeight);

            // Drops a 5% border on each side and keeps the central 90%, so edges and frames do not
            // decide the result; for 200x100 the crop starts at (10,5) and spans 180x90.
            cropBmp = Bitmap.createBitmap(scaleBmp,
                    (int)(scaleWidth*0.05f), (int)(scaleHeight*0.05f),
                    (int)(scaleWidth*0.9f), (int)(scaleHeight*0.9f));

            LogUtils.d(TAG, "[isPurePixelBitmap] cropBmp w=" + cropBmp.getWidth() + ",h=" + cropBmp.getHeight());

            int width = cropBmp.getWidth();
            int height = cropBmp.getHeight();
            int[] pixels = new int[width * height];
            cropBmp.getPixels(pixels, 0, width, 0, 0, width, height);
            if (isPurePixelBitmap(pixels, width, height) || isTransparentBitmap(pixels, width, height)) {
                LogUtils.d(TAG, "[isFakeBitmapAndRecycle] isPureImage true");
                recycleBitmap(bmp);
                return true;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "[isFakeBitmapAndRecycle]," + "Exception:" + e.getMessage());
        } finally {
            // Either bitmap may still be null if an earlier step threw; recycleBitmap skips null.
            recycleBitmap(cropBmp);
            recycleBitmap(scaleBmp);
            LogUtils.d(TAG, "[isFakeBitmapAndRecycle] timeCost:" + (System.currentTimeMillis() - startTime));
        }
        return false;
    }

    /**
     * Walks the array column by column and compares each pixel with the one visited just before
     * it, including the last pixel of one column against the first of the next. Because only
     * neighbours are compared, a smooth gradient whose steps all stay below 10 still counts as
     * pure. An empty or null array counts as not pure.
     */
    private static boolean isPurePixelBitmap(int[] pixels, int width, int height) {
        Integer lastPixel = null; // no pixel seen yet (-1 would be white)
        if (pixels == null || pixels.length == 0) {
            return false;
        }
        for (int j = 0; j < width; j++) {
            for (int k = 0; k < height; k++) {
                int curPixel = pixels[(k * width) + j];
                if (lastPixel != null && getColorDiff(curPixel, lastPixel) >= 10) {
                    return false;
                }
                lastPixel = curPixel;
            }
        }
        return true;
    }

    /**
     * Samples every second pixel in each direction, row by row, and compares each sample with the
     * previous sample. Returns true for a null bitmap or when no step reaches 10. When theRecycle
     * is set, the bitmap is recycled in finally, after the result is decided or an exception is
     * thrown.
     */
    public static boolean isPurePixelBitmapNoScale(Bitmap theBitmap, boolean theRecycle) {
        Integer lastPixel = null; // no pixel seen yet (-1 would be white)
        if (theBitmap == null) {
            return true;
        }
        try {
            int height = theBitmap.getHeight();
            for (int j = 0; j < height; j += 2) {
                int width = theBitmap.getWidth();
                for (int i = 0; i < width; i += 2) {
                    int pixel = theBitmap.getPixel(i, j);
                    if (lastPixel != null && getColorDiff(pixel, lastPixel) >= 10) {
                        return false;
                    }
                    lastPixel = pixel;
                }
            }
            return true;
        } finally {
            if (theRecycle) {
                recycleBitmap(theBitmap);
            }
        }
    }

    /**
     * Counts fully transparent pixels (alpha 0) and returns true when they make up at least 75%;
     * e.g. 75 of 100 gives 0.75 and true. Null or empty input gives false.
     */
    public static boolean isTransparentBitmap(int[] pixels, int width, int height) {
        if (pixels == null || pixels.length == 0) {
            return false;
        }

        int transparentPixelCount = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int pix = pixels[(j * width) + i];
                if (Color.alpha(pix) == 0) {
                    transparentPixelCount++;
                }
            }
        }
        double percent = (transparentPixelCount * 1.0d) / ((double)(width * height));
        LogUtils.d(TAG, "[isTransparentBitmap] transparentPixelCount:" + transparentPixelCount + ",percent：" + percent);
        if (percent >= CONSTANT_TRANSPARENT_FILTER) {
            return true;
        }
        return false;
    }

    /**
     * Unlike isTransparentBitmap, this counts pixels whose alpha is below 70% of 255 (alpha 178 or
     * less) and needs strictly more than three quarters of them. A null bitmap gives true. The
     * bitmap is recycled when theRecycle is set, on both the normal and the exceptional path.
     */
    public static boolean isTransparentPixelBitmapNoScale(Bitmap theBitmap, boolean theRecycle) {
        if (theBitmap == null) {
            return true;
        }
        try {
            int i;
            int pixswidth = theBitmap.getHeight() * theBitmap.getWidth();
            int transparentPixels = 0;
            for (i = 0; i < theBitmap.getHeight(); i++) {
                for (int j = 0; j < theBitmap.getWidth(); j++) {
                    if (((double) Color.alpha(theBitmap.getPixel(j, i))) < ((double) 255) * 0.7d) {
                        transparentPixels++;
                    }
                }
            }
            // Compares 4 * count with 3 * total in integers instead of dividing; e.g. 76 of 100
            // gives 304 > 300 and true, while 75 of 100 gives 300 and false.
            int i2 = transparentPixels * 4;
            i = pixswidth * 3;
            boolean z = true;
            if (i2 <= i) {
                z = false;
            }
            if (theRecycle) {
                recycleBitmap(theBitmap);
            }
            return z;
        } catch (Throwable th) {
            if (theRecycle) {
                recycleBitmap(theBitmap);
            }
            throw th;
        }
    }

    /**
     * Ignores null and already recycled bitmaps, so finally blocks can call it on bitmaps that
     * were never created.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}

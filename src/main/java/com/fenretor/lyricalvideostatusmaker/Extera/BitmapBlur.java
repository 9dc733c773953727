/*
 * Ping-pongs between two int buffers. Each pass blurs rows from pixels into temp, then columns
 * from temp back into pixels, so after the loop pixels holds the result. Each channel, alpha
 * included, is averaged on its own. Out-of-memory errors are caught as well as exceptions.
 */
package com.fenretor.lyricalvideostatusmaker.Extera;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Blurs a photo for the backdrop of a frame: three passes of a box blur across and down, which
 * comes close to a gaussian blur. The source is left as it is; the result is a new bitmap of the
 * same size, or null if the blur fails.
 */
public final class BitmapBlur {
    private static final int RADIUS = 20;
    private static final int PASSES = 3;

    public static Bitmap blur(Bitmap image, Activity activity) {
        try {
            int width = image.getWidth();
            int height = image.getHeight();
            // Two ARGB buffers of width*height ints each. A 1000x1000 photo needs about 4 MB per
            // buffer, which is why OutOfMemoryError is caught below.
            int[] pixels = new int[width * height];
            int[] temp = new int[width * height];
            image.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < PASSES; i++) {
                // For rows: length is width, there are height lines, lines are width apart and
                // pixels 1 apart. For columns these swap: length is height, there are width lines
                // starting 1 apart, and pixels are width apart.
                boxBlur(pixels, temp, width, height, width, 1);
                boxBlur(temp, pixels, height, width, 1, width);
            }
            Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            blurred.setPixels(pixels, 0, width, 0, 0, width, height);
            return blurred;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Averages each pixel with RADIUS pixels either side along one direction (step apart), with
     * the edge pixels repeated past the ends; lines are lineStep apart.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int lineStep, int step) {
        // A window of 41 pixels for RADIUS 20.
        int size = RADIUS * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // The first window covers indices -20 to 20. Clamping counts pixel 0 once for each of
            // the 20 negative indices, and a line shorter than 21 pixels also repeats its last
            // pixel.
            for (int i = -RADIUS; i <= RADIUS; i++) {
                int p = in[start + Math.min(Math.max(i, 0), length - 1) * step];
                // >>> keeps alpha from sign-extending, since an opaque pixel has its top bit set.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each sum is at most 41*255 = 10455, so the ints never overflow and each average
                // falls in 0..255. The division truncates.
                out[start + i * step] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
                // Slides the window one step: adds the pixel entering at i+21 and drops the one
                // leaving at i-20, both clamped. At i=0 the dropped pixel is pixel 0, clamped from
                // -20, which matches the copy counted first.
                int add = in[start + Math.min(i + RADIUS + 1, length - 1) * step];
                int drop = in[start + Math.max(i - RADIUS, 0) * step];
                a += (add >>> 24) - (drop >>> 24);
                r += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
                b += (add & 0xff) - (drop & 0xff);
            }
        }
    }
}

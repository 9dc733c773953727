/*
 * Bitmap helpers that load large images within a size limit, apply their EXIF rotation and write
 * them out as JPEG. decodeSampledBitmap reads the image bounds first, decodes a subsampled copy
 * with calculateInSampleSize, then scales it so its longer side equals the limit. fixOrientation
 * and saveBitmap each work on their own input.
 */
package com.fenretor.lyricalvideostatusmaker.Extera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils
{
	public static final String TAG = "b";

	/**
	 * Returns the largest i for which i*requiredSize is at most the longer side, or 1 when that i
	 * is 0. Example: 4000x3000 with a limit of 1000 gives 4, because 5*1000 exceeds 4000. 800x600
	 * with 1000 gives 0, so the method returns 1.
	 */
	private static int calculateInSampleSize(int width, int height, int requiredSize)
	{
		// stays at the loop's end value when no sample size exceeds the limit
		int sampleSize = Integer.MAX_VALUE;
		int size = Math.max(width, height);

		for (int i = 1; i < Integer.MAX_VALUE; i++)
		{
			if (i*requiredSize > size)
			{
				sampleSize = i-1;
				break;
			}
		}

		return sampleSize > 0 ? sampleSize : 1;
	}

    public static Bitmap decodeSampledBitmap(String img, int maxSize)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and does not allocate pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(img, options);
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

        decodeOptions.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, maxSize);
        Bitmap b = BitmapFactory.decodeFile(img, decodeOptions);

        Matrix matrix = new Matrix();
        try{
			// Sampling only brings the image near the limit, so an oversized result is scaled down
			// further. Example: a decoded 2000x1500 image with maxSize 1000 gets scale 0.5 and
			// becomes 1000x750.
			if (b.getWidth() > maxSize || b.getHeight() > maxSize)
			{
				int newx = b.getWidth();
				int newy = b.getHeight();
				BitmapFactory.Options outOptions = new BitmapFactory.Options();
				float scale;
				if (newy > newx)
				{
					scale = (float) maxSize / newy;
				}
				else {
					scale = (float) maxSize / newx;
				}
				outOptions.outWidth = (int) (newx * scale + 0.5f);
				outOptions.outHeight = (int) (newy * scale + 0.5f);
				matrix.postScale((float) outOptions.outWidth / b.getWidth(), (float) outOptions.outHeight / b.getHeight());
			}

			return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
		}catch(Exception e){
            // If the file cannot be decoded, b is null, and the resulting exception makes the
            // method return null.
            return null;
        }

	}

	//================For Rotating image ======================
	public static Bitmap fixOrientation(String file, Bitmap bm) {
		ExifInterface ei = null;
		Bitmap rotatedBitmap = null ;
		try {
			ei = new ExifInterface(file);
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED);
			Matrix rotateMatrix = new Matrix();
			// Only the three rotation values change the matrix. Flipped or undefined orientations
			// keep the identity matrix.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
				rotateMatrix.postRotate(90);
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
				rotateMatrix.postRotate(180);
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
				rotateMatrix.postRotate(270);

			try {
				rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), rotateMatrix, true);
			} catch (Exception e) {
				e.printStackTrace();
				rotatedBitmap = bm ;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If reading the EXIF data fails, the original bitmap is returned unchanged.
		return (rotatedBitmap == null) ? bm : rotatedBitmap ;
	}



	// Saves the bitmap as a JPEG file at the given path
	public static String saveBitmap(String path, Bitmap yourBitmap) {
		// Try-with-resources closes the stream on success and on failure. The method returns the
		// path when the file is written and null on either exception.
		try (FileOutputStream outputStream = new FileOutputStream(new File(path))) {
			yourBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.flush();
			return path;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}

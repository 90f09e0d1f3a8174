/*
 * Bitmap helpers for the collage. The first writes a bitmap to a file in a format chosen by the
 * file's extension, the second renders any drawable into a bitmap, and the third makes a
 * left-to-right mirror copy.
 */
package bravivio.slightstudio.com.tetframe.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {
	/**
	 * Writes PNG for a ".png" file and JPEG for any other.
	 */
	public static void saveBitmap(Bitmap bitmap, File file) {
		// The extension check ignores case, so "a.PNG" gives PNG, while ".jpg" or no extension
		// gives JPEG.
		Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		try {
			FileOutputStream output = new FileOutputStream(file);
			try {
				bitmap.compress(format, 100, output);
			} finally {
				output.close();
			}
		} catch (IOException e) {
			// A failed open or write is only printed, and saveBitmap returns normally either way.
			e.printStackTrace();
		}
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// Returns the drawable's own bitmap rather than a copy.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable without its own size is drawn at 1 x 1.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Bounds matching the bitmap make the drawable fill the whole canvas.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * A new bitmap, mirrored left to right.
	 */
	public static Bitmap flipBitmap(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// Scaling x by -1 mirrors the image. createBitmap shifts the result back into place, so
		// the copy keeps the source's width and height.
		matrix.preScale(-1, 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
	}
}

package bravivio.slightstudio.com.tetframe.common;

import bravivio.slightstudio.com.tetframe.App;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Image files in the public pictures folder, the bundled assets, and the addresses the image
 * loader takes for them.
 */
public class FileUtils {
	public static File createOutputFile() {
		return createImageFile("collage_", ".png");
	}

	public static File createCameraFile() {
		return createImageFile("camera_", ".jpg");
	}

	// Each call makes a new empty file, so two saves never share a name.
	private static File createImageFile(String prefix, String extension) {
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		folder.mkdirs();
		try {
			return File.createTempFile(prefix, extension, folder);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The file:// address of a file path, as the image loader takes it.
	 */
	public static String toPhotoPath(String path) {
		return "file://" + path;
	}

	/**
	 * The asset paths in an assets folder, e.g. "patterns/p1.png".
	 */
	public static List<String> readList(String folder) throws IOException {
		List<String> paths = new ArrayList<String>();
		for (String name : App.getInstance().getAssets().list(folder)) {
			paths.add(folder + "/" + name);
		}
		return paths;
	}

	public static String readText(String name) throws IOException {
		InputStream input = App.getInstance().getAssets().open(name);
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = input.read(buffer)) > 0) {
				output.write(buffer, 0, count);
			}
			return output.toString("UTF-8");
		} finally {
			input.close();
		}
	}

	public static String getPatternPath(String pattern) {
		return "assets://" + pattern;
	}

	/**
	 * A bundled template image, kept in the assets' images folder.
	 */
	public static String getImagePath(String file) {
		return "assets://images/" + file;
	}
}

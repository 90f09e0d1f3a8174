package bravivio.slightstudio.com.tetframe;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps its instance for the classes that have no context of their own, and
 * initialises the image loader once.
 */
public class App extends Application {
	private static App instance;

	public static App getInstance() {
		return instance;
	}

	/**
	 * Reads a value of the app's "settings" preferences, such as the server addresses, or the
	 * default when it is not set.
	 */
	public static String getSetting(String key, String defaultValue) {
		return instance.getSharedPreferences("settings", Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}

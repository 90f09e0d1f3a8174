/*
 * Static helpers shared across the app for system notifications, Google Cloud Messaging
 * registration, screen measurement, confirm dialogs, frame geometry and view capture. Registration
 * runs as two chained background tasks: registerGcm obtains a token and passes any non-empty one
 * to uploadToken, which sends it to the server only when it differs from the token in the "Token"
 * preferences and stores it once the reply reports success. The geometry helpers work on Frame
 * objects in the frame's own units, and placeView scales them by a ratio into FrameLayout margins
 * and sizes. The screen helpers read resources through App.getInstance(), so the application
 * instance must exist before they are called.
 */
package bravivio.slightstudio.com.tetframe.common;

import bravivio.slightstudio.com.tetframe.App;
import bravivio.slightstudio.com.tetframe.MainActivity;
import bravivio.slightstudio.com.tetframe.R;
import bravivio.slightstudio.com.tetframe.model.Device;
import bravivio.slightstudio.com.tetframe.model.Frame;
import bravivio.slightstudio.com.tetframe.model.Notification;
import bravivio.slightstudio.com.tetframe.model.ObjectRespon;
import bravivio.slightstudio.com.tetframe.model.Point;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AppUtils {
	/**
	 * Builds the tap intent from notification.getType(), then posts a high-priority,
	 * auto-cancelling notification that shows the description as text and ticker.
	 */
	public static void showNotification(Context context,
			Notification notification, Class<?> cls, int flag) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notifyIntent = new Intent();

		// Type 2 opens the notification's link in whatever app handles that URI.
		if (notification.getType() == 2) {
			notifyIntent.setAction(android.content.Intent.ACTION_VIEW);
			notifyIntent.setData(Uri.parse(notification.getLink()));
		} else if (notification.getType() == 3) {
			// update toi google play
			try {
				// Type 3 opens the package's store page; if building the market intent throws, the
				// web store URL is used instead.
				notifyIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id="
								+ notification.getPackageName()));

			} catch (Exception e) {
				notifyIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ notification.getPackageName()));
			}
		} else {
			try {

				// Any other type launches the named package; getLaunchIntentForPackage returns
				// null when it is not installed or has no launcher activity, so the store page is
				// used instead.
				notifyIntent = context.getPackageManager()
						.getLaunchIntentForPackage(
								notification.getPackageName());

				if (notifyIntent == null) {
					// set intent như update
					notifyIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id="
									+ notification.getPackageName()));

				}

			} catch (Exception e) {

				notifyIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ notification.getPackageName()));
			}

		}

		// The description travels as an extra so the opened activity can read it under
		// "notification_message".
		notifyIntent.putExtra("notification_message",
				notification.getDescription());

		// If the target activity is already on top of its task it is reused instead of stacked,
		// and activities above an existing instance are cleared.
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Request code 0 with FLAG_UPDATE_CURRENT means intents that match in action and data
		// share one PendingIntent, whose extras are replaced by the latest notification's.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context)
				.setSmallIcon(R.drawable.logo_company)
				.setContentText(notification.getDescription())
				.setTicker(notification.getDescription())
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setContentTitle(notification.getTitle());

		mBuilder.setContentIntent(pendingIntent);
		mBuilder.setAutoCancel(true);
		// The id comes from the payload, so a second notification with the same id replaces the
		// first.
		notificationManager.notify(notification.getNotificationid(),
				mBuilder.build());
	}

	/**
	 * Must be called on the main thread because it executes an AsyncTask; the registration flag is
	 * cleared before the background work starts.
	 */
	public static void registerGcm(final Activity activity) {
		final String SENDER_ID = "YOUR_GCM_SENDER_ID";
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				saveRegistration(false, activity);
			}

			@Override
			protected String doInBackground(Void... params) {
				GoogleCloudMessaging gcm = null;
				// Starting at an empty string means a failed register call returns "" and
				// handleToken skips the upload.
				String token = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(activity);
					}

					Log.e("Number", SENDER_ID);

					token = gcm.register(SENDER_ID);

				} catch (Exception e) {
					Log.e("GCM", "Registration failed", e);
				}

				return token;
			}

			protected void onPostExecute(String token) {
				handleToken(token);
			}

			protected void handleToken(String token) {
				if (token != null && !token.equals("")) {
					uploadToken(activity, token);
				}

				super.onPostExecute(token);
			}

		}.execute();
	}

	/**
	 * Skips the network call when the token equals the one already stored, so repeated
	 * registrations with an unchanged token cost nothing.
	 */
	private static void uploadToken(final Activity activity,
			final String token) {

		String currentToken = getSavedToken(activity);

		if (currentToken == null || !currentToken.equals(token)) {
			new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					return uploadInBackground(params);
				}

				@Override
				protected void onPostExecute(String result) {
					handleUploadResult(result);
				}

				protected void handleUploadResult(String result) {
					// A null result or unparsable reply ends in an exception that is swallowed
					// here, so the old token stays stored and a later registration retries the
					// upload.
					try {
						ObjectRespon objectRespon = new Gson().fromJson(result,
								ObjectRespon.class);

						if (objectRespon.isStatus()) {
							saveToken(token, activity);
						}
					} catch (Exception e) {

					}

				}

				// Serializes a Device as JSON and sends it as the URL-encoded query parameter
				// data_request of a GET to the registration server, returning the raw reply body
				// or null on any failure.
				protected String uploadInBackground(Void... params) {
					String result = null;
					HttpClient client = new DefaultHttpClient();

					try {
						Log.d("Post", token);

						Device device = new Device();
						device.setDevicecode(getDeviceId(activity));
						device.setDevicetoken(token);
						device.setDevicetype(1);
						device.setIsactive(true);
						// Language code of the default locale, for example "en".
						device.setLang(Locale.getDefault().getLanguage());

						String jsonData = new Gson().toJson(device);

						// Encoding is needed because JSON braces, quotes and spaces are not valid
						// raw in a query string.
						String dataNormalized = URLEncoder.encode(jsonData,
								"UTF-8");

						// The base URL comes from the app setting "registration_server", falling
						// back to the given default when that setting is absent.
						String url = App.getSetting("registration_server", "https://collage-api.example") + "/smac2/insertDevice?data_request="
								+ dataNormalized;

						HttpGet getRequest = new HttpGet(url);

						HttpEntity getResponseEntity = client.execute(getRequest)
								.getEntity();
						// A reply without a body leaves result null, which handleUploadResult
						// treats like a failure.
						if (getResponseEntity != null) {
							result = EntityUtils.toString(getResponseEntity);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Shutdown in finally releases the client's connections whether the
						// request succeeded or threw.
						client.getConnectionManager().shutdown();
					}

					return result;
				}

			}.execute();
		}
	}

	/**
	 * Returns false when there is no active network at all, and true while it is still connecting.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null
				&& activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * Posts a big-picture notification for a saved image; tapping it opens the uri in an image
	 * viewer, and the fixed id 100 makes each new save replace the previous notice.
	 */
	public static void showSavedNotification(Activity activity, Bitmap bitmap,
			String uri, String name) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				activity).setAutoCancel(true)
				.setContentTitle(activity.getString(R.string.app_name))
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentText(name + " saved!");

		NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
		bigPictureStyle.bigPicture(bitmap);
		bigPictureStyle.setBigContentTitle(activity.getString(R.string.app_name));
		builder.setStyle(bigPictureStyle);

		Intent viewIntent = new Intent();
		viewIntent.setAction(android.content.Intent.ACTION_VIEW);
		Uri resultUri = Uri.parse(uri);
		viewIntent.setDataAndType(resultUri, "image/*");
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(activity);
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(viewIntent);
		// FLAG_ONE_SHOT lets the PendingIntent be sent only once.
		builder.setContentIntent(PendingIntent.getActivity(activity, 0,
				viewIntent, PendingIntent.FLAG_ONE_SHOT));

		NotificationManager notificationManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(100, builder.build());
		
		scanMediaFile(resultUri, activity);
	}
	
	/**
	 * Asks the media scanner to index the file so gallery apps can list it.
	 */
	private static void scanMediaFile(Uri uri, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(uri);
		activity.sendBroadcast(intent);
	}

	public static DisplayMetrics getDisplayMetrics() {
		return App.getInstance().getResources().getDisplayMetrics();
	}

	/**
	 * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when it
	 * is absent, and the method then returns 0.
	 */
	public static int getStatusBarHeight() {
		Resources resources = App.getInstance().getResources();
		int resourceId = resources.getIdentifier("status_bar_height",
				"dimen", "android");
		int resourceHeight = 0;
		if (resourceId > 0) {
			resourceHeight = resources.getDimensionPixelSize(resourceId);
		}
		return resourceHeight;
	}

	public static int getScreenWidth() {
		return AppUtils.getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return AppUtils.getDisplayMetrics().heightPixels;
	}

	/**
	 * Reads actionBarSize from the application theme, and uses 48 dp when the theme does not
	 * define it, which is 96 px at density 2.0.
	 */
	public static int getActionBarHeight() {
		TypedValue typedValue = new TypedValue();
		if (App.getInstance().getTheme()
				.resolveAttribute(
						android.R.attr.actionBarSize, typedValue, true)) {
			return TypedValue.complexToDimensionPixelSize(
					typedValue.data, AppUtils.getDisplayMetrics());
		}
		return (int) AppUtils.dpToPixels(48);
	}

	/**
	 * Invoked only when the positive button is pressed.
	 */
	public interface ConfirmCallback {
		void onConfirm();
	}

	/**
	 * Returns the dialog unshown, so the caller must call show(); it cannot be cancelled by back
	 * or an outside touch, and the negative button only dismisses.
	 */
	public static AlertDialog createConfirmDialog(String title, String message,
			final ConfirmCallback callback, Activity activity) {
		AlertDialog alertDialog = new AlertDialog.Builder(
				new ContextThemeWrapper(activity, R.style.AppTheme)).create();
		// Setting Dialog Title
		alertDialog.setTitle(title);

		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				activity.getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirm();
					}
				});

		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				activity.getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		return alertDialog;
	}

	/**
	 * Each value is multiplied by ratio and truncated toward zero: a frame at (100, 50) sized
	 * 300x200 with ratio 0.5 is placed at margins 50, 25 with size 150x100. Top-left gravity makes
	 * the margins act as absolute offsets.
	 */
	public static void placeView(ViewGroup parent, View view, Frame frame,
			double ratio) {
		int startX = (int) (frame.getX() * ratio);
		int startY = (int) (frame.getY() * ratio);
		int width = (int) (frame.getWidth() * ratio);
		int height = (int) (frame.getHeight() * ratio);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);
		params.leftMargin = startX;
		params.topMargin = startY;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		parent.addView(view, params);
	}

	public static void addFullScreenView(ViewGroup parent, View view) {
		parent.addView(view, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Multiplies dp by the screen density, so 48 dp at density 3.0 gives 144 px.
	 */
	public static float dpToPixels(int dp) {

		return TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				dp,
				getDisplayMetrics());
	}

	/**
	 * Expects hex without the leading hash, as in "FF0000" becoming "#FF0000"; Color.parseColor
	 * throws IllegalArgumentException on text it cannot parse.
	 */
	public static int parseColor(String value) {
		value = String.format("#%s", value);
		return Color.parseColor(value);
	}

	/**
	 * Rotates the rectangle by theta degrees about its own center and returns the axis-aligned box
	 * around the result: a 100x50 frame at (0, 0) turned 90 degrees gives x 25, y -25, width 50,
	 * height 100.
	 */
	public static Frame rotateBounds(Frame original, double theta) {
		float x1 = original.getX().floatValue();
		float y1 = original.getY().floatValue();
		float x2 = x1 + original.getWidth().floatValue();
		float y2 = y1 + original.getHeight().floatValue();

		Matrix matrix = new Matrix();
		matrix.postRotate((float) theta, (x1 + x2) / 2, (y1 + y2) / 2);

		Path path = new Path();
		path.addRect(x1, y1, x2, y2, Path.Direction.CW);
		path.transform(matrix);

		RectF boundsF = new RectF();
		// Passing true asks for exact bounds of the transformed path instead of its control-point
		// bounds.
		path.computeBounds(boundsF, true);

		float x = boundsF.left;
		float y = boundsF.top;
		float width = boundsF.right - boundsF.left;
		float height = boundsF.bottom - boundsF.top;
		return new Frame(x, y, width, height);
	}

	/**
	 * Returns the smallest frame holding every point: (1, 2) and (4, -3) give left 1, top -3,
	 * width 3, height 5. Extremes start at plus and minus Integer.MAX_VALUE so the first point
	 * sets them; an empty list yields a negative width and height near -4.3e9.
	 */
	public static Frame unionBounds(List<Point> points) {
		float left = Integer.MAX_VALUE;
		float top = Integer.MAX_VALUE;
		float right = -Integer.MAX_VALUE;
		float bottom = -Integer.MAX_VALUE;

		for (Point point : points) {
			left = (float) Math.min(left, point.getX());
			top = (float) Math.min(top, point.getY());
			right = (float) Math.max(right, point.getX());
			bottom = (float) Math.max(bottom, point.getY());
		}

		return new Frame(left, top, right - left, bottom - top);
	}

	/**
	 * The bitmap is sized from the layout params, so both must be positive pixel sizes;
	 * MATCH_PARENT or WRAP_CONTENT are negative and make createBitmap throw.
	 */
	public static Bitmap captureView(View v) {
		Bitmap bitmap = Bitmap.createBitmap(v.getLayoutParams().width,
				v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Lays the view out at its current bounds so draw renders it at that size.
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		v.draw(canvas);
		return bitmap;
	}

	/**
	 * Stores the token with the current version code; commit writes synchronously before
	 * returning.
	 */
	protected static void saveToken(String token, Activity context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"Token", Context.MODE_PRIVATE).edit();
		editor.putString("Token", token);
		editor.putInt("Version", getAppVersionCode(context));
		editor.commit();
	}

	protected static void saveRegistration(boolean isRegistered, Activity context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"Token", Context.MODE_PRIVATE).edit();
		editor.putBoolean("IsRegis", isRegistered);
		editor.commit();
	}

	/**
	 * Returns -1 when the package manager cannot find the app's own package.
	 */
	public static int getAppVersionCode(Activity context) {
		int versionCode = -1;
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = pInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * Returns null when no token has been saved yet.
	 */
	public static String getSavedToken(Activity context) {
		SharedPreferences prefs = context.getSharedPreferences("Token",
				Context.MODE_PRIVATE);
		return prefs.getString("Token", null);
	}

	/**
	 * Appending the package name gives a distinct code for each app on the same device.
	 */
	public static String getDeviceId(Activity activity) {
		return Settings.Secure.getString(activity.getContentResolver(),
				Settings.Secure.ANDROID_ID) + activity.getPackageName();
	}
}

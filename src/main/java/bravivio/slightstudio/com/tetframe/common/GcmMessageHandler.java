package bravivio.slightstudio.com.tetframe.common;

import bravivio.slightstudio.com.tetframe.MainActivity;
import bravivio.slightstudio.com.tetframe.model.Notification;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

public class GcmMessageHandler extends IntentService {
	private String messageText;
	private final String messageKey = "message";

	/**
	 * The no-argument constructor lets the system create the service.
	 */
	public GcmMessageHandler() {
		super("GcmMessageHandler");
	}

	public GcmMessageHandler(String name) {
		super(name);
	}

	/**
	 * Runs on the IntentService worker thread, one intent at a time.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Every failure is swallowed here, so the finally block always releases the wake lock
		// taken by the receiver.
		try {

			Bundle extras = intent.getExtras();
			GoogleCloudMessaging gcm = GoogleCloudMessaging
					.getInstance(GcmMessageHandler.this);
			// The getMessageType() intent parameter must be the intent you
			// received in your BroadcastReceiver.
			String messageType = gcm.getMessageType(intent);

			// isEmpty() has effect of unparcelling Bundle; only regular
			// messages are handled, other message types are ignored.
			if (extras != null && !extras.isEmpty()
					&& GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
							.equals(messageType)) {
				// The "message" extra must hold Notification JSON.
				messageText = extras.getString(messageKey);

				Log.d("MESSAGE", messageText);

				Gson gson = new Gson();

				Notification notification = gson.fromJson(messageText,
						Notification.class);

				AppUtils.showNotification(getApplication(), notification,
						MainActivity.class, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Release the wake lock provided by the WakefulBroadcastReceiver.
			GcmBroadcastReceiver.completeWakefulIntent(intent);
		}

	}

}

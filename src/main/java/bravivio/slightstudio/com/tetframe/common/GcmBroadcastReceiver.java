package bravivio.slightstudio.com.tetframe.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	// Optional.
	public static IntentCallback callback;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Explicitly specify that GcmMessageHandler will handle the intent.
		ComponentName comp = new ComponentName(context.getPackageName(),
				GcmMessageHandler.class.getName());

		// Start the service, keeping the device awake while it is launching.
		startWakefulService(context, (intent.setComponent(comp)));

		// Runs after the service start, with the intent already retargeted at GcmMessageHandler.
		if (callback != null) {
			callback.onIntent(intent);
		}
	}

	public interface IntentCallback {
		void onIntent(Intent intent);
	}
}

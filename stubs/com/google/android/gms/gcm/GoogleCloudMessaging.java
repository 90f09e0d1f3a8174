/*
 * Stand-in for the push service's client (Google Cloud Messaging), not the real library: no push
 * server is reached. register() makes the registration id on this device, the same one each time
 * for the same app and senders.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		String seed = context.getPackageName() + "/" + TextUtils.join(",", senderIds);
		return UUID.nameUUIDFromBytes(seed.getBytes("UTF-8")).toString();
	}

	/**
	 * The intent's "message_type" extra, or an ordinary message when it has none.
	 */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}

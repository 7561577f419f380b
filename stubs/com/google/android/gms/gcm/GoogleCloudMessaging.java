// Stand-in for Google Play services' GoogleCloudMessaging, in place of GCM's server: a registration
// ID is made from the app's package name and the sender ID.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/**
	 * Ignores the intent's action, whereas Play services returns null when the intent is not a GCM
	 * receive intent.
	 */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty()) {
			throw new IOException("INVALID_SENDER");
		}
		// The same package and sender always give the same ID, unlike the tokens that GCM's server
		// issues.
		return UUID.nameUUIDFromBytes((context.getPackageName() + ":" + senderIds[0]).getBytes("UTF-8")).toString();
	}
}

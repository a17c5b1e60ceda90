package com.ha.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ha.util.GCMManager;

@Deprecated
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	private static final String TAG = "GcmBropadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) return;
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		// The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		ZombieReceiver.call(context);

		if ( ! extras.isEmpty()) {  // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type. Just ignore any message
			 * types you're not interested in, or that you don't recognize.
			 */
			if (intent.getAction().contains("REGISTRATION")) {
				String registrationToken = intent.getStringExtra("registration_id");

				if ( ! TextUtils.isEmpty(registrationToken)) {
					GCMManager.with(context).storeGcmId(registrationToken);
				}

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				Log.e(TAG, "Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				Log.e(TAG, "Deleted messages on server: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				GCMManager.with(context).showNotification(intent);
			}
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		completeWakefulIntent(intent);
	}
}

/*
 * Registers the device for cloud messaging under a project id passed as the first argument and
 * reports the token or the failure to the runtime. initGCM clears the app's shown notifications,
 * checks that Play services are available, then hands registration to a background task. call
 * returns null at once, and results arrive only through the TOKEN_SUCCESS or TOKEN_FAIL events.
 * The GoogleCloudMessaging instance is kept in a field shared with that background task.
 */
package com.solnovik.PushNotificationAndroid;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class RegisterPushNotification implements FREFunction {
	private static String TAG = RegisterPushNotification.class.getSimpleName();
	private GoogleCloudMessaging gcm;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		initGCM(context, args);
		return null;
	}

	private void initGCM(final FREContext context, FREObject[] args) {
		NotificationManager notificationManager = (NotificationManager) Extension.context
				.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes every notification this app has posted, including those shown by the intent
		// service.
		notificationManager.cancelAll();

		if (checkPlayServices(context)) {
			gcm = GoogleCloudMessaging.getInstance(Extension.context
					.getActivity());
			try {
				// If args[0] cannot be read as a string, the error is only logged and no event is
				// sent to the runtime.
				registerInBackground(context, args[0].getAsString());
			} catch (FREWrongThreadException e) {
				Log.d(TAG, "FREWrongThreadException : " + e);
			} catch (FREInvalidObjectException e) {
				Log.d(TAG, "FREInvalidObjectException : " + e);
			} catch (FRETypeMismatchException e) {
				Log.d(TAG, "FRETypeMismatchException : " + e);
			}
		} else {
			context.dispatchStatusEventAsync("TOKEN_FAIL",
					"GooglePlayServicesUtil not ConnectionResult.SUCCESS");
			Log.d(TAG, "FREWrongThreadException : ");
		}
	}

	private boolean checkPlayServices(FREContext context) {
		try {
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Extension.context.getActivity().getApplicationContext());
			Log.d(TAG, "resultCode : " + resultCode);
			if (resultCode != ConnectionResult.SUCCESS) {
				int PLAY_SERVICES_RESOLUTION_REQUEST = 6;

				// A recoverable result shows the Play services dialog over the activity, and any
				// other failure closes the activity; in both cases false is returned.
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
					GooglePlayServicesUtil.getErrorDialog(resultCode,
							Extension.context.getActivity(),
							PLAY_SERVICES_RESOLUTION_REQUEST).show();
					Log.d(TAG, " ERROR resultCode : " + resultCode);
				} else {
					Extension.context.getActivity().finish();
					Log.d(TAG, " ERROR resultCode : " + resultCode);
				}
				return false;
			}
			return true;
		} catch (Exception e) {
			Log.d(TAG, "Exception : " + e);
			// Any exception thrown during the check is logged and counted as available, so
			// registration still goes ahead.
			return true;
		}
	}

	private void registerInBackground(final FREContext context,
			final String projectID) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					Log.d(TAG, "registerInBackground");
					// Creates the instance from the application context if the field is still
					// unset.
					if (gcm == null) {
						gcm = GoogleCloudMessaging
								.getInstance(Extension.context.getActivity()
										.getApplicationContext());
					}

					// register makes a blocking network call, which is why it runs in
					// doInBackground; its return value is the registration token.
					msg = gcm.register(new String[] { projectID });

					context.dispatchStatusEventAsync("TOKEN_SUCCESS", msg);

				} catch (Exception ex) {
					// If there is an error, don't just keep trying to register.
					// Require the user to click a button again, or perform
					// exponential back-off.
					msg = "Error :" + ex.getMessage();
					context.dispatchStatusEventAsync("TOKEN_FAIL", msg);
				}
				Log.d(TAG, "doInBackground end" + msg);
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				Log.d(TAG, "msg : " + msg);
			}
		}.execute(null, null, null);
	}
}

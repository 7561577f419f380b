/*
 * Fetches the device's advertising identifier off the main thread and reports it to the runtime as
 * a status event. call stores the application context in a field that the background task reads
 * later, starts the task and returns null at once. The result arrives only through the
 * ADVERTISING_ID_SUCCESS or ADVERTISING_ID_FAIL events.
 */
package com.solnovik.PushNotificationAndroid;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class GetAdvertisingId implements FREFunction {
	private static String TAG = GetAdvertisingId.class.getSimpleName();
	private Context context;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		this.context = Extension.context.getActivity().getApplicationContext();
		getAdId(context);
		return null;
	}

	private void getAdId(final FREContext freContext) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					Log.d(TAG, "GetAdvertisingId");
					AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
					msg = idInfo.getId();
					// On success the event is dispatched and the method returns early, so the fail
					// event below is reached only after a caught error.
					freContext.dispatchStatusEventAsync("ADVERTISING_ID_SUCCESS",
							msg);
					return msg;
				} catch (IOException e) {
					Log.d(TAG, "ERROR1 : " + e.getMessage());
				} catch (IllegalStateException e) {
					Log.d(TAG, "ERROR2 : " + e.toString());
				} catch (GooglePlayServicesNotAvailableException e) {
					Log.d(TAG, "ERROR3 : " + e.getMessage());
				} catch (GooglePlayServicesRepairableException e) {
					Log.d(TAG, "ERROR4 : " + e.getMessage());
				} catch (NoClassDefFoundError e) {
					Log.d(TAG, "ERROR5 : " + e.getMessage());
				}
				Log.d(TAG, "doInBackground end" + msg);
				// Error details go only to the log; msg stays empty unless the error came after
				// the id was read.
				freContext.dispatchStatusEventAsync("ADVERTISING_ID_FAIL", msg);
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				Log.d(TAG, "msg : " + msg);
			}
		}.execute(null, null, null);

	}

}

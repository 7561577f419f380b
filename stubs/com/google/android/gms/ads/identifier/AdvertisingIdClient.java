// Stand-in for Google Play services' AdvertisingIdClient, an ad service: the device's advertising
// ID is a random UUID made once.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
	private static final String ID = UUID.randomUUID().toString();

	/**
	 * Runs on any thread here, while Play services throws IllegalStateException when called on the
	 * main thread.
	 */
	public static Info getAdvertisingIdInfo(Context context) throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
			throw new GooglePlayServicesNotAvailableException();
		}
		return new Info();
	}

	public static class Info {
		public String getId() {
			return ID;
		}
	}
}

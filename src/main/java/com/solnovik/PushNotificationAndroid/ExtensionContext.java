/*
 * Maps each name that ActionScript calls to its function object. getFunctions builds a new map and
 * new function objects on every call, and dispose has nothing to release.
 */
package com.solnovik.PushNotificationAndroid;

import java.util.HashMap;
import java.util.Map;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

/**
 * Hands the runtime the functions that ActionScript calls by name.
 */
public class ExtensionContext extends FREContext {

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("registerPushNotification", new RegisterPushNotification());
		functions.put("getAdvertisingId", new GetAdvertisingId());
		functions.put("setKeepScreenFlag", new SetKeepScreenFlag());
		return functions;
	}

	@Override
	public void dispose() {

	}

}

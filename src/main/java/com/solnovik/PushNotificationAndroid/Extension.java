/*
 * Keeps the extension context created by the runtime in a static field that the other classes
 * read, and forwards log messages to it as status events.
 */
package com.solnovik.PushNotificationAndroid;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class Extension implements FREExtension {

	private static final String TAG = Extension.class.getSimpleName();
	public static ExtensionContext context;

	@Override
	public FREContext createContext(String contextType) {
		context = new ExtensionContext();
		return context;
	}

	@Override
	public void dispose() {

	}

	@Override
	public void initialize() {

	}
	
	/**
	 * Messages sent before any context exists are dropped.
	 */
	public static void log(String msg) {
		if(context != null){
			context.dispatchStatusEventAsync("LOGGING", msg);
		}
	}

}

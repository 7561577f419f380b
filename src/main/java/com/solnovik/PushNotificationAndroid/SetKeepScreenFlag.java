/*
 * Switches the keep-screen-on flag of the extension's activity window on or off according to a
 * boolean first argument.
 */
package com.solnovik.PushNotificationAndroid;

import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class SetKeepScreenFlag implements FREFunction {
	private static String TAG = SetKeepScreenFlag.class.getSimpleName();

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			// A non-boolean or invalid argument throws before the window is touched, so the flag
			// keeps its previous state; the error is only logged and null is returned.
			boolean on = args[0].getAsBool();
			Window window = Extension.context.getActivity().getWindow();
			// Adding a flag that is already set, or clearing one that is absent, has no further
			// effect.
			if (on) {
				window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			Log.d(TAG, "on : " + on);
		} catch (FREWrongThreadException e) {
			Log.d(TAG, "FREWrongThreadException : " + e);
		} catch (FREInvalidObjectException e) {
			Log.d(TAG, "FREInvalidObjectException : " + e);
		} catch (FRETypeMismatchException e) {
			Log.d(TAG, "FRETypeMismatchException : " + e);
		}
		return null;
	}

}

// Stand-in for the AIR runtime's FREContext. The host sets the one activity that it runs in and
// reads the status events that the context sends, in order.
package com.adobe.fre;

import android.app.Activity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class FREContext {
	private static Activity activity;
	/** Each event as { code, level }, in the order that they were sent. */
	public final List<String[]> events = new CopyOnWriteArrayList<String[]>();

	public static void setActivity(Activity hostActivity) {
		activity = hostActivity;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Records the event at once in this stub, whereas the AIR runtime queues it for ActionScript's
	 * event listeners.
	 */
	public void dispatchStatusEventAsync(String code, String level) {
		events.add(new String[] { code, level });
	}

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();
}

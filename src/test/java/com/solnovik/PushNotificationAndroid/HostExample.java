/*
 * Runs the extension end to end under Robolectric in the order an AIR host would. It installs Play
 * services, sets the activity, initializes the extension and makes a context, and calls all three
 * functions. It then delivers one push and prints the events, the keep-screen flag and any
 * notification. The sender ID, type, title and message come from system properties, so flags on
 * the command line choose which paths run.
 */
package com.solnovik.PushNotificationAndroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.WindowManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Plays the AIR runtime's part on an Android device with Play services, then delivers one push as
 * GCM would. Run: mvn test -Dtest=HostExample -DprojectId=1234 -Dtitle=Hello -Dmessage=World
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

	@Test
	public void run() {
		// Runs AsyncTask work inline; its results still wait for the main looper to be idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(activity.getPackageManager()).installPackage(playServices);
		// Set before createContext, so the context's getActivity returns this activity.
		FREContext.setActivity(activity);

		Extension extension = new Extension();
		extension.initialize();
		FREContext context = extension.createContext("");
		Map<String, FREFunction> functions = context.getFunctions();
		functions.get("setKeepScreenFlag").call(context, new FREObject[] { FREObject.newObject(true) });
		// An unset projectId gives an empty sender ID, which the stub GCM client rejects, so
		// registration reports TOKEN_FAIL.
		functions.get("registerPushNotification").call(context, new FREObject[] { FREObject.newObject(System.getProperty("projectId", "")) });
		functions.get("getAdvertisingId").call(context, new FREObject[0]);
		// Runs what the three calls posted to the main thread, so their events are recorded before
		// the push arrives.
		shadowOf(Looper.getMainLooper()).idle();

		// An unset title or message leaves a null extra. The type defaults to infomation, the type
		// the tests expect to produce a notification.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(activity.getPackageName())
				.putExtra("type", System.getProperty("type", "infomation"))
				.putExtra("title", System.getProperty("title"))
				.putExtra("message", System.getProperty("message"));
		activity.sendOrderedBroadcast(push, null);
		shadowOf(Looper.getMainLooper()).idle();
		// The broadcast only queues a service start, so onHandleIntent is called here by hand.
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);

		// Prints code then level, in the order they were sent.
		for (String[] event : context.events) {
			System.out.println(event[0] + " " + event[1]);
		}
		System.out.println("FLAG_KEEP_SCREEN_ON: " + ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0));
		// Id 2 is where the tests find the push notification.
		Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
		if (notification == null) {
			System.out.println("No notification shown");
		} else {
			System.out.println("Notification: " + notification.extras.getString(Notification.EXTRA_TITLE) + " - " + notification.extras.getString(Notification.EXTRA_TEXT));
		}
		extension.dispose();
	}
}

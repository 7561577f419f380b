/*
 * Drives the extension under Robolectric the way the AIR runtime would. Each test builds a fresh
 * activity, makes a context through Extension, calls its functions by name and reads the status
 * events that the stub context records. AsyncTask work runs inline, and the main looper is idled
 * after each call, so events and dialogs exist before the asserts. Push tests send the GCM
 * broadcast, then run GcmIntentService by hand on the service intent that the broadcast queued,
 * and read the notification posted under id 2.
 */
package com.solnovik.PushNotificationAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.WindowManager;

import com.adobe.fre.FREObject;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {
	private Activity activity;
	private ExtensionContext context;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		// Makes AsyncTask background work run at once on the calling thread; results posted back
		// to the main thread still wait until the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Sets the static activity that every context's getActivity returns, so it has to happen
		// before the context is made.
		ExtensionContext.setActivity(activity);
		context = (ExtensionContext) new Extension().createContext("");
		notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * The stub counts Play services as present only once this package is installed, so tests that
	 * skip this take the missing-services path.
	 */
	private void installPlayServices() {
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(activity.getPackageManager()).installPackage(playServices);
	}

	private void call(String name, FREObject... args) {
		context.getFunctions().get(name).call(context, args);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the level of the first event with this code, or null when none was sent, so later
	 * events with the same code are never seen.
	 */
	private String level(String code) {
		for (String[] event : context.events) {
			if (event[0].equals(code)) return event[1];
		}
		return null;
	}

	/**
	 * Delivers one push as GCM would: the broadcast is handled on the main looper, and the service
	 * start it queued is taken from the application and run directly. A null messageType leaves
	 * the extra out, which the stub GoogleCloudMessaging reads as a normal message.
	 */
	private Notification push(String type, String title, String messageType) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(activity.getPackageName())
				.putExtra("type", type).putExtra("title", title).putExtra("message", "World");
		if (messageType != null) intent.putExtra("message_type", messageType);
		activity.sendOrderedBroadcast(intent, null);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Null here means nothing was posted under id 2.
		return shadowOf(notifications).getNotification(2);
	}

	@Test
	public void loadsContextWithItsFunctions() {
		assertEquals(Extension.context, context);
		assertEquals(new HashSet<String>(Arrays.asList("registerPushNotification", "getAdvertisingId", "setKeepScreenFlag")),
				context.getFunctions().keySet());
		Extension.log("hello");
		assertEquals("hello", level("LOGGING"));
	}

	@Test
	public void registerSendsTokenAndClearsNotifications() {
		installPlayServices();
		// An unrelated id-1 notification, so the size check shows registration clears all
		// notifications and not only its own.
		notifications.notify(1, new Notification());
		call("registerPushNotification", FREObject.newObject("1234"));
		assertTrue(level("TOKEN_SUCCESS").length() > 0);
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void registerFails() {
		// No Play services yet, so the failure path and its error dialog are expected.
		call("registerPushNotification", FREObject.newObject("1234"));
		assertTrue(level("TOKEN_FAIL") != null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		installPlayServices();
		// Cleared because level returns the first match, which would otherwise be the earlier
		// TOKEN_FAIL.
		context.events.clear();
		// An empty sender ID makes the stub register throw IOException("INVALID_SENDER"), which is
		// expected to come back as a level starting with "Error :".
		call("registerPushNotification", FREObject.newObject(""));
		assertTrue(level("TOKEN_FAIL").startsWith("Error :"));
	}

	@Test
	public void getAdvertisingId() {
		installPlayServices();
		call("getAdvertisingId");
		assertTrue(level("ADVERTISING_ID_SUCCESS").length() > 0);
	}

	@Test
	public void getAdvertisingIdFailsWithoutPlayServices() {
		call("getAdvertisingId");
		assertEquals("", level("ADVERTISING_ID_FAIL"));
		assertNull(level("ADVERTISING_ID_SUCCESS"));
	}

	@Test
	public void setKeepScreenFlag() {
		call("setKeepScreenFlag", FREObject.newObject(true));
		assertTrue(keepScreenOn());
		// The string "false" is not a boolean, so the stub's getAsBool throws a type mismatch and
		// the flag is expected to stay set.
		call("setKeepScreenFlag", FREObject.newObject("false"));
		assertTrue(keepScreenOn());
		call("setKeepScreenFlag", FREObject.newObject(false));
		assertFalse(keepScreenOn());
	}

	private boolean keepScreenOn() {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void pushShowsNotificationWhileRunning() {
		Notification notification = push("infomation", "Hello", null);
		assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("World", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The payload sent to ActionScript is JSON holding only the title and message; the type
		// extra is not in it.
		assertEquals("{\"title\":\"Hello\",\"message\":\"World\"}", level("COMING_FROM_NOTIFICATION"));
		assertEquals(Activity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void pushWithAppNotRunningOpensScheme() {
		// With no live context, the tap is expected to open the app through its URL scheme, no
		// event is expected, and a null title is expected to show as empty text.
		Extension.context = null;
		Notification notification = push("infomation", null, null);
		assertEquals("cscbss", shadowOf(notification.contentIntent).getSavedIntent().getScheme());
		assertEquals("", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue(context.events.isEmpty());
	}

	@Test
	public void pushShowsNothingForOtherTypesAndDeletedMessages() {
		assertNull(push("other", "Hello", null));
		// Both calls still pass through the wake lock check inside push, so ignored messages must
		// release it too.
		assertNull(push("infomation", "Hello", "deleted_messages"));
	}
}

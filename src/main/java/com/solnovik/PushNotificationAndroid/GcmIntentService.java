/*
 * Handles incoming cloud-messaging intents on a worker thread and turns data messages of one
 * particular type into a status-bar notification. onHandleIntent sorts each intent by message type
 * and passes the title and message to sendNotification. At the end it releases the wake lock taken
 * by the broadcast receiver. sendNotification chooses what a tap opens by checking the static
 * extension context. Without a context, an activity is launched through a URI scheme. With a
 * context, the running activity's class is reused and the payload is also sent to the runtime as a
 * JSON status event.
 */
package com.solnovik.PushNotificationAndroid;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONStringer;

public class GcmIntentService extends IntentService {

	private String TAG = GcmIntentService.class.getSimpleName();

    public GcmIntentService() {
        super("GcmIntentService");
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        Extension.log(GcmIntentService.class.getSimpleName());
        Log.d(TAG, "onHandleIntent");
        if (!extras.isEmpty()) {  // 何かしらのデータが存在しているかチェック
                /*
                 * GCMはサーバからのメッセージ内容だけでなく、サーバ／デバイスの状態を通知してくるので
                 * 確認したい場合以下のように分ける
                 */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Log.d(TAG, "GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Log.d(TAG, "GoogleCloudMessaging.MESSAGE_TYPE_DELETED");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // TYPEがinfomationの時のみ通知する
                if("infomation".equals(extras.getString("type"))){
                    Log.d(TAG, extras.getString("title")+" - "+extras.getString("message"));
                    Log.d(TAG, extras.toString());
                    // The message text also serves as the ticker.
                    sendNotification(extras.getString("title"), extras.getString("message"), extras.getString("message"));
                }
            }
        }

        // レシーバーが取得したwake lockを解放する
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(String title, String message, String ticker) {
    	Intent resultIntent = null;
    	
    	// A null static context means no extension context has been created in this process, which
    	// this code treats as the app not running.
    	final boolean appIsNotRunning = Extension.context == null;
    	if(appIsNotRunning){
    		// アプリ実行中ではないのでURIスキームでActivityを立ち上げる
    		try {
    			// If parsing fails, resultIntent stays null and the failure is only logged.
    			resultIntent = Intent.parseUri("cscbss://", Intent.URI_INTENT_SCHEME);
        		resultIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        		resultIntent.setComponent(null);
        		// NEW_TASK is required because the activity is started from a service rather than
        		// from an activity context.
        		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		} catch (URISyntaxException e) {
    			Log.e(TAG, e.getMessage());
    		}
    	} else {
	    	// Targets the running activity's own class, so a tap returns to that activity.
	    	resultIntent = new Intent(this, Extension.context.getActivity().getClass());
			
			try {
				// JSON形式
				JSONStringer jsonStringer = new JSONStringer();
				jsonStringer.object()
						   .key("title").value(title)
						   .key("message").value(message)
						   .endObject();
				
				// The runtime receives the title and message right away, before the user taps the
				// notification.
				Extension.context.dispatchStatusEventAsync("COMING_FROM_NOTIFICATION", jsonStringer.toString());
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
				Extension.log(e.getMessage());
			}
    	}
		
		// A null title becomes empty for the builder, while a null message is passed through
		// unchanged.
		if(title == null) title = "";
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
		// With request code 0 and FLAG_UPDATE_CURRENT, each call reuses the same pending intent
		// and replaces its extras instead of creating another.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.notice);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon));
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(ticker);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);
        builder.setNumber(0);
        builder.setAutoCancel(true);
        
        // ステータスバーから(facebookアプリのように)引き出せるようにする
        NotificationCompat.BigTextStyle bigTextStyle
        = new NotificationCompat.BigTextStyle(builder);
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(message);
        
        // バイブ動作を無効
        long[] vib = new long[]{0,0,0,0};
        builder.setVibrate(vib);
                
        // 通知
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);  
        // A fixed id means each new notification replaces the one already shown instead of
        // stacking.
        notificationManager.notify(2, bigTextStyle.build());
    }
}

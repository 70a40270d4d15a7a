/*
 * Binds the generic notification receiver to the AIMP player: button commands go to an
 * AIMPMediaPlayer, and tapping the notification body opens AIMPRemote.
 */
package at.lorvavik.notification;

import android.content.Context;

import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.mediaplayer.aimp.AIMPMediaPlayer;
import at.lorvavik.remote.notification.AbstractNotificationRemote;

import lorvavik.remote.aimp.lite.AIMPRemote;

public class NotificationRemote extends AbstractNotificationRemote 
{
	@Override
	protected AbstractMediaPlayer getMediaPlayer(Context context) 
	{
		return new AIMPMediaPlayer(context);
	}
	
	@Override
	public void buildNotification(Context context) 
	{
		// Passes this class as the broadcast target, so the notification's buttons send their
		// commands back to this receiver.
		AbstractNotificationRemote.buildNotification(context, NotificationRemote.class,AIMPRemote.class);
	}
	
	@Override
	protected Class<?> getThisClass() 
	{
		return NotificationRemote.class;
	}
	
	public static void staticBuildNotification(Context context)
	{
		// Same build as the instance method, but usable without a receiver instance.
		AbstractNotificationRemote.buildNotification(context, NotificationRemote.class,AIMPRemote.class);
	}
}

/*
 * Drives the player from an ongoing notification and also draws that notification. The static
 * builder fills a custom layout from PlayerStatus (title, subtitle, album art, play or pause icon)
 * and wires its three buttons to broadcasts back to the subclass, each carrying a COMMAND extra.
 * onReceive maps that extra to play, pause, next or close on the subclass's media player, then
 * starts NotifyUpdateTask, which waits briefly and calls update(true) on the player off the main
 * thread. Subclasses supply the player, their own class and an instance build method.
 */
package at.lorvavik.remote.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.mediaplayer.PlayerStatus;
import at.lorvavik.remote.R;

public abstract class AbstractNotificationRemote extends BroadcastReceiver
{
    /**
     * One fixed id, so each notify replaces the previous notification and closeNotification
     * removes it.
     */
    protected static final int NOTIFICATION_ID = 10000;

    /**
     * Extra key and its values; the button intents built below carry one of these, and onReceive
     * compares against them.
     */
    public static final String COMMAND = "lorvavik.remote.COMMAND";
    public static final String PLAY_PAUSE = "lorvavik.remote.PLAY_PAUSE";
    public static final String NEXT = "lorvavik.remote.NEXT";
    public static final String CLOSE = "lorvavik.remote.CLOSE";

	protected abstract Class<?> getThisClass();
	protected abstract AbstractMediaPlayer getMediaPlayer(Context context);
    protected abstract void buildNotification(Context context);

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle extra = intent.getExtras();
        if(extra != null)
        {
            // A missing COMMAND extra yields "???", which matches no branch but still triggers the
            // update at the end.
            String command =  extra.getString(COMMAND,"???");
            if(command != null)
            {
            	WebConnection.initialize(context);
                if(command.equals(PLAY_PAUSE))
                {
                    if(PlayerStatus.isPlaying())
                    {
                        pause(context);
                    }
                    else
                    {
                        play(context);
                    }

                    // Rebuilt right after play or pause so the play/pause icon, chosen from
                    // PlayerStatus.isPlaying, is redrawn; NEXT and CLOSE do not rebuild here.
                    buildNotification(context);
                }
                else if(command.equals(NEXT))
                {
                    next(context);
                }
                else if(command.equals(CLOSE))
                {
                    closeNotification(context);
                }

                // Runs after every command, CLOSE included.
                update(context);
            }
        }
    }

    protected void play(Context context)
    {
        getMediaPlayer(context).play();
    }

    protected void pause(Context context)
    {
    	getMediaPlayer(context).pause();
    }
    
    protected void update(Context context)
    {
    	// A fresh task is created for each broadcast.
    	new NotifyUpdateTask(context).executeSafe();
    }
    
    protected void next(Context context)
    {
    	getMediaPlayer(context).next();
    }

    protected void closeNotification(Context context)
    {
        NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only removes the notification; playback is not touched.
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    /******************************************* STATIC ****************************************************************/

    public static void buildNotification(Context context,Class<?> thisClass,Class<?> onClickClass)
    {
    	// Builds nothing unless the device runs Honeycomb or later and the notification_control
    	// preference is on; it defaults to off, so with no saved preference no notification is
    	// shown.
    	SharedPreferences  tempPref = PreferenceManager.getDefaultSharedPreferences(context);
    	boolean active = tempPref.getBoolean("notification_control",false); 

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB && active)
        {
        	System.out.println("FROM NOTIFICATION : update");
        	
        	RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_remote);
            // Ongoing notifications cannot be swiped away, so the close button wired below is how
            // the user removes it.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
            	.setSmallIcon(R.drawable.ic_launcher)
            	.setContent(remoteViews)
            	.setOngoing(true);

            // Creates an explicit intent for an Activity in your app
            Intent contentIntent = new Intent(context, onClickClass);
            // CLEAR_TOP with SINGLE_TOP brings an existing instance of the activity forward
            // instead of stacking a new one on top of it.
            contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Request code 10 with CANCEL_CURRENT replaces any earlier pending intent for this
            // activity on each rebuild.
            PendingIntent pMain = PendingIntent.getActivity(context, 10, contentIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            mBuilder.setContentIntent(pMain);

            // The three button intents differ only in their extra, and Android ignores extras when
            // matching pending intents, so each gets its own request code (20, 21, 22); with one
            // shared code, UPDATE_CURRENT would give every button the last extra.
            Intent intentPlayPause = new Intent(context, thisClass);
            intentPlayPause.putExtra(AbstractNotificationRemote.COMMAND, AbstractNotificationRemote.PLAY_PAUSE);
            PendingIntent pPlayPause = PendingIntent.getBroadcast(context, 20, intentPlayPause, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.imagePlayPause, pPlayPause);

            Intent intentNext = new Intent(context, thisClass);
            intentNext.putExtra(AbstractNotificationRemote.COMMAND, AbstractNotificationRemote.NEXT);
            PendingIntent pNext = PendingIntent.getBroadcast(context, 21, intentNext, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.imageNext, pNext);

            Intent intentClose = new Intent(context, thisClass);
            intentClose.putExtra(AbstractNotificationRemote.COMMAND, AbstractNotificationRemote.CLOSE);
            PendingIntent pClose = PendingIntent.getBroadcast(context, 22, intentClose, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.imageClose, pClose);

            remoteViews.setTextViewText(R.id.title, PlayerStatus.getTitle());

            String subTitle = PlayerStatus.getSubtitle(); 
            
            remoteViews.setTextViewText(R.id.subTitle, subTitle);
            
            System.out.println("NOTIFICATION: '"+PlayerStatus.getSubtitle()+"'"  );
            
            // A null or empty subtitle sets the view to GONE, so it takes no space in the layout.
            if(subTitle != null && !subTitle.equals("") )
            {
                remoteViews.setViewVisibility(R.id.subTitle,  View.VISIBLE);
                System.out.println("NOTIFICATION: VISIBLE"  );
            }
            else
            {
                remoteViews.setViewVisibility(R.id.subTitle,  View.GONE);
                System.out.println("NOTIFICATION: GONE"  );
            }
            
            Bitmap bitmap = PlayerStatus.getBitmap();

            // Album art is shown only when PlayerStatus has a bitmap; otherwise the image view is
            // set to GONE.
            if(bitmap != null)
            {
                remoteViews.setViewVisibility(R.id.imageAlbum, View.VISIBLE);
                remoteViews.setImageViewBitmap(R.id.imageAlbum, bitmap);
            }
            else
            {

                remoteViews.setViewVisibility(R.id.imageAlbum, View.GONE);
            }

            // The button shows the action it will perform: pause while playing, play otherwise.
            if(PlayerStatus.isPlaying())
            {
                remoteViews.setImageViewResource(R.id.imagePlayPause,R.drawable.notification_pause);
            }
            else
            {
                remoteViews.setImageViewResource(R.id.imagePlayPause,R.drawable.notification_play);
            }

            Notification notification = mBuilder.build();

            // Sets the custom view directly on the built notification, as well as through the
            // builder's setContent.
            notification.contentView = remoteViews;

            NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(NOTIFICATION_ID, notification);

        }
    }

    /********************************************* ASYNC **************************************************************/
    
    public class NotifyUpdateTask extends MyAsyncTask<Void, Void, Void>
    {
    	/**
    	 * Inner, non-static class: it calls the enclosing receiver's getMediaPlayer, so it needs
    	 * that receiver instance.
    	 */
    	private Context context; 
    	
    	public NotifyUpdateTask(Context context)
    	{
    		this.context = context;
    	}
    	@Override
		protected Void doInBackground(Void... vals) 
		{
    		// Sleeps 250 ms on the background thread before update(true); an interruption just
    		// ends the wait early.
    		try{Thread.sleep(250);} catch(Exception e){}
			getMediaPlayer(context).update(true);
        	return null;
		}  
    }
}

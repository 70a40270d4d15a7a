package at.lorvavik.remote.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.mediaplayer.PlayerStatus;
import at.lorvavik.remote.R;
import at.lorvavik.remote.RemoteActivity;

/**
 * Home-screen widget: title, play state, previous, play/pause and next. Its buttons broadcast
 * back to getClazz(); the other sizes differ only in their layout.
 */
public abstract class AbstractWidget_3x1 extends AppWidgetProvider {

	public static final String COMMAND = "lorvavik.remote.WIDGET_COMMAND";
	public static final String PREV = "prev";
	public static final String PLAY_PAUSE = "playpause";
	public static final String NEXT = "next";

	public abstract AbstractMediaPlayer getMediaPlayer(Context context);

	protected abstract Class<?> getClazz();

	protected int getLayout() {
		return R.layout.widget_3x1;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
		WebConnection.initialize(context);
		refresh(context, getMediaPlayer(context));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String command = intent.getStringExtra(COMMAND);
		if (command == null) {
			return;
		}
		WebConnection.initialize(context);
		AbstractMediaPlayer mp = getMediaPlayer(context);
		if (command.equals(PREV)) {
			mp.prev();
		} else if (command.equals(NEXT)) {
			mp.next();
		} else if (PlayerStatus.isPlaying()) {
			mp.pause();
		} else {
			mp.play();
		}
		refresh(context, mp);
	}

	/**
	 * Asks the player, then shows its state on every widget of this size.
	 */
	private void refresh(final Context context, final AbstractMediaPlayer mp) {
		new MyAsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Waits so that the state follows the command just sent.
				try {Thread.sleep(250);} catch (Exception e) {}
				mp.update(true);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				AppWidgetManager manager = AppWidgetManager.getInstance(context);
				manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, getClazz())), buildViews(context));
			}
		}.executeSafe();
	}

	private RemoteViews buildViews(Context context) {
		RemoteViews views = new RemoteViews(context.getPackageName(), getLayout());
		views.setTextViewText(R.id.title, PlayerStatus.getTitle());
		views.setTextViewText(R.id.state, context.getString(RemoteActivity.stateText()));
		views.setTextViewText(R.id.playPause, context.getString(PlayerStatus.isPlaying() ? R.string.pause : R.string.play));
		String[] commands = {PREV, PLAY_PAUSE, NEXT};
		int[] buttons = {R.id.prev, R.id.playPause, R.id.next};
		for (int i = 0; i < buttons.length; i++) {
			Intent intent = new Intent(context, getClazz()).putExtra(COMMAND, commands[i]);
			views.setOnClickPendingIntent(buttons[i], PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		return views;
	}
}

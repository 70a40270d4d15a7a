/*
 * Tests control of the player from outside the activity: notification broadcasts, home-screen
 * widgets and headset keys. Each sends input through the app's own receivers, then waits on the
 * test player's state and current title through waitForState. The widget test shares one player
 * across four widget kinds, so the expected title moves on with each next press.
 */
package lorvavik.remote.aimp.lite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import at.lorvavik.notification.NotificationRemote;
import at.lorvavik.remote.notification.AbstractNotificationRemote;
import at.lorvavik.widget.Widget_3x1;
import at.lorvavik.widget.Widget_3x3;
import at.lorvavik.widget.Widget_4x2;
import at.lorvavik.widget.Widget_4x4;

import org.junit.Test;

import java.util.concurrent.Callable;

/**
 * Job 8, the notification remote, job 9, the widgets, and job 10, media buttons.
 */
public class ReceiversTest extends RemoteTestBase {

	private void waitForState(final String state, final String title) throws Exception {
		waitForPlayer(new Callable<Boolean>() {
			public Boolean call() {
				return player.state.equals(state) && player.current.title.equals(title);
			}
		});
	}

	@Test
	public void notificationShowsTheTitleAndCommandsThePlayer() throws Exception {
		// Without pro the setting can't be switched on, so the test sets it itself.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notification_control", true).commit();
		startRemote();
		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only play/pause is checked inside the loop; next and close are judged together at the
		// end.
		String[] commands = {AbstractNotificationRemote.PLAY_PAUSE, AbstractNotificationRemote.NEXT, AbstractNotificationRemote.CLOSE};
		for (String command : commands) {
			app.sendBroadcast(new Intent(app, NotificationRemote.class).putExtra(AbstractNotificationRemote.COMMAND, command));
			if (command.equals(AbstractNotificationRemote.PLAY_PAUSE)) {
				waitForState("play", "Around the World");
				// Looks the notification up by the id 10000 it is posted under.
				Notification n = shadowOf(manager).getNotification(10000);
				View shown = n.contentView.apply(app, null);
				assertEquals("Daft Punk - Around the World", ((TextView) shown.findViewById(R.id.title)).getText().toString());
			}
		}
		waitForState("play", "The Model");
		// Close must remove the notification while the song keeps playing.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(manager).getNotification(10000) == null;
			}
		});
	}

	@Test
	public void widgetsShowTheTitleAndCommandThePlayer() throws Exception {
		Class<?>[] widgets = {Widget_3x1.class, Widget_3x3.class, Widget_4x2.class, Widget_4x4.class};
		int[] layouts = {R.layout.widget_3x1, R.layout.widget_3x3, R.layout.widget_4x2, R.layout.widget_4x4};
		for (int i = 0; i < widgets.length; i++) {
			AppWidgetManager manager = AppWidgetManager.getInstance(app);
			// Each kind is created with its own layout, in the order of the two arrays.
			int id = shadowOf(manager).createWidget(widgets[i].asSubclass(android.appwidget.AppWidgetProvider.class), layouts[i]);
			final View widget = shadowOf(manager).getViewFor(id);
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return ((TextView) widget.findViewById(R.id.title)).getText().toString().equals(player.current.name());
				}
			});
			// Four next presses from the first song end on the fifth.
			widget.findViewById(R.id.next).performClick();
		}
		waitForState("play", "Glory Box");
		final View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(1);
		widget.findViewById(R.id.prev).performClick();
		// Prev steps back to the fourth song, and the widget's state text must follow.
		waitForState("play", "Sexy Boy");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) widget.findViewById(R.id.state)).getText().toString().equals("Playing");
			}
		});
		widget.findViewById(R.id.playPause).performClick();
		// Play/pause from the widget pauses without changing the song.
		waitForState("pause", "Sexy Boy");
	}

	private void press(int key) {
		// Sends down then up, as a real press does. The receiver acts only on down, so each call
		// is one command.
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, key)));
		}
	}

	@Test
	public void mediaButtonsCommandThePlayer() throws Exception {
		press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		waitForState("play", "Around the World");
		press(KeyEvent.KEYCODE_MEDIA_NEXT);
		waitForState("play", "The Model");
		press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		waitForState("play", "Around the World");
		press(KeyEvent.KEYCODE_MEDIA_STOP);
		// Stop keeps the current song.
		waitForState("stop", "Around the World");
	}
}

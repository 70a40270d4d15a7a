/*
 * Filters media-button broadcasts down to one call per key press and dispatches that call to an
 * abstract handler per key. Each accepted press first initializes the web connection, then asks
 * the subclass for a player and stores it in mp, so handlers can rely on mp. Other actions, a
 * missing event, key-up events, repeats and unlisted keys do nothing.
 */
package at.lorvavik.wave;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import at.lorvavik.connection.WebConnection;
import at.lorvavik.mediaplayer.AbstractMediaPlayer;

/**
 * Turns the keys of a headset into commands for the player, once per press.
 */
public abstract class AbstractMediaButtonIntentReceiver extends BroadcastReceiver {

	/**
	 * Replaced on every accepted press and null until the first one.
	 */
	protected AbstractMediaPlayer mp;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			return;
		}
		KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// A press sends a down and an up event, and held keys repeat the down event.
		if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() > 0) {
			return;
		}
		// Runs before getMediaPlayer on each press, so the player is obtained after the connection
		// is set up.
		WebConnection.initialize(context);
		mp = getMediaPlayer(context);
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			next();
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			prev();
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY:
			play();
			break;
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			pause();
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		// A headset's single button toggles playback like the play/pause key does.
		case KeyEvent.KEYCODE_HEADSETHOOK:
			playpause();
			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			stop();
			break;
		case KeyEvent.KEYCODE_MEDIA_CLOSE:
			close();
			break;
		case KeyEvent.KEYCODE_MEDIA_EJECT:
			eject();
			break;
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			fastforward();
			break;
		case KeyEvent.KEYCODE_MEDIA_RECORD:
			record();
			break;
		case KeyEvent.KEYCODE_MEDIA_REWIND:
			rewind();
			break;
		default:
			break;
		}
	}

	protected abstract AbstractMediaPlayer getMediaPlayer(Context ctx);
	protected abstract void next();
	protected abstract void prev();
	protected abstract void play();
	protected abstract void pause();
	protected abstract void playpause();
	protected abstract void stop();
	protected abstract void close();
	protected abstract void eject();
	protected abstract void fastforward();
	protected abstract void record();
	protected abstract void rewind();
}

/*
 * Taps play, next, volume up, mute and play again on the remote screen, in that order. After each
 * tap it waits for the stub player's fields, which waitForPlayer reads under the stub's lock, and
 * for the screen text, which waitUntil checks after each looper run. The order matters: the second
 * play/pause tap pauses only because the first one started playback.
 */
package lorvavik.remote.aimp.lite;

import android.os.AsyncTask;

import at.lorvavik.remote.MyUpdateTask;

import org.junit.Test;

import java.util.concurrent.Callable;

/**
 * Job 1: the remote screen follows the player and its buttons command it.
 */
public class RemoteTest extends RemoteTestBase {

	@Test
	public void buttonsCommandThePlayerAndTheScreenFollows() throws Exception {
		final AIMPRemote remote = startRemote();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// These are the stub's starting values: state stop and volume 50.
				return text(remote, R.id.state).equals("Stopped") && text(remote, R.id.volume).equals("Volume 50%");
			}
		});

		remote.findViewById(R.id.playPause).performClick();
		waitForPlayer(new Callable<Boolean>() {
			public Boolean call() {
				return player.state.equals("play");
			}
		});
		// The fractional position of the player is read as whole seconds, so it advances.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The pattern needs at least one whole second played and at most nine.
				return text(remote, R.id.state).equals("Playing") && text(remote, R.id.position).matches("0:0[1-9] / 7:09");
			}
		});

		remote.findViewById(R.id.next).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(remote, R.id.title).equals("Kraftwerk - The Model");
			}
		});

		remote.findViewById(R.id.volUp).performClick();
		waitForPlayer(new Callable<Boolean>() {
			public Boolean call() {
				// One tap raises the volume from 50 to 55.
				return player.volume == 55;
			}
		});
		remote.findViewById(R.id.mute).performClick();
		waitForPlayer(new Callable<Boolean>() {
			public Boolean call() {
				return player.volume == 0 && text(remote, R.id.volume).equals("Muted");
			}
		});

		remote.findViewById(R.id.playPause).performClick();
		waitForPlayer(new Callable<Boolean>() {
			public Boolean call() {
				return player.state.equals("pause") && text(remote, R.id.state).equals("Paused");
			}
		});

		// Leaving the screen ends its polling; coming back starts a new one.
		final MyUpdateTask polling = remote.getUpdateTask();
		controller.pause();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return polling.getStatus() == AsyncTask.Status.FINISHED;
			}
		});
		// Resuming puts the activity back in the state that the teardown then pauses, stops and
		// destroys.
		controller.resume();
	}
}

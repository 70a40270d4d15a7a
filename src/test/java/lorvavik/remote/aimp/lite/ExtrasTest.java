/*
 * Presses each button of the extras row, found by its drawable id, and checks the effect on the
 * test player or in the views. Clicks reach the player asynchronously, so every check waits
 * instead of asserting at once. One test covers playback and the list chooser; the others cover
 * the order dialog, the equalizer and a chooser that gets no reply.
 */
package lorvavik.remote.aimp.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import at.lorvavik.mediaplayer.PlayerStatus;
import at.lorvavik.mediaplayer.aimp.AIMPMediaPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.PlayerStub;

/**
 * Job 2: the extras row.
 */
public class ExtrasTest extends RemoteTestBase {

	@Test
	public void extrasCommandThePlayer() throws Exception {
		final AIMPRemote remote = startRemote();
		// Starts playback first, so the jump buttons act on a song with a known length.
		remote.findViewById(R.id.playPause).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return PlayerStatus.isPlaying() && PlayerStatus.getMax() > 0;
			}
		});

		final int before = PlayerStatus.getProgress();
		remote.findViewById(R.drawable.rm_jump).performClick();
		waitForPlayer(new Callable<Boolean>() {
			public Boolean call() {
				// A forward jump must land at least 5 past the earlier progress.
				return player.position() >= before + 5;
			}
		});
		final double jumped = player.position();
		remote.findViewById(R.drawable.rm_jump_rw).performClick();
		waitForPlayer(new Callable<Boolean>() {
			public Boolean call() {
				// A backward jump must land more than 3 below the position reached by the forward
				// jump.
				return player.position() < jumped - 3;
			}
		});

		remote.findViewById(R.drawable.rm_play_random).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The playing row carries a leading play triangle.
				return row(remote, player.playingList.songs.indexOf(player.current)).equals("\u25B6 " + player.current.name());
			}
		});

		remote.findViewById(R.drawable.rm_stop).performClick();
		waitForPlayer(new Callable<Boolean>() {
			public Boolean call() {
				return player.state.equals("stop");
			}
		});

		// The chosen playlist becomes the displayed one, and the page shows its songs.
		remote.findViewById(R.drawable.rm_pl_load).performClick();
		AlertDialog chooser = dialog();
		// The chooser checks the displayed list, which is the first one at start.
		assertEquals(0, chooser.getListView().getCheckedItemPosition());
		shadowOf(chooser).clickOnItem(1);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(remote, R.id.playlistName).equals("Evening") && rows(remote) == 3;
			}
		});
		assertEquals("1", AIMPMediaPlayer.DISPLAYLIST);
	}

	@Test
	public void orderDialogFollowsAndSetsTheStatuses() throws Exception {
		// Shuffle starts on, so the dialog must show item 0 checked and item 1 unchecked.
		player.custom.put(PlayerStub.SHUFFLE, 1);
		AIMPRemote remote = startRemote();
		remote.findViewById(R.drawable.rm_shuffle).performClick();
		ListView items = dialog().getListView();
		assertTrue(items.isItemChecked(0));
		assertFalse(items.isItemChecked(1));
		// Each click toggles one status: shuffle goes off and repeat goes on.
		shadowOf(dialog()).clickOnItem(0);
		shadowOf(dialog()).clickOnItem(1);
		waitForPlayer(new Callable<Boolean>() {
			public Boolean call() {
				return player.custom.get(PlayerStub.SHUFFLE) == 0 && player.custom.get(PlayerStub.REPEAT) == 1;
			}
		});
	}

	@Test
	public void equalizerSendsMovedSlidersAndDefaults() throws Exception {
		// The value 40 in slot 6 must appear on the third slider.
		player.custom.put(6, 40);
		AIMPRemote remote = startRemote();
		remote.findViewById(R.drawable.rm_equ).performClick();
		AlertDialog equalizer = dialog();
		LinearLayout sliders = (LinearLayout) equalizer.findViewById(R.id.equalizeContainer);
		assertEquals(25, sliders.getChildCount());
		SeekBar speed = (SeekBar) sliders.getChildAt(2).findViewById(R.id.seekBar);
		assertEquals(40, speed.getProgress());
		// One right-key step raises the slider by 5, and the new value reaches the player.
		speed.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		waitForPlayer(new Callable<Boolean>() {
			public Boolean call() {
				return player.custom.get(6) == 45;
			}
		});
		// The neutral button restores defaults, which differ per slot: 0 for slot 6 and 50 for
		// slot 28.
		equalizer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitForPlayer(new Callable<Boolean>() {
			public Boolean call() {
				return player.custom.get(6) == 0 && player.custom.get(28) == 50;
			}
		});
	}

	@Test
	public void playlistChooserWithoutAnswerSaysSo() throws Exception {
		AIMPRemote remote = startRemote();
		// With the test player stopped, the list request gets no answer, and that must end in a
		// toast.
		player.stop();
		remote.findViewById(R.drawable.rm_pl_load).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "No playlist available".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}

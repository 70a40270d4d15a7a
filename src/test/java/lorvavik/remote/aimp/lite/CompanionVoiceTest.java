/*
 * Tests the companion-app menu entry, the broadcasts that add, play and close songs, and spoken
 * commands, each against the test player from RemoteTestBase. broadcast() sends what the companion
 * would send. say() opens the voice menu and returns a phrase as the recognition result. Player
 * checks wait on the test player's state, and view checks wait on the screen.
 */
package lorvavik.remote.aimp.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.speech.RecognizerIntent;

import at.lorvavik.homemedia.broadcast.AbstractBroadCastReceiver;
import at.lorvavik.mediaplayer.aimp.AIMPMediaPlayer;
import at.lorvavik.voice.VoiceCmd;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Job 11, the companion media app, and job 12, voice commands.
 */
public class CompanionVoiceTest extends RemoteTestBase {

	@Test
	public void menuOffersOrStartsTheCompanion() throws Exception {
		AIMPRemote remote = startRemote();
		// With no companion package installed, the menu offers the store instead of starting
		// anything.
		shadowOf(remote).clickMenuItem(R.id.menu_homemedia);
		assertEquals("Open store", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog().dismiss();

		PackageInfo companion = new PackageInfo();
		companion.packageName = "at.lorvavik.homemedia";
		// Once the package manager knows the package, the same item starts it and passes the
		// remote's class name as return_class.
		shadowOf(app.getPackageManager()).installPackage(companion);
		shadowOf(remote).clickMenuItem(R.id.menu_homemedia);
		Intent started = shadowOf(remote).getNextStartedActivity();
		assertEquals("at.lorvavik.homemedia", started.getComponent().getPackageName());
		assertEquals(AIMPRemote.class.getName(), started.getStringExtra("return_class"));
	}

	private void broadcast(String command, String file) {
		// The file may be null, as it is for close.
		app.sendBroadcast(new Intent(AbstractBroadCastReceiver.ACTION).putExtra(AbstractBroadCastReceiver.EXTRA_COMMAND, command)
				.putExtra(AbstractBroadCastReceiver.EXTRA_FILE, file));
	}

	@Test
	public void broadcastsAddPlayAndClose() throws Exception {
		final AIMPRemote remote = startRemote();
		// The new song is played at the index after the songs that the remote shows.
		broadcast(AbstractBroadCastReceiver.COMMAND_ADD_AND_PLAY, "D:/Music/Underworld/Born Slippy.mp3");
		broadcast(AbstractBroadCastReceiver.COMMAND_ADD, "D:/Music/New Order/Blue Monday.mp3");
		waitForPlayer(new Callable<Boolean>() {
			public Boolean call() {
				// The playing list starts with five songs, so seven means both files were added.
				return player.lists.get(0).songs.size() == 7 && player.current.title.equals("Born Slippy");
			}
		});
		// After close the remote shows the playing list again.
		AIMPMediaPlayer.DISPLAYLIST_NAME = "Evening";
		// Shows the second list first, so the check below proves that close switched back to the
		// first list.
		AIMPMediaPlayer.DISPLAYLIST = "1";
		broadcast(AbstractBroadCastReceiver.COMMAND_CLOSE, null);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(remote, R.id.playlistName).equals("Standard") && rows(remote) == 7;
			}
		});
	}

	private void say(AIMPRemote remote, String phrase) {
		shadowOf(remote).clickMenuItem(R.id.menu_voice);
		// Sends the phrase as the single recognizer result, as if speech input had returned it.
		Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(phrase)));
		shadowOf(remote).receiveResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), Activity.RESULT_OK, result);
	}

	@Test
	public void spokenCommandsRunOnThePlayer() throws Exception {
		AIMPRemote remote = startRemote();
		// "Next" moves from the first song to the second, and the number after "volume" sets the
		// volume directly.
		say(remote, "Next");
		say(remote, "volume 30");
		waitForPlayer(new Callable<Boolean>() {
			public Boolean call() {
				return player.current.title.equals("The Model") && player.volume == 30;
			}
		});
		say(remote, "position 30 two");
		// The song must still be the second one below, so this phrase with an unknown word does
		// not skip.
		say(remote, "next banana");
		say(remote, "jump 10");
		waitForPlayer(new Callable<Boolean>() {
			public Boolean call() {
				return player.position() >= 160 && player.current.title.equals("The Model");
			}
		});
	}

	@Test
	public void wordsAreCommandsNumbersOrUnknown() {
		// A word number comes from its place in voice_numbers; digits are parsed.
		assertEquals(12, new VoiceCmd("Twelve").getNumber(app));
		assertEquals(42, new VoiceCmd("42").getNumber(app));
		assertEquals("increase vol", new VoiceCmd("louder").getCMD(app));
		assertFalse(new VoiceCmd("louder").isNumber(app));
		assertTrue(new VoiceCmd("banana").isUnknown(app));
		assertFalse(new VoiceCmd("7").isUnknown(app));
	}
}

/*
 * Gives each Robolectric test a new stub player and cover server on ports chosen by the system,
 * and points the app's preferences and chosen server at them. It also clears the static fields of
 * AIMPMediaPlayer and PlayerStatus, so one test's playlist or song cannot carry into the next.
 * Tests call startRemote and then poll with waitUntil or waitForPlayer. The teardown waits for
 * AsyncTask work to drain before it closes both servers.
 */
package lorvavik.remote.aimp.lite;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import at.lorvavik.mediaplayer.PlayerStatus;
import at.lorvavik.mediaplayer.aimp.AIMPMediaPlayer;
import at.lorvavik.server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.CoverStub;
import stubs.PlayerStub;

/**
 * Starts the stand-ins on free ports, stores the player as chosen server and resets the app's
 * static state between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RemoteTestBase {

	protected PlayerStub player;
	protected CoverStub covers;
	protected Context app;
	protected ActivityController<AIMPRemote> controller;

	@Before
	public void startStandIns() throws Exception {
		// Port 0 lets the system pick a free port; port() and url() read the real one back for the
		// settings below.
		player = new PlayerStub(0, "stubs/player.txt");
		covers = new CoverStub(0, "stubs/covers.txt");
		app = RuntimeEnvironment.getApplication();
		// An update period of 1 makes the remote poll every second, which keeps the waits short.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("update", "1")
				.putString("cover_server", covers.url()).commit();
		new Server(0, "Player", "127.0.0.1", String.valueOf(player.port()), "", "", false, "", "").set(app);
		AIMPMediaPlayer.DISPLAYLIST = AIMPMediaPlayer.PLAYINGLIST = AIMPMediaPlayer.DISPLAYLIST_NAME = AIMPMediaPlayer.PLAYINGFILE = "";
		// The field is private and static, so it is cleared through reflection; the null receiver
		// passed to set is what a static field takes.
		java.lang.reflect.Field adapter = AIMPMediaPlayer.class.getDeclaredField("playlistAdapter");
		adapter.setAccessible(true);
		adapter.set(null, null);
		new AIMPMediaPlayer(app).reset();
		PlayerStatus.setTitle("");
		PlayerStatus.setState(PlayerStatus.STATE.STOP);
		PlayerStatus.setBitmap(null);
	}

	@After
	public void stopStandIns() throws Exception {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// The background work of this test ends before the next test resets the state.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// This cast relies on THREAD_POOL_EXECUTOR being a ThreadPoolExecutor. Zero active
				// threads means no AsyncTask from this test is still running.
				return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0;
			}
		});
		player.stop();
		covers.stop();
	}

	/** Starts the remote and waits until it shows the player's song and playlist. */
	protected AIMPRemote startRemote(Intent intent) throws Exception {
		controller = Robolectric.buildActivity(AIMPRemote.class, intent).setup();
		final AIMPRemote remote = controller.get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The remote counts as started once its title matches the stub's current song and
				// the playlist has at least one row, so both of its first requests have been
				// answered.
				return text(remote, R.id.title).equals(player.current.name()) && rows(remote) > 0;
			}
		});
		return remote;
	}

	protected AIMPRemote startRemote() throws Exception {
		return startRemote(new Intent(app, AIMPRemote.class));
	}

	protected static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.playlist);
	}

	protected static int rows(Activity a) {
		return list(a).getAdapter().getCount();
	}

	/** The name shown in row i of the playlist page. */
	protected static String row(Activity a, int i) {
		ListView list = list(a);
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.rowName)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		View v = a.findViewById(id);
		// A view that is not in the layout reads as empty text, so a wait keeps looping instead of
		// throwing.
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	/** Runs the main looper until the condition holds, at most ten seconds. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// Checks run about every 50 ms, so the ten seconds allow roughly two hundred tries
				// before fail throws an AssertionError.
				fail("condition not met in time");
			}
			Thread.sleep(50);
		}
	}

	/** Waits for the player to reach the state that the check reads from it. */
	protected void waitForPlayer(final Callable<Boolean> check) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// PlayerStub.handle and position are synchronized on this same object, so the
				// check never sees a state that a request has only half changed.
				synchronized (player) {
					return check.call();
				}
			}
		});
	}

	protected static AlertDialog dialog() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// ProgressDialog is itself an AlertDialog, so it is excluded in order to wait past
				// a loading dialog for the one the test answers.
				return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
			}
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}
}

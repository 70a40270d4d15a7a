/*
 * Checks the album image. It is visible with a bitmap for the first song and hidden after skipping
 * to a song without a cover. No cover search is made when the preview setting is off.
 */
package lorvavik.remote.aimp.lite;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.View;

import at.lorvavik.mediaplayer.PlayerStatus;

import org.junit.Test;

import java.util.concurrent.Callable;

/**
 * Job 13: the cover of a new title is fetched and shown.
 */
public class CoverTest extends RemoteTestBase {

	@Test
	public void knownTitleShowsACoverAndAnUnknownOneNone() throws Exception {
		final AIMPRemote remote = startRemote();
		final View album = remote.findViewById(R.id.imageAlbum);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return album.getVisibility() == View.VISIBLE && PlayerStatus.getBitmap() != null;
			}
		});
		// The second song has no cover.
		remote.findViewById(R.id.next).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return album.getVisibility() == View.GONE && text(remote, R.id.title).equals("Kraftwerk - The Model");
			}
		});
	}

	@Test
	public void noRequestWithPreviewOff() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preview", false).commit();
		startRemote();
		// Gives any request time to arrive before the searches are counted.
		Thread.sleep(500);
		assertEquals(0, covers.searches);
	}
}

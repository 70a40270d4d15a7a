/*
 * Tests the playlist page: tapping and long-pressing rows, the header chooser, id renumbering
 * inside AIMPPlaylistAdapter, and files handed in through EXTRA_FILES. The playing list starts
 * with five songs, and a second list holds three. Most tests act, then wait until both the test
 * player and the rows agree.
 */
package lorvavik.remote.aimp.lite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import at.lorvavik.mediaplayer.PlaylistItem;
import at.lorvavik.mediaplayer.aimp.AIMPMediaPlayer;
import at.lorvavik.mediaplayer.aimp.AIMPPlaylistAdapter;
import at.lorvavik.remote.RemoteActivity;
import at.lorvavik.server.Server;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import stubs.PlayerStub;

/**
 * Job 3, the playlist page, and job 4, adding files.
 */
public class PlaylistTest extends RemoteTestBase {

	/**
	 * Calls the long-click listener directly, with no row view, then picks an entry of the menu it
	 * opens.
	 */
	private void longPress(AIMPRemote remote, int row, int item) throws Exception {
		ListView list = list(remote);
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		shadowOf(dialog()).clickOnItem(item);
	}

	private void waitForOrder(final AIMPRemote remote, final String... names) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Locks the player while reading its songs, so the check sees one consistent
				// order.
				synchronized (player) {
					for (int i = 0; i < names.length; i++) {
						if (!player.playingList.songs.get(i).title.equals(names[i]) || !row(remote, i).endsWith(names[i])) {
							return false;
						}
					}
					// Equal lengths rule out extra rows or songs after the names already checked.
					return rows(remote) == names.length && player.playingList.songs.size() == names.length;
				}
			}
		});
	}

	@Test
	public void rowsPlayAndTheirMenuEditsTheList() throws Exception {
		final AIMPRemote remote = startRemote();
		ListView list = list(remote);
		// Tapping the third row plays its song and gives the row the play marker.
		list.performItemClick(null, 2, 2);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return row(remote, 2).equals("\u25B6 Moby - Porcelain") && player.current.title.equals("Porcelain");
			}
		});

		// Item 2 moves row 1 down one place; item 1 below moves row 3 up one place.
		longPress(remote, 1, 2);
		waitForOrder(remote, "Around the World", "Porcelain", "The Model", "Sexy Boy", "Glory Box");
		longPress(remote, 3, 1);
		waitForOrder(remote, "Around the World", "Porcelain", "Sexy Boy", "The Model", "Glory Box");
		// Items 3 and 4 queue and unqueue the last row and leave the order untouched.
		longPress(remote, 4, 3);
		waitForPlayer(new Callable<Boolean>() {
			public Boolean call() {
				return player.queue.size() == 1 && player.queue.peek().title.equals("Glory Box");
			}
		});
		longPress(remote, 4, 4);
		waitForPlayer(new Callable<Boolean>() {
			public Boolean call() {
				return player.queue.isEmpty();
			}
		});
		// Item 5 deletes the first row.
		longPress(remote, 0, 5);
		waitForOrder(remote, "Porcelain", "Sexy Boy", "The Model", "Glory Box");
		// Item 6 opens a second dialog, and its entry 2 yields the order checked below.
		longPress(remote, 0, 6);
		shadowOf(dialog()).clickOnItem(2);
		waitForOrder(remote, "The Model", "Porcelain", "Sexy Boy", "Glory Box");
		longPress(remote, 3, 0);
		waitForPlayer(new Callable<Boolean>() {
			public Boolean call() {
				return player.current.title.equals("Glory Box");
			}
		});
	}

	@Test
	public void headerOpensTheChooser() throws Exception {
		AIMPRemote remote = startRemote();
		remote.findViewById(R.id.topContainer).performClick();
		assertEquals("Evening", dialog().getListView().getAdapter().getItem(1));
	}

	@Test
	public void deleteAndMoveRenumberTheRows() {
		AIMPPlaylistAdapter adapter = new AIMPPlaylistAdapter(app);
		PlaylistItem[] items = new PlaylistItem[5];
		for (int i = 0; i < items.length; i++) {
			items[i] = new PlaylistItem();
			items[i].setId(String.valueOf(i));
			adapter.add(items[i]);
		}
		// The playing index must follow the rows ahead of it.
		AIMPMediaPlayer.PLAYINGFILE = "3";
		// Deleting index 1 shifts every later id down by one: "3" becomes "2", and the count drops
		// to 4.
		adapter.delete(items[1]);
		assertEquals("2", AIMPMediaPlayer.PLAYINGFILE);
		assertEquals(4, adapter.getCount());
		assertEquals("2", items[3].getId());
		// Moving item 0 to index 3 turns 0,2,3,4 into 2,3,4,0, and the ids are rewritten to the
		// new positions.
		adapter.setPlaylistItemTo(3, items[0]);
		assertEquals(items[2], adapter.getItem(0));
		assertEquals(items[0], adapter.getItem(3));
		assertEquals("3", items[0].getId());
		assertEquals("0", items[2].getId());
	}

	@Test
	public void filesHandedInAreAddedToTheChosenList() throws Exception {
		String[] files = {"D:/Music/New Order/Blue Monday.mp3", "D:/Music/Unknown.mp3", "D:/Music/Underworld/Born Slippy.mp3"};
		final AIMPRemote remote = startRemote(new Intent(app, AIMPRemote.class).putExtra(RemoteActivity.EXTRA_FILES, files));
		// With several lists the remote asks which one to use; entry 1 holds three songs.
		shadowOf(dialog()).clickOnItem(1);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Three plus two makes five, so one of the three files is not added.
				return text(remote, R.id.playlistName).equals("Evening") && rows(remote) == 5
						&& row(remote, 4).equals("Underworld - Born Slippy");
			}
		});
		assertEquals("1", AIMPMediaPlayer.DISPLAYLIST);
	}

	@Test
	public void filesGoStraightIntoTheOnlyList() throws Exception {
		// With only one list left, no chooser appears and the file goes straight into that list.
		player.lists.remove(1);
		final AIMPRemote remote = startRemote();
		controller.newIntent(new Intent(app, AIMPRemote.class).putExtra(RemoteActivity.EXTRA_FILES, new String[] {"D:/Music/New Order/Blue Monday.mp3"}));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(remote) == 6 && player.lists.get(0).songs.size() == 6;
			}
		});
	}

	@Test
	public void anEmptyListReplyShowsTheToast() throws Exception {
		player.stop();
		// Answers the playlist request with an empty body and every other request as before.
		player = new PlayerStub(0, "stubs/player.txt") {
			@Override
			public synchronized String handle(String path, Map<String, String> q) {
				return path.equals("/playlists") ? "" : super.handle(path, q);
			}
		};
		new Server(0, "Player", "127.0.0.1", String.valueOf(player.port()), "", "", false, "", "").set(app);
		AIMPRemote remote = startRemote(new Intent(app, AIMPRemote.class).putExtra(RemoteActivity.EXTRA_FILES, new String[] {"D:/Music/Unknown.mp3"}));
		final String notAvailable = app.getString(R.string.pldb_not_available);
		Callable<Boolean> toastShown = new Callable<Boolean>() {
			public Boolean call() {
				return notAvailable.equals(ShadowToast.getTextOfLatestToast());
			}
		};
		waitUntil(toastShown);
		// Cleared so the second wait needs a new toast from the header tap.
		ShadowToast.reset();
		remote.findViewById(R.id.topContainer).performClick();
		waitUntil(toastShown);
	}
}

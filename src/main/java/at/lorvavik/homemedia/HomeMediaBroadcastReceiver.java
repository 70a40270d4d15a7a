/*
 * Sends AIMP playlist commands through Connection: add queues a URL-encoded file on the playlist
 * named by the static AIMPMediaPlayer.DISPLAYLIST, addAndPlay adds and then starts a song by
 * index, and close clears that shared field.
 */
package at.lorvavik.homemedia;

import android.content.Context;

import at.lorvavik.connection.Connection;
import at.lorvavik.homemedia.broadcast.AbstractBroadCastReceiver;
import at.lorvavik.mediaplayer.aimp.AIMPMediaPlayer;

import lorvavik.remote.aimp.lite.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HomeMediaBroadcastReceiver extends AbstractBroadCastReceiver {
	protected void addAndPlay(Context context, String playlist, String full) {
		add(context, playlist, full);

		// get count of playlist
		AIMPMediaPlayer mp = new AIMPMediaPlayer(context);
		// The local adapter's count, read after the add request, is the song index sent in the
		// play command.
		int item = mp.getPlaylistAdapter(context).getCount();

		try {
			// Pauses 200 ms between the add and play requests; an interrupt just ends the pause
			// and is ignored.
			Thread.sleep(200);
		} catch (Exception e) {
		}

		// json is playing the last song
		Connection.execute(String.format(
				context.getString(R.string.aimp_set_song_play),
				AIMPMediaPlayer.DISPLAYLIST, item));

	}

	protected void add(Context context, String playlist, String full) {
		try {
			// Spaces are sent as %20, not the form-style "+" that URLEncoder produces; if encoding
			// fails, nothing is sent.
			Connection.execute(String.format(
					context.getString(R.string.aimp_pl_add),
					AIMPMediaPlayer.DISPLAYLIST, URLEncoder.encode(full,
							"UTF-8").replace("+", "%20")));
		} catch (UnsupportedEncodingException e) {

		}
	}

	protected void close(Context context) {
		// Later add and play commands are formatted with this emptied playlist name.
		AIMPMediaPlayer.DISPLAYLIST = "";
	}
}

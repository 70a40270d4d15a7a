/*
 * Adds each path passed to executeSafe to one server playlist, sending one URL-encoded add request
 * per path in the background. Afterwards it makes that playlist both the playing and the displayed
 * list in AIMPMediaPlayer's static fields. It then asks the activity to refresh its playlist.
 */
package lorvavik.remote.aimp.lite;

import android.content.Context;

import at.lorvavik.connection.Connection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.mediaplayer.aimp.AIMPMediaPlayer;
import at.lorvavik.mediaplayer.aimp.json.Playlist;
import at.lorvavik.remote.AbstractRemoteActivity;

import java.io.InputStream;
import java.net.URLEncoder;

public class OpenerTask extends MyAsyncTask<String, Void, Void> {

	private Playlist pl;
	private Context context;

	public OpenerTask(Context context, Playlist pl) {
		this.context = context;
		this.pl = pl;
	}

	@Override
	protected void onPostExecute(Void result) {
		try {
			// Any exception here is swallowed, such as a context that is not an
			// AbstractRemoteActivity. The static fields set before the cast keep their new values.
			AIMPMediaPlayer.DISPLAYLIST_NAME = pl.name;
			AIMPMediaPlayer.PLAYINGLIST = pl.id;
			AIMPMediaPlayer.DISPLAYLIST = pl.id;
			((AbstractRemoteActivity) this.context).updatePlaylist();
		} catch (Exception e) {
		}
		super.onPostExecute(result);
	}
	
	@Override
	protected Void doInBackground(String... params) {
		for(int i=0;i<params.length;i++) {
			this.add(params[i]);
		}
		return null;
	}

	protected String encode(String name) {
		try {
			// Spaces become %20 instead of the + that URLEncoder emits, so "My Song.mp3" becomes
			// "My%20Song.mp3". If encoding fails, the raw name is returned.
			name = URLEncoder.encode(name, "UTF-8").replace("+", "%20");
		} catch (Exception e) {
		}
		return name;
	}

	private void add(String url) {
		this.sendAddCommand(url);
	}

	private void sendAddCommand(String url) {
		InputStream is = null;
		// up to five attempts; i = 100 ends the loop once the request went through
		for (int i = 0; i < 5; i++) {
			try {
				is = Connection.getInputStream(String.format(
						context.getString(R.string.aimp_pl_add),
						pl.id, encode(url)));
				i = 100;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (Exception e) {
				}
			}
		}
	}
}

package at.lorvavik.remote;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.mediaplayer.AbstractPlaylistAdapter;
import at.lorvavik.mediaplayer.PlaylistItem;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.List;

/**
 * A screen that follows the player: while it is resumed, MyUpdateTask polls mp and refreshes the
 * view.
 */
public abstract class AbstractRemoteActivity extends SherlockFragmentActivity {

	protected AbstractMediaPlayer mp;
	protected SharedPreferences prefs;
	private MyUpdateTask updateTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		WebConnection.initialize(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The server may have been chosen on another screen meanwhile.
		WebConnection.initialize(this);
		updateTask = new MyUpdateTask(this, mp);
		updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		updatePlaylist();
	}

	@Override
	public void onPause() {
		updateTask.cancel(true);
		super.onPause();
	}

	public MyUpdateTask getUpdateTask() {
		return updateTask;
	}

	public abstract void updateView();

	/**
	 * Reloads the displayed playlist off the UI thread into the player's adapter.
	 */
	public void updatePlaylist() {
		new MyAsyncTask<Void, Void, List<PlaylistItem>>() {
			@Override
			protected List<PlaylistItem> doInBackground(Void... params) {
				return mp.updatePlaylist();
			}

			@Override
			protected void onPostExecute(List<PlaylistItem> result) {
				AbstractPlaylistAdapter adapter = mp.getPlaylistAdapter(AbstractRemoteActivity.this);
				adapter.clear();
				adapter.addAll(result);
				AbstractPlaylistAdapter.setUpdate();
				updateView();
			}
		}.executeSafe();
	}
}

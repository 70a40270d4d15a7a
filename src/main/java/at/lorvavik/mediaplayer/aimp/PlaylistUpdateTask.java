/*
 * Waits offset milliseconds off the main thread, then calls updatePlaylist on the given activity
 * when the task completes, so a playlist refresh can follow a command after a delay.
 */
package at.lorvavik.mediaplayer.aimp;

import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.remote.AbstractRemoteActivity;

public class PlaylistUpdateTask extends MyAsyncTask<Void, Void, Void> {
	private AbstractRemoteActivity ra;
	private int offset = 0;

	public PlaylistUpdateTask(AbstractRemoteActivity ra, int offset) {
		super();
		this.offset = offset;
		this.ra = ra;
	}

	public PlaylistUpdateTask(AbstractRemoteActivity ra) {
		// With no offset, the refresh runs as soon as the background step returns.
		this(ra, 0);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Thread.sleep(offset);
		} catch (InterruptedException e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (ra != null) {
			ra.updatePlaylist();
		}else{
			System.out.println("-.-----------------------------");
		}
		super.onPostExecute(result);
	}

}

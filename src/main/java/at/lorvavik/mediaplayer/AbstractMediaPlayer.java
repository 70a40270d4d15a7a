package at.lorvavik.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import at.lorvavik.remote.AbstractRemoteActivity;
import at.lorvavik.remote.RemoteActivity;

import java.util.List;

/**
 * Commands and state of one kind of player. ra is the remote screen, or null when a receiver or
 * widget uses the player.
 */
public abstract class AbstractMediaPlayer {

	protected Context context;
	public RemoteActivity ra;
	protected SharedPreferences prefs;
	public Bitmap oldBitmap;
	private String selectedTitle = "";

	public AbstractMediaPlayer(Context context) {
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public AbstractMediaPlayer(RemoteActivity ra) {
		this((Context) ra);
		this.ra = ra;
	}

	public String getString(int id) {
		return context.getString(id);
	}

	/**
	 * Refreshes the remote screen on its UI thread.
	 */
	public void updateView() {
		if (ra != null) {
			ra.runOnUiThread(new Runnable() {
				public void run() {
					ra.updateView();
				}
			});
		}
	}

	/**
	 * Called after a command changed the state.
	 */
	public void notifyDataSetChanged() {
		updateView();
	}

	/**
	 * Redraws the playlist rows when they changed or another song plays.
	 */
	public void updatePlaylistSelection(AbstractRemoteActivity ra) {
		if (AbstractPlaylistAdapter.takeUpdate() || !selectedTitle.equals(PlayerStatus.getTitle())) {
			selectedTitle = PlayerStatus.getTitle();
			getPlaylistAdapter(ra).notifyDataSetChanged();
		}
	}

	public abstract String getShortCut();
	public abstract void play();
	public abstract void pause();
	public abstract void next();
	public abstract void prev();
	public abstract void stop();
	public abstract void shuffle();
	/**
	 * online: ask the player; otherwise only advance the clock. False when the player can't be
	 * reached.
	 */
	public abstract boolean update(boolean online);
	public abstract List<PlaylistItem> updatePlaylist();
	public abstract AbstractPlaylistAdapter getPlaylistAdapter(Context context);
	public abstract void mute();
	public abstract void unmute();
	public abstract void increaseVolume();
	public abstract void decreaseVolume();
	public abstract void setVolume(int vol, int max);
	public abstract void setVolume(int vol);
	public abstract void setProgress(int progress, int max);
	public abstract void increaseProgress();
	public abstract void decreaseProgress();
	public abstract void parseCommand(String[] split);
}

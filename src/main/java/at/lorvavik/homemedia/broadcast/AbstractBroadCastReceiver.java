package at.lorvavik.homemedia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import at.lorvavik.connection.WebConnection;

/**
 * Takes the broadcasts of the companion media app: ACTION with EXTRA_COMMAND (COMMAND_ADD,
 * COMMAND_ADD_AND_PLAY or COMMAND_CLOSE), EXTRA_PLAYLIST and EXTRA_FILE (the file's full path).
 */
public abstract class AbstractBroadCastReceiver extends BroadcastReceiver {

	public static final String ACTION = "at.lorvavik.homemedia.MUSIC";
	public static final String EXTRA_COMMAND = "command";
	public static final String EXTRA_PLAYLIST = "playlist";
	public static final String EXTRA_FILE = "file";
	public static final String COMMAND_ADD = "add";
	public static final String COMMAND_ADD_AND_PLAY = "addAndPlay";
	public static final String COMMAND_CLOSE = "close";

	@Override
	public void onReceive(Context context, Intent intent) {
		WebConnection.initialize(context);
		String command = intent.getStringExtra(EXTRA_COMMAND);
		String playlist = intent.getStringExtra(EXTRA_PLAYLIST);
		String file = intent.getStringExtra(EXTRA_FILE);
		if (COMMAND_ADD.equals(command)) {
			add(context, playlist, file);
		} else if (COMMAND_ADD_AND_PLAY.equals(command)) {
			addAndPlay(context, playlist, file);
		} else if (COMMAND_CLOSE.equals(command)) {
			close(context);
		}
	}

	protected abstract void add(Context context, String playlist, String full);

	protected abstract void addAndPlay(Context context, String playlist, String full);

	protected abstract void close(Context context);
}

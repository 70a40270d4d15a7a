package at.lorvavik.mediaplayer;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import at.lorvavik.remote.R;

/**
 * Rows of name and time; the playing song is marked.
 */
public abstract class AbstractPlaylistAdapter extends ArrayAdapter<PlaylistItem> {

	private static boolean update = false;

	public AbstractPlaylistAdapter(Context context) {
		super(context, R.layout.playlist_row);
	}

	public abstract boolean isPlaying(PlaylistItem pi);

	/**
	 * Asks for the rows to be redrawn on the next tick of the update task.
	 */
	public static void setUpdate() {
		update = true;
	}

	static boolean takeUpdate() {
		boolean res = update;
		update = false;
		return res;
	}

	/**
	 * Seconds as m:ss, e.g. 183 gives 3:03.
	 */
	public static String formatTime(int seconds) {
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.playlist_row, parent, false);
		PlaylistItem pi = getItem(position);
		boolean playing = isPlaying(pi);
		TextView name = (TextView) v.findViewById(R.id.rowName);
		name.setText((playing ? "\u25B6 " : "") + pi.getName());
		name.setTypeface(null, playing ? Typeface.BOLD : Typeface.NORMAL);
		((TextView) v.findViewById(R.id.rowTime)).setText(formatTime(pi.getTime()));
		v.setBackgroundColor(playing ? getContext().getResources().getColor(R.color.playing) : 0);
		return v;
	}
}

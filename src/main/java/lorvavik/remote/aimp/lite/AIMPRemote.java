/*
 * Drives the main AIMP remote screen. It installs an AIMPMediaPlayer as mp before the base
 * activity is created, then routes menu items, extra buttons and playlist taps to that player or
 * to direct Connection commands. Shared player state lives in static fields of PlayerStatus and
 * AIMPMediaPlayer. Handlers set these fields at once, then interrupt the update task and redraw,
 * so the screen shows the change without waiting. Two pages are offered, remote and playlist, and
 * the playlist header shows the displayed playlist's name.
 */
package lorvavik.remote.aimp.lite;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.lorvavik.connection.Connection;
import at.lorvavik.homemedia.util.HomeMediaComponents;
import at.lorvavik.homemedia.util.HomeMediaUtil;
import at.lorvavik.mediaplayer.AbstractPlaylistAdapter;
import at.lorvavik.mediaplayer.PlayerStatus;
import at.lorvavik.mediaplayer.PlaylistItem;
import at.lorvavik.mediaplayer.aimp.AIMPMediaPlayer;
import at.lorvavik.notification.NotificationRemote;
import at.lorvavik.remote.AbstractRemoteFragment;
import at.lorvavik.remote.FragmentPlaylist;
import at.lorvavik.remote.FragmentRemote;
import at.lorvavik.remote.MyOnTouchListener;
import at.lorvavik.remote.RemoteActivity;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AIMPRemote extends RemoteActivity {
	
	private TextView playlistName;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;
		// Handles the server, settings and home-media items here. Any other item goes to the base
		// class, and its result is returned.
		if (item.getItemId() == R.id.menu_server) {
			startActivity(new Intent(this, AIMPScanner.class));
		} else if (item.getItemId() == R.id.menu_settings) {
			startActivity(new Intent(this, AIMPPreferences.class));
		} else if (item.getItemId() == R.id.menu_homemedia) {
			HomeMediaUtil.startHomeMedia(this,
					HomeMediaComponents.MUSIC.getValue(), AIMPRemote.class);
		} else {
			res = super.onOptionsItemSelected(item);
		}
		return res;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean res = super.onCreateOptionsMenu(menu);
		// Hides the filemanger item after the base class has built the menu.
		this.filemanger.setVisible(false);
		return res;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mp is assigned before super.onCreate so the player exists during base setup. Every later
		// cast to AIMPMediaPlayer relies on this assignment.
		mp = new AIMPMediaPlayer(this);
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(AIMPRemote.this);
		// Forces pl_artist and pl_album to false on every creation, overriding any saved value.
		preferences.edit().putBoolean("pl_artist", false).commit();
		preferences.edit().putBoolean("pl_album", false).commit();
		super.onCreate(savedInstanceState);
		// Each extra is registered with a drawable id, and onClick matches the clicked view's id
		// against these same drawable ids.
		addExtra(getString(R.string.extra_jump_rw), R.drawable.rm_jump_rw);
		addExtra(getString(R.string.extra_stop), R.drawable.rm_stop);
		addExtra(getString(R.string.extra_random), R.drawable.rm_play_random);
		addExtra(getString(R.string.extra_jump), R.drawable.rm_jump);
		addExtra(getString(R.string.extra_order), R.drawable.rm_shuffle);
		addExtra(getString(R.string.extra_equ), R.drawable.rm_equ);
		addExtra(getString(R.string.extra_pl_load), R.drawable.rm_pl_load);
		NotificationRemote.staticBuildNotification(this);
	};

	@Override
	public void onResume() {
		((AIMPMediaPlayer) mp).reset();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.drawable.rm_jump_rw) {
			// Jumps back 5 from the PlayerStatus progress, keeping the stored maximum, so progress
			// 42 becomes 37. The value is passed on unclamped, so progress 3 sends -2.
			mp.setProgress(PlayerStatus.getProgress() - 5,
					PlayerStatus.getMax());
		}else if(v.getId() == R.drawable.rm_stop) {
			mp.stop();
		}else if(v.getId() == R.drawable.rm_equ) {
			((AIMPMediaPlayer) mp).loadEqualizer();
		}else if(v.getId() == R.drawable.rm_play_random) {
			// After shuffling, flags the playlist adapter for update and interrupts the update
			// task, so the redraw shows the new order right away.
			mp.shuffle();
			AbstractPlaylistAdapter.setUpdate();
			this.getUpdateTask().interrupt(false);
			updateView();
		}else if(v.getId() == R.drawable.rm_jump) {
			mp.setProgress(PlayerStatus.getProgress() + 5,
					PlayerStatus.getMax());
		}else if(v.getId() == R.drawable.rm_pl_load) {
			((AIMPMediaPlayer) mp).loadPlaylist();
		}else if(v.getId() == R.drawable.rm_shuffle) {
			((AIMPMediaPlayer) mp).order();
		}
	}
	

	@Override
	protected void open(String files[]) {
		// Adding files runs in OpenerPlaylistTask, which first fetches the server's playlists so a
		// target can be chosen.
		new OpenerPlaylistTask(this, files).executeSafe();
	}

	@Override
	protected void playlistOnClick(PlaylistItem pi) {
		// Sends the play command for this item in the displayed playlist, then mirrors it locally.
		// It sets the playing file id, progress 0, max equal to the item's time and state PLAY,
		// then forces an update and redraw.
		Connection.execute(String.format(
				getString(R.string.aimp_set_song_play),
				AIMPMediaPlayer.DISPLAYLIST, pi.getId()));
		AIMPMediaPlayer.PLAYINGFILE = pi.getId();
		AbstractPlaylistAdapter.setUpdate();
		PlayerStatus.setProgress(0);
		PlayerStatus.setProgressMax(pi.getTime());
		PlayerStatus.setState(PlayerStatus.STATE.PLAY);
		this.getUpdateTask().interrupt(false);
		updateView();
	}

	@Override
	protected void playlistOnLongClick(final PlaylistItem pi) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(pi.getName()).setItems(R.array.playlist_list,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Indexes follow the order of R.array.playlist_list: 0 plays, and 1 to 6
						// move up, move down, queue, dequeue, delete and sort. Any other index is
						// ignored.
						switch (which) {
						case 0:
							playlistOnClick(pi);
							break;
						case 1:
							((AIMPMediaPlayer) mp).moveUp(pi);
							break;
						case 2:
							((AIMPMediaPlayer) mp).moveDown(pi);
							break;
						case 3:
							((AIMPMediaPlayer) mp).addToQueue(pi);
							break;
						case 4:
							((AIMPMediaPlayer) mp).removeFromQueue(pi);
							break;
						case 5:
							((AIMPMediaPlayer) mp).delete(pi);
							break;
						case 6:
							((AIMPMediaPlayer) mp).showSortDialog();
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	@Override
	public void setFragmentPlaylist(ViewGroup vg) {
		// Receives the playlist fragment's layout. It keeps playlistName for updateView and
		// attaches MyOnTouchListener to topContainer.
		this.playlistName = (TextView) vg.findViewById(R.id.playlistName);
		View v = vg.findViewById(R.id.topContainer);
		v.setOnTouchListener(new MyOnTouchListener(this));
	}

	@Override
	public AbstractRemoteFragment getFragment(int i) {
		// Page 0 is the remote and page 1 the playlist. Any other index yields null.
		if(i==0) {
			return FragmentRemote.newInstance();
		}else if(i==1) {
			return FragmentPlaylist.newInstance();
		}
		return null;
	}

	@Override
	protected Class<?> getFirstStepsClass() {
		return AIMPFirstSteps.class;
	}
	
	@Override
	public void updateView() {
		super.updateView();
		// playlistName stays null until the playlist fragment is set up, and the name can be null
		// too. The text is updated only when both are present.
		if(this.playlistName!=null&&AIMPMediaPlayer.DISPLAYLIST_NAME!=null) {
			this.playlistName.setText(AIMPMediaPlayer.DISPLAYLIST_NAME);
		}
	}
	
	/**
	 * Reloads the playlist when topContainer is clicked. Clicks on any other view id are ignored.
	 */
	public void topClick(View v) {
		switch (v.getId()) {
		case R.id.topContainer:
			((AIMPMediaPlayer) mp).loadPlaylist();
			break;
		default:
			break;
		}
	}
}

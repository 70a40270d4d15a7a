/*
 * Remote control for a desktop media player: each user action becomes a command sent through
 * Connection, and the player's state is polled back into PlayerStatus, with Gson parsing the JSON
 * replies. update(online) is the polling entry point. It reads the position twice, one second
 * apart, to tell play from pause, then reads the current song and the volume. The static list
 * fields are shared by every instance and name the target list for playlist, queue, sort and
 * selection commands. Each AsyncTask subclass fetches data in doInBackground and then shows a
 * dialog on the UI thread in onPostExecute.
 */
package at.lorvavik.mediaplayer.aimp;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import at.lorvavik.connection.Connection;
import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.mediaplayer.AbstractPlaylistAdapter;
import at.lorvavik.mediaplayer.DiscogsImageLoader;
import at.lorvavik.mediaplayer.PlayerStatus;
import at.lorvavik.mediaplayer.PlaylistItem;
import at.lorvavik.mediaplayer.aimp.json.CurrentPlaylist;
import at.lorvavik.mediaplayer.aimp.json.Playlist;
import at.lorvavik.mediaplayer.aimp.json.Position;
import at.lorvavik.mediaplayer.aimp.json.SongStatus;
import at.lorvavik.remote.RemoteActivity;
import at.lorvavik.voice.VoiceCmd;

import lorvavik.remote.aimp.lite.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AIMPMediaPlayer extends AbstractMediaPlayer{

	/**
	 * One adapter shared by all instances, created lazily by getPlaylistAdapter from the first
	 * context passed to it.
	 */
	private static AIMPPlaylistAdapter playlistAdapter = null;

	public static String STATUS = "";
	/**
	 * PLAYINGLIST is the list id the player reports, and DISPLAYLIST is the list shown and edited
	 * here. An empty DISPLAYLIST means none has been chosen yet, and update then fills it from
	 * PLAYINGLIST.
	 */
	public static String PLAYINGLIST = "";
	public static String DISPLAYLIST = "";
	public static String DISPLAYLIST_NAME = "";
	public static String PLAYINGFILE = "";
	public static boolean RANDOM = false;
	public static boolean REPEAT = false;

	/**
	 * Last title for which image loading was considered; a different title on a later poll starts
	 * a new load.
	 */
	private static String oldTitle = "";

	/**
	 * Volume saved by mute() and restored by unmute().
	 */
	private static int MUTED_VOL = 0;

	/**
	 * Set by prev() and cleared by next() or by the first title change after it; the value is
	 * handed to the image loader.
	 */
	public boolean prev = false;

	public AIMPMediaPlayer(Context ctx) {
		super(ctx);
	}

	public AIMPMediaPlayer(RemoteActivity ra) {
		super(ra);

	}

	@Override
	public String getShortCut() {

		return "AIMP";
		
	}

	@Override
	public void play() {
		// Local state is set before the command is sent so the UI reacts at once; the next online
		// update recomputes it from the measured progress.
		PlayerStatus.setState(PlayerStatus.STATE.PLAY);
		Connection.execute(getString(R.string.aimp_play));
		notifyDataSetChanged();

	}

	@Override
	public void pause() {
		PlayerStatus.setState(PlayerStatus.STATE.PAUSE);
		Connection.execute(getString(R.string.aimp_pause));
		notifyDataSetChanged();
	}

	@Override
	public void next() {
		prev = false;
		// Progress and max are zeroed until a poll reads the new track, so the seek bar does not
		// show the old track's length.
		PlayerStatus.setProgress(0);
		PlayerStatus.setProgressMax(0);
		Connection.execute(getString(R.string.aimp_next));
		notifyDataSetChanged();

	}

	@Override
	public void prev() {
		prev = true;
		PlayerStatus.setProgress(0);
		PlayerStatus.setProgressMax(0);
		Connection.execute(getString(R.string.aimp_prevous));
		notifyDataSetChanged();

	}

	@Override
	public void stop() {
		// Only the progress is cleared; the max keeps the last track's length.
		PlayerStatus.setProgress(0);
		Connection.execute(getString(R.string.aimp_stop));
		PlayerStatus.setState(PlayerStatus.STATE.STOP);
		notifyDataSetChanged();
		
	}
	

	@Override
	public void shuffle() {
		// Item ids are positions in the displayed list (see updatePlaylist), so the command starts
		// the song at that index of DISPLAYLIST. With a null pick nothing is sent, but listeners
		// are still notified.
		PlaylistItem pi = ((AIMPPlaylistAdapter)getPlaylistAdapter(context)).getRandom();
		if(pi != null){
			Connection.execute(String.format(getString(R.string.aimp_set_song_play), DISPLAYLIST, pi.getId()));
		}
		notifyDataSetChanged();
		
	}

	/**
	 * Online, this makes four requests (two position reads, song, volume) and returns false once
	 * three or more of them fail. Offline, it only advances the local progress by one step. It
	 * blocks its caller for about a second because of the sleep.
	 */
	@Override
	public boolean update(boolean online) {
		if (online) {

			int errorCount = 0;


			errorCount += updateProgress();
			// Captured after the first read so the second read can be compared against it.
			int oldProgress = PlayerStatus.getProgress();


			// The task does nothing in the background; its onPostExecute runs ra.updateView on the
			// UI thread, so the first reading is shown while this thread sleeps.
			ProgressUpdateTask updateTask = new ProgressUpdateTask();
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				updateTask.execute();
			}


			try {
				// Positions are whole seconds, so a playing track advances by at least one between
				// the two reads.
				Thread.sleep(1000);
			} catch (Exception e1) {}

	
			errorCount += updateProgress();
	
	
			// For example, 17 then 18 gives PLAY, and 17 then 17 gives PAUSE. A failed second read
			// leaves the first value in place and so reads as PAUSE.
			PlayerStatus.setState(oldProgress == PlayerStatus.getProgress() ? PlayerStatus.STATE.PAUSE : PlayerStatus.STATE.PLAY);
	
	
			// Both zero, for example right after next() when no read has succeeded, overrides the
			// result with STOP.
			if (PlayerStatus.getProgress() == 0 && PlayerStatus.getMax() == 0) {
				PlayerStatus.setState(PlayerStatus.STATE.STOP);
			}
	
			InputStream is = null;
			try{
				is = Connection.getInputStream(getString(R.string.aimp_get_song_current));

				Gson gson = new Gson();
				Reader reader = new InputStreamReader(is);
				SongStatus song = gson.fromJson(reader, SongStatus.class);

				PlayerStatus.setTitle(song.playingFileName);
				PLAYINGLIST = song.playingList;
				
				
				// Only on the first poll without a chosen list: the playing list is adopted, a
				// playlist refresh starts, and its display name is looked up in the list of
				// playlists with a case-insensitive id match.
				if(DISPLAYLIST.equals("")) {
					DISPLAYLIST = PLAYINGLIST;
					PlaylistUpdateTask playlistUpdateTask = new PlaylistUpdateTask(ra);
					playlistUpdateTask.executeSafe();
					List<Playlist> list = new ArrayList<Playlist>();
					InputStream isList = null;
					try{
						isList = Connection.getInputStream(getString(R.string.aimp_pl_get_list));
	
						Reader listReader = new InputStreamReader(isList);
						list = gson.fromJson(listReader, new TypeToken<List<Playlist>>(){}.getType());
						for(Playlist pl: list){
							if(pl.id.equalsIgnoreCase(DISPLAYLIST)){
								DISPLAYLIST_NAME = pl.name;
								break;
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
					}finally{
						try{
							isList.close();
						}catch(Exception e){}
					}
					
				}
				// Set after the list lookup, so a failure earlier in this block leaves the
				// previous file value.
				PLAYINGFILE = song.playingFile;
			}catch (Exception e) {
				errorCount ++;
			}finally{
				try{
					is.close();
				}catch(Exception e){}
			}



			// The "preview" preference defaults to true. prev is cleared here so it travels only
			// with the first title change after prev().
			if(!oldTitle.equals(PlayerStatus.getTitle())){
				if(prefs.getBoolean("preview", true)){
					DiscogsImageLoader task = new DiscogsImageLoader(prev,this,PlayerStatus.getTitle());
					task.executeSafe();
				}
				prev = false;
				oldTitle = PlayerStatus.getTitle();
			}

	
			// The volume reply is plain text: all lines are joined and parsed as an integer. An
			// unparsable body becomes 0, which also marks the audio as MUTE.
			try{
				is = Connection.getInputStream(getString(R.string.aimp_get_volume));
				BufferedReader rd = new BufferedReader(new InputStreamReader(is));
				StringBuffer sb = new StringBuffer();
				String line = null;
				try {
					while((line = rd.readLine()) != null) {
						sb.append(line);
					}
				} catch (Exception e) {}
					rd.close();
	
					int volume = 0;
					try{
						volume = Integer.parseInt(sb.toString());
					}catch(Exception e){}
					PlayerStatus.setVolume(volume);
					PlayerStatus.setState(volume == 0 ? PlayerStatus.STATE_AUDIO.MUTE : PlayerStatus.STATE_AUDIO.UNMUTE);
			}catch (Exception e) {
				errorCount++;
			}finally{
				try{
					if(is != null)is.close();
				}catch(Exception e){}
			}

			if (errorCount > 2) {
				return false;
			} else {
				return true;
			}
		}else{
			PlayerStatus.increaseProgress();
			return true;
		}
	}
	
	/**
	 * Returns 1 on a failed request and 0 otherwise, so it can be summed into update's errorCount.
	 * Position and length are read as whole seconds, e.g. 17.2215 gives 17. An unparsable value is
	 * stored as 0.
	 */
	private int updateProgress(){
		InputStream is = null;
		try{
			is = Connection.getInputStream(getString(R.string.aimp_get_pos));
			Gson gson = new Gson();
			Reader reader = new InputStreamReader(is);
			Position pos = gson.fromJson(reader, Position.class);
				
			int position = 0;
			try{
				// Each field is parsed separately, so a bad length does not zero a good position.
				position = (int) Double.parseDouble(pos.position);
			}catch(Exception e){}
			int max = 0;
			try{
				max = (int) Double.parseDouble(pos.length);
			}catch(Exception e){}
			
			PlayerStatus.setProgress(position);
			PlayerStatus.setProgressMax(max);
		}catch (Exception e) {
			return 1;
		}finally{
			try{
				is.close();
			}catch(Exception e){}
		}
		return 0;
	}

	@Override
	public List<PlaylistItem> updatePlaylist() {
		List<PlaylistItem> list = new ArrayList<PlaylistItem>();
		InputStream is = null;
		try{
			is = Connection.getInputStream(String.format(getString(R.string.aimp_pl_get_list_song), DISPLAYLIST));
			Gson gson = new Gson();
			Reader reader = new InputStreamReader(is);
			CurrentPlaylist playlist = gson.fromJson(reader, CurrentPlaylist.class);
		
			int count = 0;
			for(at.lorvavik.mediaplayer.aimp.json.PlaylistItem pi : playlist.songs){
				PlaylistItem newPi = new PlaylistItem();
				newPi.setName(pi.name);
				newPi.setId(String.valueOf(count));
				int time = 0;
				try{
					time = Integer.parseInt(pi.length);
					// The length is divided by 1000, for example "215400" becomes 215; an
					// unparsable length gives 0.
					time = time / 1000;
				}catch (Exception e) {}
				newPi.setTime(time);
				list.add(newPi);
				count++;
			}
		}catch (Exception e) {
		}finally{
			try{
				is.close();
			}catch(Exception e){}
		}
		return list;
	}

	@Override
	public AbstractPlaylistAdapter getPlaylistAdapter(Context context) {
		// Context arguments after the first call are ignored.
		if (playlistAdapter == null) {
			playlistAdapter = new AIMPPlaylistAdapter(context);
		}
		return playlistAdapter;
	}

	@Override
	public void mute() {
		// The saved volume is read before setVolume(0) overwrites it; setVolume then marks MUTE.
		MUTED_VOL = PlayerStatus.getVolume();
		setVolume(0);

	}

	@Override
	public void unmute() {
		// Restores only while the volume is still 0, so a volume changed since muting is kept.
		// Before any mute, MUTED_VOL is 0.
		if (PlayerStatus.getVolume() == 0) {
			setVolume(MUTED_VOL);
		}

	}

	@Override
	public void increaseVolume() {
		// The stepped value and the current max go through the two-argument setVolume. UNMUTE is
		// set again afterwards even if that call marked MUTE.
		setVolume(PlayerStatus.addVolume(5), PlayerStatus.getMaxVolume());
		PlayerStatus.setState(PlayerStatus.STATE_AUDIO.UNMUTE);
		updateView();
		
		notifyDataSetChanged();

	}

	@Override
	public void decreaseVolume() {
		setVolume(PlayerStatus.addVolume(-5), PlayerStatus.getMaxVolume());
		PlayerStatus.setState(PlayerStatus.STATE_AUDIO.UNMUTE);
		updateView();
		// Unlike increaseVolume, reaching 0 here ends in MUTE.
		if (PlayerStatus.getVolume() == 0) {
			PlayerStatus.setState(PlayerStatus.STATE_AUDIO.MUTE);
		}

		notifyDataSetChanged();

	}

	@Override
	public void setVolume(int vol, int max) {
		PlayerStatus.setVolume(vol);
		PlayerStatus.setMaxVolume(max);
		Connection.execute(String.format(getString(R.string.aimp_set_volume), String.valueOf(vol)));
		PlayerStatus.setState(PlayerStatus.STATE_AUDIO.UNMUTE);
		if (PlayerStatus.getVolume() == 0) {
			PlayerStatus.setState(PlayerStatus.STATE_AUDIO.MUTE);
		}
		updateView();
	}

	@Override
	public void setVolume(int vol) {
		// Clamped to 0..100, for example 130 becomes 100 and -5 becomes 0.
		if(vol < 0){
			vol = 0;
		}
		if(vol > 100){
			vol = 100;
		}
		PlayerStatus.setVolume(vol);
		Connection.execute(String.format(getString(R.string.aimp_set_volume), String.valueOf(vol)));
		PlayerStatus.setState(PlayerStatus.STATE_AUDIO.UNMUTE);
		if (PlayerStatus.getVolume() == 0) {
			PlayerStatus.setState(PlayerStatus.STATE_AUDIO.MUTE);
		}
		updateView();
	}

	@Override
	public void setProgress(int progress, int max) {
		PlayerStatus.setProgress(progress);
		PlayerStatus.setProgressMax(max);
		Connection.execute(String.format(getString(R.string.aimp_set_pos), String.valueOf(progress)));
		notifyDataSetChanged();
	}

	@Override
	public void increaseProgress() {
		// Five seconds forward, capped at the length, for example 198 of 200 becomes 200. While
		// the max is 0 after next() or prev(), the result is 0.
		int newProg = PlayerStatus.getProgress() + 5;
		if(newProg > PlayerStatus.getMax()){
			newProg = PlayerStatus.getMax();
		}
		setProgress(newProg, PlayerStatus.getMax());

	}

	@Override
	public void decreaseProgress() {
		// Five seconds back with a floor of 0, for example 3 becomes 0.
		int newProg = PlayerStatus.getProgress() - 5;
		if(newProg < 0){
			newProg = 0;
		}
		setProgress(newProg, PlayerStatus.getMax());
	}


	/**
	 * Clearing oldTitle makes the next update treat the current title as new, which reruns the
	 * image loading.
	 */
	public void reset() {
		oldBitmap = null;
		oldTitle = "";

	}

	/**
	 * Used only to run ra.updateView on the UI thread from update.
	 */
	public class ProgressUpdateTask extends AsyncTask<Void, Void, Void>{
		
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (ra != null) {
				ra.updateView();
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * Starts the chain in LoadPlaylistTask: a blocking progress dialog, a fetch of all playlists,
	 * then a chooser.
	 */
	public void loadPlaylist() {
		LoadPlaylistTask loadPlaylistTask = new LoadPlaylistTask();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			loadPlaylistTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			loadPlaylistTask.execute();
		}
	}

	public void delete(PlaylistItem pi) {
		// The item is removed on the server by its index, then from the local adapter, so no
		// reload is needed.
		Connection.execute(String.format(getString(R.string.aimp_pl_del), DISPLAYLIST, pi.getId()));
		((AIMPPlaylistAdapter)getPlaylistAdapter(context)).delete(pi);
	}

	public void moveUp(PlaylistItem pi) {

		// The id is the index, for example "3" moves to 2. At index 0 the command is still sent
		// with the same source and target.
		int newPos = Integer.parseInt(pi.getId());
		if(newPos > 0){
			newPos--;
		}
		Connection.execute(String.format(getString(R.string.aimp_set_song_position), DISPLAYLIST, pi.getId(), newPos));
		((AIMPPlaylistAdapter)getPlaylistAdapter(context)).setPlaylistItemTo(newPos, pi);
	}

	public void moveDown(PlaylistItem pi) {
		int newPos = Integer.parseInt(pi.getId());
		// Bounded by the adapter's last index, so the last item keeps its position.
		if(newPos < getPlaylistAdapter(context).getCount() - 1){
			newPos++;
		}
		Connection.execute(String.format(getString(R.string.aimp_set_song_position), DISPLAYLIST, pi.getId(), newPos));
		((AIMPPlaylistAdapter)getPlaylistAdapter(context)).setPlaylistItemTo(newPos, pi);
		
	}
	/**
	 * onPreExecute shows a non-cancelable dialog, doInBackground fetches the lists, and
	 * onPostExecute dismisses the dialog before showing the chooser.
	 */
	public class LoadPlaylistTask extends AsyncTask<Void, Void, List<Playlist>>{

		private ProgressDialog pd;

		@Override
		protected void onPostExecute(List<Playlist> result) {
			pd.dismiss();
			showSelectDialog(result);
			super.onPostExecute(result);
		}
	
		private void showSelectDialog(final List<Playlist> list){
			// doInBackground never returns null, so only an empty result needs handling: a toast
			// and no dialog.
			if(list.size() == 0){
				Toast.makeText(context, getString(R.string.pldb_not_available), Toast.LENGTH_SHORT).show();
				return;
			}
			String[] array = new String[list.size()];
			int selected = -1;
			for(int i = 0; i < list.size(); i++){
				Playlist pl = list.get(i);
				array[i] = pl.name;
				// Preselects the displayed list by exact id; -1 leaves every entry unchecked.
				if(pl.id.equals(DISPLAYLIST)){
					selected = i;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(getString(at.lorvavik.remote.R.string.prefs_layout_playlist))
			.setSingleChoiceItems(array, selected, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Playlist pl = list.get(which);
					DISPLAYLIST_NAME = pl.name;
					// Both ids are set to the choice, but the next online poll overwrites
					// PLAYINGLIST with the list the player reports.
					PLAYINGLIST = pl.id;
					DISPLAYLIST = pl.id;
					PlaylistUpdateTask playlistUpdateTask = new PlaylistUpdateTask(ra);
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						playlistUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						playlistUpdateTask.execute();
					}
					
					
					dialog.cancel();
				}
			});
			// Uses the positive slot with a cancel label; it only closes the dialog.
			builder.setPositiveButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					
				}
			});
			
			builder.create().show();
		}

	
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(context);
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}
	
		@Override
		protected List<Playlist> doInBackground(Void... params) {
			List<Playlist> list = new ArrayList<Playlist>();
			InputStream is = null;
			try{
				is = Connection.getInputStream(getString(R.string.aimp_pl_get_list));
	
				Gson gson = new Gson();
				Reader reader = new InputStreamReader(is);
				list = gson.fromJson(reader, new TypeToken<List<Playlist>>(){}.getType());
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				try{
					is.close();
				}catch(Exception e){}
			}
			// A null parse result is replaced by an empty list.
			return list == null ? new ArrayList<Playlist>() : list;
		}
	}

	public void showSortDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.pl_sort))
		.setItems(R.array.sort_list, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				// The title key is the default, so an index outside 0..5 still sends a title sort.
				// The order of R.array.sort_list must match these cases.
				String str = getString(R.string.aimp_pl_sort_title);
				switch (which) {
				case 0:
					str = getString(R.string.aimp_pl_sort_title);
					break;
				case 1:
					str = getString(R.string.aimp_pl_sort_filename);
					break;
				case 2:
					str = getString(R.string.aimp_pl_sort_duration);
					break;
				case 3:
					str = getString(R.string.aimp_pl_sort_artist);
					break;
				case 4:
					str = getString(R.string.aimp_pl_sort_inverse);
					break;	
				case 5:
					str = getString(R.string.aimp_pl_sort_random);
					break;
				default:
					break;
				}
				Connection.execute(String.format(getString(R.string.aimp_pl_sort), str, DISPLAYLIST));
				
				// After the sort command, the displayed list is refreshed so its order matches the
				// server.
				PlaylistUpdateTask playlistUpdateTask = new PlaylistUpdateTask(ra, 200);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					playlistUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					playlistUpdateTask.execute();
				}

			}
		});
		builder.create().show();
		
	}

	

	@Override
	public void parseCommand(String[] split) {
		List<VoiceCmd> list = new ArrayList<VoiceCmd>();
		boolean accept = true;
		for(String text : split){
			VoiceCmd vcmd = new VoiceCmd(text);
			list.add(vcmd);
			if(vcmd.isUnknown(context)){
				accept = false;
				break;
			}
		}
		if(accept){
			parseCommands(list);
		}

	}
	/**
	 * Each command consumes the number words right after it and i skips past them. Seconds,
	 * minutes and hours come in that order: "position 30 2" gives 30 + 2*60 = 150 seconds. Numbers
	 * past the third are ignored, and a command not matched below does nothing.
	 */
	public void parseCommands(List<VoiceCmd> vcmdList) {
		for(int i = 0; i < vcmdList.size(); i++){
			VoiceCmd vcmd = vcmdList.get(i);

			List<Integer> intList = new ArrayList<Integer>();
			for(int j = i+1; j < vcmdList.size(); j++){
				VoiceCmd nextCmd = vcmdList.get(j);
				if(nextCmd.isNumber(context)){
					intList.add(nextCmd.getNumber(context));
					i++;
				}else{
					break;
				}
			}
			String cmd = vcmd.getCMD(context);
			if(cmd.equalsIgnoreCase("playpause")){
				if(!PlayerStatus.isPlaying()){
					play();
				}else{
					pause();
				}
			}else if(cmd.equalsIgnoreCase("play")){
				if(!PlayerStatus.isPlaying()){
					play();
				}
			}else if(cmd.equalsIgnoreCase("pause")){
				if(PlayerStatus.isPlaying()){
					pause();
				}
			}else if(cmd.equalsIgnoreCase("next")){
				next();
			}else if(cmd.equalsIgnoreCase("previous")){
				prev();
			}else if(cmd.equalsIgnoreCase("increase vol")){
				increaseVolume();
			}else if(cmd.equalsIgnoreCase("decrease vol")){
				decreaseVolume();
			}else if(cmd.equalsIgnoreCase("mute")){
				mute();
			}else if(cmd.equalsIgnoreCase("random")){
				shuffle();
			}else if(cmd.equalsIgnoreCase("volume")){
				int vol = 0;
				if(intList.size() > 0){
					vol = intList.get(0);
					// Passes through the unclamped two-argument setVolume; "volume" with no number
					// does nothing.
					setVolume(vol, PlayerStatus.getMaxVolume());
				}
			}else if(cmd.equalsIgnoreCase("position")){
				int seconds = 0;
				if(intList.size() > 0){
					seconds += intList.get(0);
				}
				if(intList.size() > 1){
					seconds += intList.get(1) * 60;
				}
				if(intList.size() > 2){
					seconds += intList.get(2) * 3600;
				}
				if(intList.size() > 0){
					setProgress(seconds, PlayerStatus.getMax());
					updateView();
				}
			}else if(cmd.equalsIgnoreCase("jump")){
				int seconds = 0;
				if(intList.size() > 0){
					seconds += intList.get(0);
				}
				if(intList.size() > 1){
					seconds += intList.get(1) * 60;
				}
				if(intList.size() > 2){
					seconds += intList.get(2) * 3600;
				}
				if(intList.size() > 0){
					// jump adds to the current progress, while position sets an absolute time.
					setProgress(PlayerStatus.getProgress() + seconds, PlayerStatus.getMax());
					updateView();
				}
			}
		}
	}

	public void addToQueue(PlaylistItem pi) {
		// The id is the item's index within DISPLAYLIST.
		Connection.execute(String.format(context.getString(R.string.aimp_pl_queue_add), DISPLAYLIST, pi.getId()));
	}

	public void removeFromQueue(PlaylistItem pi) {
		Connection.execute(String.format(context.getString(R.string.aimp_pl_queue_remove), DISPLAYLIST, pi.getId()));
	}
	
	/**
	 * Reads the current shuffle and repeat flags, then shows a multi-choice dialog preset with
	 * them; each toggle is sent at once.
	 */
	public class OrderTask extends AsyncTask<Void, Void, Void>{
		/**
		 * These shadow the outer static RANDOM and REPEAT, so this task never changes the outer
		 * fields.
		 */
		private boolean RANDOM = false;
		private boolean REPEAT = false;
		private ProgressDialog pd;
	
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(context);
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}
	
		@Override
		protected Void doInBackground(Void... params) {
			InputStream is = null;
			try{
				
				is = Connection.getInputStream(getString(R.string.aimp_get_status_current));
				Gson gson = new Gson();
				Reader reader = new InputStreamReader(is);
				at.lorvavik.mediaplayer.aimp.json.Status status = gson.fromJson(reader, at.lorvavik.mediaplayer.aimp.json.Status.class);

				// "1" means on. A failed request leaves both false, and the dialog then shows them
				// unchecked.
				RANDOM = status.randomFile.equals("1");
				REPEAT = status.repeatFile.equals("1");
				
			}catch (Exception e){
				e.printStackTrace();
			}finally{
				try{
					is.close();
				}catch(Exception e){}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			showSelectDialog();
			super.onPostExecute(result);
		}
	
		private void showSelectDialog(){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
	
			boolean[] selected = {RANDOM, REPEAT};
			builder.setTitle(getString(R.string.extra_order));
			builder.setMultiChoiceItems(R.array.order_list, selected, new DialogInterface.OnMultiChoiceClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					String status = getString(R.string.aimp_status_shuffle);
					String value = "0";
					// Index 0 is shuffle and any higher index is repeat, so R.array.order_list
					// must keep that order.
					if(which > 0){
						status = getString(R.string.aimp_status_repeat);
					}
					if(isChecked){
						value = "1";
					}
					Connection.execute(String.format(getString(R.string.aimp_set_custom_status), status, value));
				}
			});
			builder.setPositiveButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					
				}
			});
			
			builder.create().show();
		}
	}



	public void order() {
		OrderTask orderTask = new OrderTask();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			orderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			orderTask.execute();
		}
	}

	/**
	 * vals, state and R.array.equalizer_list are parallel: entry i pairs a default value and a
	 * state id with a label, so all three need the same length, 25 here. A default stays in place
	 * when its read fails.
	 */
	public class EqualizerTask extends AsyncTask<Void, Void, Void>{
		private int[] vals = {50, 50, 0, 0, 0 , 0 , 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50};
		private int[] state = {2, 3, 6, 7, 8 , 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28};
		private ProgressDialog pd;
		

	
	
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(context);
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}
	
		@Override
		protected Void doInBackground(Void... params) {
			for(int i = 0; i < vals.length; i++){
				// 25 sequential requests, one per id, all before the dialog appears.
				vals[i] = loadVal(state[i], vals[i]);
			}
			return null;
		}
		
		/**
		 * Returns defaultVal when the request fails or the body does not parse as an integer.
		 */
		private int loadVal(int which, int defaultVal){
			InputStream is = null;
			int val = defaultVal;
			try{
				is = Connection.getInputStream(String.format(getString(R.string.aimp_get_custom_status), which));
				BufferedReader rd = new BufferedReader(new InputStreamReader(is));
				StringBuffer sb = new StringBuffer();
				String line = null;
	
				try {
					while((line = rd.readLine()) != null) {
						sb.append(line);
					}
				} catch (Exception e) {
				}
	
				rd.close();
				val = defaultVal;
				try{
					val = Integer.parseInt(sb.toString());
				}catch (Exception e) {}
			}catch (Exception e) {
			}finally{
				try{
					if(is != null)is.close();
				}catch(Exception e){}
			}
			return val;
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			showEqualizerDialog();
			super.onPostExecute(result);
		}
	
		private void showEqualizerDialog(){
			// The dialog needs the activity's inflater; without ra, only the progress dialog is
			// dismissed.
			if (ra == null) {
				return;
			}
	
			String[] names = context.getResources().getStringArray(R.array.equalizer_list);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

	
	
			LayoutInflater inflater = ra.getLayoutInflater();
			View view = inflater.inflate(R.layout.equalizer_container, null);
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.equalizeContainer);
	
			for(int i = 0; i < vals.length; i++){
				View v = inflater.inflate(R.layout.equalizer, null);
				TextView tv = (TextView) v.findViewById(R.id.title);
				final TextView percent = (TextView) v.findViewById(R.id.percent);
	
				SeekBar sb = (SeekBar) v.findViewById(R.id.seekBar);
				tv.setText(names[i]);
				final int s = state[i];
	
				sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
	
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
	
					}
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Pads to a fixed width: 5 becomes "  5%", 50 becomes " 50%", and 100
						// becomes "100%".
						percent.setText(((progress < 10) ? " " : "") + "" + ((progress < 100) ? " " : "") + progress + "%");
						// The listener is set before setProgress below, so the initial value
						// updates the label without sending a command.
						if(fromUser){
							Connection.execute(String.format(getString(R.string.aimp_set_custom_status), s, progress));
						}
					}
				});
	
				sb.setMax(100);
				sb.setProgress(vals[i]);
				ll.addView(v);
	
			}
	
			// OK and Cancel do nothing because each change was sent live; the neutral button
			// resets all bands.
			builder.setView(view).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int id) {
					// Nothing
					
				}
			}).setNeutralButton(R.string.defaultText, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int id) {
	
					EqualizerDefaultTask updateTask = new EqualizerDefaultTask();
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						updateTask.execute();
					}
					
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int id) {
					// Nothing
					
				}
			});
			builder.create().show();
		}
	}

	/**
	 * Sends the same defaults as EqualizerTask's initial arrays, which are kept as a separate copy
	 * here. An open dialog's bars are not moved.
	 */
	public class EqualizerDefaultTask extends AsyncTask<Void, Void, Void>{
		private int[] vals = {50, 50, 0, 0, 0 , 0 , 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50, 50};
		private int[] state = {2, 3, 6, 7, 8 , 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28};

		@Override
		protected Void doInBackground(Void... params) {
			for(int i = 0; i < vals.length; i++){
				Connection.execute(String.format(getString(R.string.aimp_set_custom_status), state[i], vals[i]));
			}
			return null;
		}
		
	}



	/**
	 * Bands are loaded in the background first; the dialog opens when they are done.
	 */
	public void loadEqualizer() {
		EqualizerTask equalizerTask = new EqualizerTask();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			equalizerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			equalizerTask.execute();
		}
	}
	

}

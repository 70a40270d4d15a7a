/*
 * Runs a background loop that polls the media player once per second and publishes each tick to
 * the UI thread, where the activity's view and playlist selection are refreshed. A preference sets
 * how many ticks pass between the ticks that pass true to update.
 */
package at.lorvavik.remote;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.mediaplayer.PlayerStatus;

public class MyUpdateTask extends AsyncTask<Void, Void, Void> 
{
	private AbstractMediaPlayer mp;
	private AbstractRemoteActivity remote;
	private boolean interrupt = false; 
	private SharedPreferences prefs;
	private boolean cancel = false;
	private int count = 0; 
	
	public MyUpdateTask(AbstractRemoteActivity remote, AbstractMediaPlayer mp)
	{
		this.remote = remote;
		this.mp = mp;
		prefs = PreferenceManager.getDefaultSharedPreferences(remote);
	}
	
	@Override
	protected void onProgressUpdate(Void... values) 
	{
		remote.updateView();
		mp.updatePlaylistSelection(remote);
	}

	@Override
	protected void onCancelled() {cancel = true;super.onCancelled();}
	
	public void interrupt(boolean val)
	{
		this.interrupt = val;
		// Resetting to 0 makes the next tick's count 1, so the first update after resuming passes
		// true.
		if(!val)
			this.count = 0; 
	}
	
	@Override
	protected Void doInBackground(Void... params) 
	{
		while(!cancel && !isCancelled())
		{
			int update = Integer.valueOf(prefs.getString("update", "5")); 
			try{Thread.sleep(1000);} catch(Exception e){}
			count++;
			// With update "5", count runs 1,2,3,4,0,1,..., so update(true) comes every fifth tick;
			// with "1" count always stays 0, which is why update == 1 is checked separately below.
			count %= update; 
			
			if(PlayerStatus.isPlaying() && PlayerStatus.getProgress()==PlayerStatus.getMax())
			{
				// At the end of a playing track, count 1 forces update(true) on this tick, and
				// progress restarts at 0.
				count = 1; 
				PlayerStatus.setProgress(0);
			}
			
			if(!cancel && !isCancelled())
			{
				mp.update((count==1 || update == 1) && !interrupt);
			    publishProgress();
			}
		}
		return null;
	}

}

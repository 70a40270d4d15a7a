package at.lorvavik.remote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.mediaplayer.PlayerStatus;

/**
 * The remote page: title, position, state, volume, transport buttons, seek bar and extras.
 */
public class FragmentRemote extends AbstractRemoteFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	public static FragmentRemote newInstance() {
		return new FragmentRemote();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_remote, container, false);
		int[] buttons = {R.id.prev, R.id.playPause, R.id.next, R.id.volDown, R.id.mute, R.id.volUp};
		for (int id : buttons) {
			v.findViewById(id).setOnClickListener(this);
		}
		((SeekBar) v.findViewById(R.id.seekBar)).setOnSeekBarChangeListener(this);
		RemoteActivity ra = getRemote();
		ViewGroup extras = (ViewGroup) v.findViewById(R.id.extras);
		for (int i = 0; i < ra.extraNames.size(); i++) {
			ra.addExtraButton(extras, ra.extraNames.get(i), ra.extraDrawables.get(i));
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getRemote().updateView();
	}

	public void onClick(View v) {
		AbstractMediaPlayer mp = getRemote().mp;
		int id = v.getId();
		if (id == R.id.playPause) {
			if (PlayerStatus.isPlaying()) {
				mp.pause();
			} else {
				mp.play();
			}
		} else if (id == R.id.prev) {
			mp.prev();
		} else if (id == R.id.next) {
			mp.next();
		} else if (id == R.id.volUp) {
			mp.increaseVolume();
		} else if (id == R.id.volDown) {
			mp.decreaseVolume();
		} else if (id == R.id.mute) {
			if (PlayerStatus.isMuted()) {
				mp.unmute();
			} else {
				mp.mute();
			}
		}
		getRemote().getUpdateTask().interrupt(false);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		// No full update while the user drags, so the bar is not pulled back.
		getRemote().getUpdateTask().interrupt(true);
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		getRemote().mp.setProgress(seekBar.getProgress(), PlayerStatus.getMax());
		getRemote().getUpdateTask().interrupt(false);
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}
}

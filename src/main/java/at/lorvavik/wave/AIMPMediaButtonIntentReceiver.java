/*
 * Maps media-button actions onto an AIMP player from getMediaPlayer, forwarding next, previous,
 * play, pause and stop to mp. Play and pause also record the new state in the shared PlayerStatus.
 * playpause reads that state to choose between them, so the toggle is only right while
 * PlayerStatus stays current. Close, eject, fast-forward, record and rewind do nothing.
 */
package at.lorvavik.wave;

import android.content.Context;

import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.mediaplayer.PlayerStatus;
import at.lorvavik.mediaplayer.aimp.AIMPMediaPlayer;

public class AIMPMediaButtonIntentReceiver extends
		AbstractMediaButtonIntentReceiver {

	@Override
	protected void next() {
		this.mp.next();
	}

	@Override
	protected void prev() {
		this.mp.prev();
	}

	@Override
	protected void play() {
		this.mp.play();
		PlayerStatus.setState(PlayerStatus.STATE.PLAY);
	}

	@Override
	protected void playpause() {
		if(PlayerStatus.isPlaying()){
			this.pause();
		}else{
			this.play();
		}
	}

	@Override
	protected void stop() {
		this.mp.stop();
	}

	@Override
	protected void pause() {
		this.mp.pause();
		PlayerStatus.setState(PlayerStatus.STATE.PAUSE);
	}

	@Override
	protected AbstractMediaPlayer getMediaPlayer(Context ctx) {
		return new AIMPMediaPlayer(ctx);
	}

	@Override
	protected void close() {
		
	}

	@Override
	protected void eject() {
		
	}

	@Override
	protected void fastforward() {
		
	}

	@Override
	protected void record() {
		
	}

	@Override
	protected void rewind() {
		
	}
}

package at.lorvavik.mediaplayer;

import android.graphics.Bitmap;

/**
 * What the app knows of the player: play state, mute state, position and length in seconds,
 * title, cover and volume.
 */
public class PlayerStatus {

	public enum STATE { PLAY, PAUSE, STOP }

	public enum STATE_AUDIO { MUTE, UNMUTE }

	private static STATE state = STATE.STOP;
	private static STATE_AUDIO audio = STATE_AUDIO.UNMUTE;
	private static int progress = 0;
	private static int max = 0;
	private static String title = "";
	private static String subtitle = "";
	private static Bitmap bitmap = null;
	private static int volume = 0;
	private static int maxVolume = 100;

	public static void setState(STATE s) {state = s;}
	public static STATE getState() {return state;}
	public static boolean isPlaying() {return state == STATE.PLAY;}
	public static void setState(STATE_AUDIO s) {audio = s;}
	public static boolean isMuted() {return audio == STATE_AUDIO.MUTE;}

	public static int getProgress() {return progress;}
	public static void setProgress(int p) {progress = p;}
	public static int getMax() {return max;}
	public static void setProgressMax(int m) {max = m;}

	/**
	 * One second further while playing, never past the length.
	 */
	public static void increaseProgress() {
		if (isPlaying() && progress < max) {
			progress++;
		}
	}

	public static String getTitle() {return title;}
	public static void setTitle(String t) {title = t == null ? "" : t;}
	public static String getSubtitle() {return subtitle;}
	public static Bitmap getBitmap() {return bitmap;}
	public static void setBitmap(Bitmap b) {bitmap = b;}

	public static int getVolume() {return volume;}
	public static void setVolume(int v) {volume = v;}
	public static int getMaxVolume() {return maxVolume;}
	public static void setMaxVolume(int m) {maxVolume = m;}

	/**
	 * Changes the volume by delta within 0..max and returns the new volume.
	 */
	public static int addVolume(int delta) {
		volume = Math.max(0, Math.min(maxVolume, volume + delta));
		return volume;
	}
}

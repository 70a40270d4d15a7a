package at.lorvavik.homemedia.util;

/**
 * Screens of the companion media app.
 */
public enum HomeMediaComponents {
	MUSIC("at.lorvavik.homemedia.music.MusicActivity");

	private String value;

	HomeMediaComponents(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}

package at.lorvavik.mediaplayer;

/**
 * A song of a playlist: its id, name and length in seconds.
 */
public class PlaylistItem {
	private String id = "";
	private String name = "";
	private int time = 0;

	public String getId() {return id;}
	public void setId(String id) {this.id = id;}
	public String getName() {return name;}
	public void setName(String name) {this.name = name;}
	public int getTime() {return time;}
	public void setTime(int time) {this.time = time;}
}

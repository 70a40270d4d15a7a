/*
 * Gson model of a reply listing playlists under the playlist key.
 */
package at.lorvavik.mediaplayer.aimp.json;

import java.util.List;

public class Playlists {
	public String query;
	public List<Playlist> playlist;

}

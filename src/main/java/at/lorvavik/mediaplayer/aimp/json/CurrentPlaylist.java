/*
 * Gson model of a playlist reply: query, status and the songs in it.
 */
package at.lorvavik.mediaplayer.aimp.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CurrentPlaylist {
	public String query;
	@SerializedName("status")
	public String status;
	public List<PlaylistItem> songs;

}

/*
 * Gson model of one song: its name and length, plus query.
 */
package at.lorvavik.mediaplayer.aimp.json;

import com.google.gson.annotations.SerializedName;

public class PlaylistItem {
	@SerializedName("name")
	public String name;
	@SerializedName("length")
	public String length;

	public String query;

}

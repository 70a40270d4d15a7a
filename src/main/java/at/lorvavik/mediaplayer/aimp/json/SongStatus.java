/*
 * Gson model of song status; the capitalised keys PlayingFile, PlayingList and PlayingFileName map
 * to camel-case fields.
 */
package at.lorvavik.mediaplayer.aimp.json;

import com.google.gson.annotations.SerializedName;

public class SongStatus {
	public String query;
	@SerializedName("PlayingFile")
	public String playingFile;
	@SerializedName("status")
	public String status;
	@SerializedName("PlayingList")
	public String playingList;
	@SerializedName("PlayingFileName")
	public String playingFileName;
	@SerializedName("length")
	public String length;

}

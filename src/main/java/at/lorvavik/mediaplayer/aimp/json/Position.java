/*
 * Gson model of playback position and track length, kept as strings though the sample sends
 * decimal numbers.
 */
package at.lorvavik.mediaplayer.aimp.json;

import com.google.gson.annotations.SerializedName;

public class Position {
	public String query;
	@SerializedName("position")
	public String position;
	@SerializedName("length")
	public String length;
	/*
	 * { "position":17.221500, "query":"/position", "length":183.818800 }
	 */

}

/*
 * Gson model of the status field plus the RandomFile and RepeatFile values, all read as strings.
 */
package at.lorvavik.mediaplayer.aimp.json;

import com.google.gson.annotations.SerializedName;

public class Status {
	@SerializedName("status")
	public String status;
	@SerializedName("RandomFile")
	public String randomFile;
	@SerializedName("RepeatFile")
	public String repeatFile;

}

package at.lorvavik.mediaplayer.aimp.json;

import com.google.gson.annotations.SerializedName;

public class Status {
	/**
	 * The status key is read into a field named position.
	 */
	@SerializedName("status")
	public String position;
	@SerializedName("RandomFile")
	public String randomFile;
	@SerializedName("RepeatFile")
	public String repeatFile;

}

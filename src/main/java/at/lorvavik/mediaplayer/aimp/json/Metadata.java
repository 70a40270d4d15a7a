/*
 * Gson model holding only the result_type field of a reply.
 */
package at.lorvavik.mediaplayer.aimp.json;

import com.google.gson.annotations.SerializedName;

public class Metadata {
	@SerializedName("result_type")
	public String resultType;

}

/*
 * Gson model of one playlist entry. The fields are strings, though the sample below sends numeric
 * id, size and duration; Gson's string reading accepts those.
 */
package at.lorvavik.mediaplayer.aimp.json;

import com.google.gson.annotations.SerializedName;

public class Playlist {
	public String query;
	@SerializedName("id")
	public String id;
	@SerializedName("name")
	public String name;
	@SerializedName("duration")
	public String duration;
	@SerializedName("size")
	public String size;
	/*[{"name":"Last","id":0,"size":0,"duration":0},
	 * {"name":"Standard","id":1,"size":12,"duration":3094},
	 * {"name":"Quadro.tv","id":2,"size":18,"duration":5908},
	 * {"name":"Cartoons","id":3,"size":383,"duration":92910}]
	 * 
	 */

}

package at.lorvavik.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

/**
 * Points Connection at the server that Server.set stored.
 */
public class WebConnection {

	public static void initialize(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Connection.baseUrl = "http://" + prefs.getString("ip", "") + ":" + prefs.getString("port_rest", "");
		String user = prefs.getString("user", "");
		// Basic authentication only when a user is set.
		Connection.authorization = user.length() == 0 ? null : "Basic " + Base64.encodeToString(
				(user + ":" + prefs.getString("password", "")).getBytes(), Base64.NO_WRAP);
	}
}

package at.lorvavik.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import at.lorvavik.dialog.util.MyAsyncTask;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Looks the title up in the music database and shows the first hit's cover. No hit or a failed
 * request leaves no cover. The database's address is the "cover_server" setting.
 */
public class DiscogsImageLoader extends MyAsyncTask<Void, Void, Bitmap> {

	public static final String DEFAULT_SERVER = "https://api.discogs.com";

	private boolean prev;
	private AbstractMediaPlayer mp;
	private String title;

	public DiscogsImageLoader(boolean prev, AbstractMediaPlayer mp, String title) {
		this.prev = prev;
		this.mp = mp;
		this.title = title;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		InputStream is = null;
		try {
			is = new URL(mp.prefs.getString("cover_server", DEFAULT_SERVER) + "/database/search?type=release&q="
					+ URLEncoder.encode(title, "UTF-8")).openStream();
			JsonArray results = JsonParser.parseReader(new InputStreamReader(is)).getAsJsonObject().getAsJsonArray("results");
			is.close();
			if (results.size() == 0) {
				return null;
			}
			is = new URL(results.get(0).getAsJsonObject().get("cover_image").getAsString()).openStream();
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				is.close();
			} catch (Exception e) {}
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		mp.oldBitmap = PlayerStatus.getBitmap();
		PlayerStatus.setBitmap(result);
		if (mp.ra != null) {
			mp.ra.showCover(prev);
		}
	}
}

package at.lorvavik.connection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the server that WebConnection.initialize has set. execute sends its requests one
 * after another on a single background thread, in the order they were given.
 */
public class Connection {

	static String baseUrl = "";
	static String authorization = null;

	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * GETs the path from the server. Throws when the server can't be reached or answers an error.
	 */
	public static InputStream getInputStream(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
		connection.setConnectTimeout(3000);
		connection.setReadTimeout(5000);
		if (authorization != null) {
			connection.setRequestProperty("Authorization", authorization);
		}
		return connection.getInputStream();
	}

	public static void execute(final String path) {
		executor.execute(new Runnable() {
			public void run() {
				try {
					getInputStream(path).close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}

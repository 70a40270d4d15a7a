/*
 * Stand-in for the online music database that DiscogsImageLoader asks for covers: a small HTTP
 * server on 127.0.0.1 that searches the titles of covers.txt and serves a plain PNG per hit.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class CoverStub {

	private final List<String[]> covers = new ArrayList<>();
	private final HttpServer server;
	/** Searches asked so far. */
	public volatile int searches = 0;

	public CoverStub(int port, String data) throws IOException {
		for (String line : Files.readAllLines(Paths.get(data), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && line.contains("|")) {
				covers.add(line.split("\\|"));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		String type = "application/json";
		// No key or token is checked here, unlike the Discogs database search, which requires
		// authentication. A hit is any listed title that the query contains, ignoring case.
		if (path.equals("/database/search")) {
			searches++;
			String q = PlayerStub.query(exchange).getOrDefault("q", "").toLowerCase();
			StringBuilder results = new StringBuilder();
			for (int i = 0; i < covers.size(); i++) {
				if (q.contains(covers.get(i)[0].toLowerCase())) {
					results.append(results.length() > 0 ? "," : "").append("{\"title\":\"").append(PlayerStub.esc(covers.get(i)[0]))
							.append("\",\"cover_image\":\"").append(url()).append("/image/").append(i).append(".png\"}");
				}
			}
			body = ("{\"results\":[" + results + "]}").getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/image/")) {
			int i = Integer.parseInt(path.substring(7, path.length() - 4));
			BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 64; x++) {
				for (int y = 0; y < 64; y++) {
					image.setRGB(x, y, Integer.parseInt(covers.get(i)[1], 16));
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			body = png.toByteArray();
			type = "image/png";
		}
		if (body == null) {
			PlayerStub.send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		PlayerStub.send(exchange, 200, body);
	}
}

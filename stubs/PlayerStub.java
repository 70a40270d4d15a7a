/*
 * Stand-in for the desktop media player (see DESIGN.md, "Protocol"): a small HTTP server on
 * 127.0.0.1 that keeps the player's state (playlists read from player.txt, the playing song,
 * play/pause/stop, a position that runs with the clock, volume, custom statuses, the queue) and
 * answers the app's requests from it.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Serves every request through handle, which holds the object's lock, and turns a null reply into
 * 404 and any RuntimeException into 400 with the exception text. Time does not advance by itself:
 * position() adds the milliseconds since the last seek to the stored offset. Only when a call
 * finds the song's length passed does it restart the song under repeat or move on, taking the
 * queue first, then a random song under shuffle, else the next one with wrap-around. Since handle
 * reads position() first, any request can change the current song. The data file is read once,
 * skipping '#' and blank lines; 'list ' opens a playlist, other lines are
 * file|artist|title|seconds, and a '+' prefix puts a song in the library only. An 'id' parameter
 * indexes lists except on /custom paths.
 */
public class PlayerStub {

	public static final int SHUFFLE = 29, REPEAT = 30;

	public static class Song {
		public final String file, artist, title;
		public final double length;

		Song(String[] f) {
			file = f[0];
			artist = f[1];
			title = f[2];
			length = Double.parseDouble(f[3]);
		}

		public String name() {
			return artist + " - " + title;
		}
	}

	public static class Playlist {
		public final int id;
		public final String name;
		public final List<Song> songs = new ArrayList<>();

		Playlist(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	public final Map<String, Song> library = new LinkedHashMap<>();
	public final List<Playlist> lists = new ArrayList<>();
	public final Map<Integer, Integer> custom = new HashMap<>();
	public final Deque<Song> queue = new ArrayDeque<>();
	public Playlist playingList;
	public Song current;
	public String state = "stop";
	public int volume = 50;
	private double position;
	private long since;
	private final Random random = new Random();
	private final HttpServer server;

	public PlayerStub(int port, String data) throws IOException {
		Playlist list = null;
		for (String line : Files.readAllLines(Paths.get(data), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			} else if (line.startsWith("list ")) {
				lists.add(list = new Playlist(lists.size(), line.substring(5)));
			} else {
				Song song = new Song((line.startsWith("+") ? line.substring(1) : line).split("\\|"));
				library.put(song.file, song);
				if (!line.startsWith("+")) {
					list.songs.add(song);
				}
			}
		}
		playingList = lists.get(0);
		current = playingList.songs.get(0);
		for (int id = 2; id <= 28; id++) {
			custom.put(id, id >= 6 && id <= 9 ? 0 : 50);
		}
		custom.put(SHUFFLE, 0);
		custom.put(REPEAT, 0);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The position in seconds, running while playing; at a song's end the next one starts. */
	public synchronized double position() {
		if (!state.equals("play")) {
			return position;
		}
		double pos = position + (System.currentTimeMillis() - since) / 1000.0;
		if (pos >= current.length) {
			if (custom.get(REPEAT) == 0) {
				next();
			} else {
				seek(0);
			}
			return 0;
		}
		return pos;
	}

	private void seek(double pos) {
		position = pos;
		since = System.currentTimeMillis();
	}

	private void play(Playlist list, Song song) {
		playingList = list;
		current = song;
		state = "play";
		seek(0);
	}

	private void next() {
		List<Song> songs = playingList.songs;
		if (!queue.isEmpty()) {
			Song song = queue.poll();
			play(listOf(song), song);
		} else if (custom.get(SHUFFLE) == 1) {
			play(playingList, songs.get(random.nextInt(songs.size())));
		} else {
			play(playingList, songs.get((songs.indexOf(current) + 1) % songs.size()));
		}
	}

	private Playlist listOf(Song song) {
		for (Playlist list : lists) {
			if (list.songs.contains(song)) {
				return list;
			}
		}
		return playingList;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String reply;
		int code = 200;
		try {
			reply = handle(exchange.getRequestURI().getPath(), query(exchange));
			if (reply == null) {
				code = 404;
				reply = "not found";
			}
		} catch (RuntimeException e) {
			code = 400;
			reply = String.valueOf(e);
		}
		send(exchange, code, reply.getBytes(StandardCharsets.UTF_8));
	}

	/** The decoded parameters of the request's query. */
	static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				q.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
			}
		}
		return q;
	}

	static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	/** The reply to one request, or null for 404. */
	public synchronized String handle(String path, Map<String, String> q) {
		double pos = position();
		Playlist list = q.containsKey("id") && !path.startsWith("/custom") ? lists.get(Integer.parseInt(q.get("id"))) : null;
		switch (path) {
		case "/play":
			if (!state.equals("play")) {
				seek(state.equals("pause") ? pos : 0);
				state = "play";
			}
			return "";
		case "/pause":
			if (state.equals("play")) {
				seek(pos);
				state = "pause";
			}
			return "";
		case "/stop":
			state = "stop";
			seek(0);
			return "";
		case "/next":
			next();
			return "";
		case "/prev":
			List<Song> songs = playingList.songs;
			play(playingList, songs.get((Math.max(songs.indexOf(current), 0) + songs.size() - 1) % songs.size()));
			return "";
		case "/position":
			boolean stopped = state.equals("stop");
			return "{\"query\":\"/position\",\"position\":" + (stopped ? 0 : pos) + ",\"length\":" + (stopped ? 0 : current.length) + "}";
		case "/position/set":
			seek(Math.max(0, Math.min(current.length, Double.parseDouble(q.get("value")))));
			return "";
		case "/volume":
			return String.valueOf(volume);
		case "/volume/set":
			volume = Math.max(0, Math.min(100, Integer.parseInt(q.get("value"))));
			return "";
		case "/song":
			return "{\"query\":\"/song\",\"PlayingList\":" + playingList.id + ",\"PlayingFile\":" + playingList.songs.indexOf(current)
					+ ",\"PlayingFileName\":\"" + esc(current.name()) + "\",\"status\":\"" + state + "\",\"length\":" + (long) (current.length * 1000) + "}";
		case "/status":
			return "{\"status\":\"" + state + "\",\"RandomFile\":\"" + custom.get(SHUFFLE) + "\",\"RepeatFile\":\"" + custom.get(REPEAT) + "\"}";
		case "/custom":
			return String.valueOf(custom.get(Integer.parseInt(q.get("id"))));
		case "/custom/set":
			custom.put(Integer.parseInt(q.get("id")), Integer.parseInt(q.get("value")));
			return "";
		case "/playlists":
			StringBuilder sb = new StringBuilder("[");
			for (Playlist pl : lists) {
				double duration = 0;
				for (Song s : pl.songs) {
					duration += s.length;
				}
				sb.append(sb.length() > 1 ? "," : "").append("{\"name\":\"").append(esc(pl.name)).append("\",\"id\":").append(pl.id)
						.append(",\"size\":").append(pl.songs.size()).append(",\"duration\":").append((long) duration).append("}");
			}
			return sb.append("]").toString();
		case "/playlist":
			StringBuilder songsJson = new StringBuilder();
			for (Song s : list.songs) {
				songsJson.append(songsJson.length() > 0 ? "," : "").append("{\"name\":\"").append(esc(s.name()))
						.append("\",\"length\":").append((long) (s.length * 1000)).append("}");
			}
			return "{\"query\":\"/playlist\",\"status\":\"ok\",\"songs\":[" + songsJson + "]}";
		case "/playlist/play":
			play(list, list.songs.get(Integer.parseInt(q.get("index"))));
			return "";
		case "/playlist/add":
			Song song = library.get(q.get("file"));
			if (song == null) {
				return null;
			}
			list.songs.add(song);
			return "";
		case "/playlist/delete":
			list.songs.remove(Integer.parseInt(q.get("index")));
			return "";
		case "/playlist/move":
			list.songs.add(Integer.parseInt(q.get("to")), list.songs.remove(Integer.parseInt(q.get("index"))));
			return "";
		case "/queue/add":
			queue.add(list.songs.get(Integer.parseInt(q.get("index"))));
			return "";
		case "/queue/remove":
			queue.remove(list.songs.get(Integer.parseInt(q.get("index"))));
			return "";
		case "/playlist/sort":
			sort(list.songs, q.get("by"));
			return "";
		default:
			return null;
		}
	}

	private void sort(List<Song> songs, String by) {
		Map<String, Comparator<Song>> keys = new HashMap<>();
		keys.put("title", Comparator.comparing((Song s) -> s.title));
		keys.put("filename", Comparator.comparing((Song s) -> s.file.substring(s.file.lastIndexOf('/') + 1)));
		keys.put("duration", Comparator.comparingDouble((Song s) -> s.length));
		keys.put("artist", Comparator.comparing((Song s) -> s.artist));
		if (by.equals("inverse")) {
			Collections.reverse(songs);
		} else if (by.equals("random")) {
			Collections.shuffle(songs, random);
		} else {
			songs.sort(keys.get(by));
		}
	}

	static String esc(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}

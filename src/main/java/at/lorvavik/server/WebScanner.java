/*
 * Lets the user pick, add, edit, delete and discover servers in a single list. The rows are the
 * saved servers from ServerDBAdapter first, then the addresses in found. A row position below
 * servers.size() is therefore a saved server, and any later position indexes found after
 * subtracting that size. Every change to the database or to found is followed by load(), which
 * rebuilds all rows. scan() probes the local subnet on pool threads and hands each hit to the UI
 * thread. Subclasses supply only the port, which is used both for probing and as the default for
 * new entries.
 */
package at.lorvavik.server;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.remote.R;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The server screen: the saved servers (a tap chooses one, a long press edits or deletes it),
 * then the addresses that the scan found (a tap saves one).
 */
public abstract class WebScanner extends ListActivity {

	public abstract int getDefaultPortTCP();

	private List<Server> servers = new ArrayList<Server>();
	/**
	 * Scan hits in arrival order. They are cleared only when a scan starts, so they survive load()
	 * and database edits.
	 */
	private final List<String> found = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanner);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		setListAdapter(adapter);
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < servers.size()) {
					showEditDialog(servers.get(position));
				}
				return true;
			}
		});
		load();
	}

	private void load() {
		// Re-read on every load, so the indices of servers always match the first adapter rows.
		servers = new ServerDBAdapter(this).fetchAllServer2();
		adapter.clear();
		for (Server s : servers) {
			adapter.add(s.getName() + " (" + s.getIP() + ":" + s.getPortTCP() + ")" + (s.isServerSelected(this) ? " \u2713" : ""));
		}
		for (String ip : found) {
			adapter.add(getString(R.string.scan_found, ip));
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Example: with 2 saved servers and 3 found addresses, position 3 maps to found.get(1).
		if (position < servers.size()) {
			Server server = servers.get(position);
			server.set(this);
			WebConnection.initialize(this);
			setResult(RESULT_OK);
			finish();
		} else {
			// A found address opens the add dialog with both the name and the address prefilled
			// with that IP.
			showServerDialog(null, found.get(position - servers.size()));
		}
	}

	public void add(View v) {
		showServerDialog(null, "");
	}

	private void showEditDialog(final Server server) {
		new AlertDialog.Builder(this).setTitle(server.getName())
				.setItems(new String[] {getString(R.string.edit), getString(R.string.delete)}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							showServerDialog(server, server.getIP());
						} else {
							ServerDBAdapter db = new ServerDBAdapter(WebScanner.this).open();
							db.deleteServer(server.getKey());
							db.close();
							load();
						}
					}
				}).show();
	}

	/**
	 * Adds a server, or changes the given one. An empty address is refused.
	 */
	private void showServerDialog(final Server server, String ip) {
		final View view = getLayoutInflater().inflate(R.layout.server_dialog, null);
		// Order matters: these ids line up with values and with the v array read back below, so
		// v[1] is always the address.
		final int[] fields = {R.id.name, R.id.ip, R.id.port, R.id.user, R.id.password};
		// A new server reuses the address as its name and takes the default port. An existing one
		// keeps its stored values except for the address passed in.
		String[] values = server == null ? new String[] {ip, ip, String.valueOf(getDefaultPortTCP()), "", ""}
				: new String[] {server.getName(), ip, server.getPortTCP(), server.getUser(), server.getPassword()};
		for (int i = 0; i < fields.length; i++) {
			((EditText) view.findViewById(fields[i])).setText(values[i]);
		}
		new AlertDialog.Builder(this).setTitle(server == null ? R.string.add : R.string.edit).setView(view)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String[] v = new String[fields.length];
						for (int i = 0; i < fields.length; i++) {
							v[i] = ((EditText) view.findViewById(fields[i])).getText().toString().trim();
						}
						// Only an empty address is refused. Name, port, user and password are
						// stored as typed after trimming.
						if (v[1].length() == 0) {
							Toast.makeText(WebScanner.this, R.string.server_no_ip, Toast.LENGTH_SHORT).show();
							return;
						}
						ServerDBAdapter db = new ServerDBAdapter(WebScanner.this).open();
						if (server == null) {
							db.createNewServer(v[0], v[1], v[2], "", "false", "", v[3], v[4]);
						} else {
							db.updateServer(new Server(server.getId(), v[0], v[1], v[2], "", "", false, v[3], v[4]));
						}
						db.close();
						load();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * Tries the default port on every address of the device's Wi-Fi subnet.
	 */
	public void scan(View v) {
		int ip = ((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo().getIpAddress();
		// The address is stored with its first byte lowest.
		final String subnet = (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + ".";
		// Clears old hits and redraws first, so the list shows only this scan's results.
		found.clear();
		load();
		new MyAsyncTask<Void, String, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Runs 32 probes at once. With the 500 ms timeout, 254 silent hosts take about 8
				// rounds, roughly 4 seconds.
				ExecutorService pool = Executors.newFixedThreadPool(32);
				// Skips .0 and .255, the network and broadcast addresses of a /24.
				for (int i = 1; i < 255; i++) {
					final String host = subnet + i;
					pool.execute(new Runnable() {
						public void run() {
							Socket socket = new Socket();
							try {
								// A connect within 500 ms counts as a hit. Refusals and timeouts
								// throw and are ignored.
								socket.connect(new InetSocketAddress(host, getDefaultPortTCP()), 500);
								// Called on pool threads; AsyncTask delivers each host to
								// onProgressUpdate on the UI thread.
								publishProgress(host);
							} catch (Exception e) {
							} finally {
								try {
									socket.close();
								} catch (Exception e) {}
							}
						}
					});
				}
				pool.shutdown();
				try {
					pool.awaitTermination(1, TimeUnit.MINUTES);
				} catch (InterruptedException e) {}
				return null;
			}

			@Override
			protected void onProgressUpdate(String... values) {
				// Runs on the UI thread, so found and the adapter are only ever changed there.
				found.add(values[0]);
				load();
			}
		}.executeSafe();
	}
}

/*
 * Checks the first-steps, server and settings screens by building each activity in Robolectric,
 * clicking its views and reading what the shadows record: started activities, results, toasts and
 * dialogs. Servers saved in the scanner go to the ServerDBAdapter database, and the one chosen
 * there decides which player startRemote reaches.
 */
package lorvavik.remote.aimp.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import at.lorvavik.server.Server;
import at.lorvavik.server.ServerDBAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.concurrent.Callable;

import stubs.PlayerStub;

/**
 * Job 5, the server screen, job 6, settings, and job 7, first steps.
 */
public class ServerTest extends RemoteTestBase {

	/**
	 * Each call takes the next started intent off the shadow's record, so two calls see two
	 * different starts. When none is recorded, the call fails with a NullPointerException.
	 */
	private String startedClass(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstStartShowsFirstStepsWhichOpenTheServerScreen() {
		// Once the settings from the base setup are cleared, the remote starts first steps instead
		// of showing a player.
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		controller = Robolectric.buildActivity(AIMPRemote.class).setup();
		assertEquals(AIMPFirstSteps.class.getName(), startedClass(controller.get()));
		AIMPFirstSteps steps = Robolectric.buildActivity(AIMPFirstSteps.class).setup().get();
		steps.findViewById(R.id.server).performClick();
		assertEquals(AIMPScanner.class.getName(), startedClass(steps));
	}

	@Test
	public void scanFindsThePlayerThatIsThenSavedAndChosen() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		// The player on the default port takes the place of the one that the other tests use.
		player.stop();
		// The scanner's dialog offers port 38475, so the player must listen on that port here
		// rather than on a free one.
		player = new PlayerStub(38475, "stubs/player.txt");
		// Moving the stub to its second song lets the last check tell this player's title apart
		// from the first song's title.
		player.handle("/next", new java.util.HashMap<String, String>());
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.7"));
		shadowOf(wifi).setConnectionInfo(info);
		final AIMPScanner scanner = Robolectric.buildActivity(AIMPScanner.class).setup().get();
		scanner.findViewById(R.id.scan).performClick();
		final ListView list = scanner.getListView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 1 && list.getAdapter().getItem(0).equals("Found: 127.0.0.1");
			}
		});
		// The first tap on a found address opens the dialog for saving it. The second tap, after
		// saving, picks the saved server and finishes the scanner.
		shadowOf(list).performItemClick(0);
		assertEquals("38475", ((EditText) dialog().findViewById(R.id.port)).getText().toString());
		ok();
		shadowOf(list).performItemClick(0);
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		Server chosen = new ServerDBAdapter(app).fetchAllServer2().get(0);
		assertTrue(chosen.isServerSelected(app));
		assertFalse(new Server(0, "Other", "127.0.0.1", "8655", "", "", false, "", "").isServerSelected(app));
		// The remote talks to the chosen server.
		assertEquals("Kraftwerk - The Model", text(startRemote(), R.id.title));
	}

	private static void ok() throws Exception {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void serversAreAddedEditedAndDeleted() throws Exception {
		AIMPScanner scanner = Robolectric.buildActivity(AIMPScanner.class).setup().get();
		ListView list = scanner.getListView();
		scanner.findViewById(R.id.add).performClick();
		ok();
		// Confirming the add dialog with no address shows a toast and saves nothing.
		assertEquals("Enter an address", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getCount());

		scanner.findViewById(R.id.add).performClick();
		((EditText) dialog().findViewById(R.id.name)).setText("Desk");
		((EditText) dialog().findViewById(R.id.ip)).setText("127.0.0.1");
		ok();
		// Only a name and an address were typed, so 38475 in the row is the port the dialog fills
		// in on its own.
		assertEquals("Desk (127.0.0.1:38475)", list.getAdapter().getItem(0));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// In the long-click menu, item 0 opens the edit dialog and item 1 deletes the row.
		shadowOf(dialog()).clickOnItem(0);
		((EditText) dialog().findViewById(R.id.name)).setText("Living room");
		ok();
		assertEquals("Living room (127.0.0.1:38475)", list.getAdapter().getItem(0));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(dialog()).clickOnItem(1);
		assertEquals(0, list.getCount());
	}

	@Test
	public void olderDatabaseGainsUserAndPassword() {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("dbServerWithBluetooth"), null);
		// This is a version 2 table without user and password columns. Opening the adapter has to
		// upgrade it before the password can be stored and read back.
		db.execSQL("CREATE TABLE serverWithBluetooth (_id INTEGER PRIMARY KEY,ip TEXT,name TEXT,tcp_port TEXT,udp_port TEXT,mac TEXT,is_bluetooth TEXT);");
		db.setVersion(2);
		db.close();
		ServerDBAdapter adapter = new ServerDBAdapter(app).open();
		adapter.createNewServer("Desk", "127.0.0.1", "38475", "", "false", "", "me", "secret");
		adapter.close();
		assertEquals("secret", new ServerDBAdapter(app).fetchAllServer2().get(0).getPassword());
	}

	@Test
	@SuppressWarnings("deprecation")
	public void settingsOpenTheirScreensAndSetTheUpdatePeriod() throws Exception {
		// With update at 10, the remote polls every ten seconds, and the title checks below rely
		// on that.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("update", "10").commit();
		final AIMPRemote remote = startRemote();
		AIMPPreferences settings = Robolectric.buildActivity(AIMPPreferences.class).setup().get();
		assertFalse(settings.findPreference("notification_control").isEnabled());
		// Position 0 of the screen opens the scanner for a result with request code 10.
		settings.getPreferenceScreen().onItemClick(null, null, 0, 0);
		ShadowActivity.IntentForResult server = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(AIMPScanner.class.getName(), server.intent.getComponent().getClassName());
		assertEquals(10, server.requestCode);
		// Position 4 opens first steps.
		settings.getPreferenceScreen().onItemClick(null, null, 4, 4);
		assertEquals(AIMPFirstSteps.class.getName(), startedClass(settings));

		// Polled every ten seconds, the screen does not follow a change at once.
		player.handle("/next", new java.util.HashMap<String, String>());
		Thread.sleep(3000);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The song from before /next is still shown three seconds after it, because the
				// next poll may be up to ten seconds away.
				return text(remote, R.id.title).equals("Daft Punk - Around the World");
			}
		});
		((ListPreference) settings.findPreference("update")).setValue("1");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(remote, R.id.title).equals("Kraftwerk - The Model");
			}
		});
	}
}

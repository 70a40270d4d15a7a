/*
 * The launcher (see README): starts the player and cover stand-ins on 127.0.0.1, stores the
 * player's address as the server screen does, starts AIMPRemote in Robolectric as the home screen
 * would and prints what the screen shows. Then each line of standard input is a tap:
 *   click ID | type ID TEXT | row N | longrow N | item N | seek N VALUE | open FILE;FILE | say WORDS | back | wait S
 * It runs through JUnit only to get Robolectric's Android; it is not part of the test run.
 */
package stubs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import at.lorvavik.remote.RemoteActivity;
import at.lorvavik.server.Server;

import lorvavik.remote.aimp.lite.AIMPRemote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private Dialog shownDialog;
	private CharSequence shownToast;

	@Test
	public void run() throws Exception {
		PlayerStub player = new PlayerStub(38475, "stubs/player.txt");
		CoverStub covers = new CoverStub(0, "stubs/covers.txt");
		android.content.Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("cover_server", covers.url()).commit();
		if (!Boolean.getBoolean("launcher.fresh")) {
			new Server(0, "Player", "127.0.0.1", "38475", "", "", false, "", "").set(app);
		}
		// The device's Wi-Fi address lies on the loopback subnet, so a scan stays on this machine.
		WifiManager wifi = (WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(wifi).setConnectionInfo(info);
		start(Robolectric.buildActivity(AIMPRemote.class, new Intent(app, AIMPRemote.class)));
		waitFor(2);
		print();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !stack.isEmpty();) {
			System.out.println("> " + line);
			try {
				tap(line.trim().split(" ", 2));
			} catch (Exception e) {
				System.out.println("! " + e);
			}
			waitFor(2);
			print();
		}
		player.stop();
		covers.stop();
	}

	private Activity top() {
		return stack.peek().get();
	}

	private void tap(String[] cmd) throws Exception {
		String arg = cmd.length > 1 ? cmd[1] : "";
		Dialog dialog = openDialog();
		switch (cmd[0]) {
		case "click":
			View v = dialog != null ? find(dialog.getWindow().getDecorView(), arg) : null;
			v = v != null ? v : find(top().getWindow().getDecorView(), arg);
			if (v != null) {
				v.performClick();
			} else {
				int id = top().getResources().getIdentifier(arg, "id", top().getPackageName());
				shadowOf(top()).clickMenuItem(id);
			}
			break;
		case "type":
			String[] t = arg.split(" ", 2);
			View field = dialog != null ? find(dialog.getWindow().getDecorView(), t[0]) : find(top().getWindow().getDecorView(), t[0]);
			((TextView) field).setText(t.length > 1 ? t[1] : "");
			break;
		case "row":
		case "longrow":
			ListView list = dialog instanceof AlertDialog && ((AlertDialog) dialog).getListView() != null
					? ((AlertDialog) dialog).getListView() : (ListView) visible(top().getWindow().getDecorView(), ListView.class).get(0);
			int row = Integer.parseInt(arg);
			if (cmd[0].equals("row")) {
				// The row index is also passed as the item id, whereas a real tap on a list row
				// passes the adapter's getItemId for that position.
				list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
			} else {
				// The listener is called directly with a null view and the index as id, whereas a
				// real long press passes the row's view and the adapter's item id.
				list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
			}
			break;
		case "item":
			shadowOf((AlertDialog) dialog).clickOnItem(Integer.parseInt(arg));
			break;
		case "seek":
			String[] a = arg.split(" ");
			SeekBar bar = (SeekBar) visible(dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView(), SeekBar.class).get(Integer.parseInt(a[0]));
			Field f = SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
			f.setAccessible(true);
			SeekBar.OnSeekBarChangeListener l = (SeekBar.OnSeekBarChangeListener) f.get(bar);
			l.onStartTrackingTouch(bar);
			bar.setProgress(Integer.parseInt(a[1]));
			l.onProgressChanged(bar, Integer.parseInt(a[1]), true);
			l.onStopTrackingTouch(bar);
			break;
		case "open":
			Intent intent = new Intent(top(), AIMPRemote.class).putExtra(RemoteActivity.EXTRA_FILES, arg.split(";"));
			ActivityController<? extends Activity> remote = stack.peekLast();
			remote.newIntent(intent);
			break;
		case "say":
			shadowOf(top()).clickMenuItem(top().getResources().getIdentifier("menu_voice", "id", top().getPackageName()));
			Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(arg)));
			shadowOf(top()).receiveResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), Activity.RESULT_OK, result);
			break;
		case "back":
			if (dialog != null) {
				// dismiss closes even a dialog that is not cancelable and runs no
				// OnCancelListener, whereas Android's back key cancels only a cancelable dialog.
				dialog.dismiss();
			} else {
				top().onBackPressed();
			}
			break;
		case "wait":
			waitFor(Double.parseDouble(arg) - 2);
			break;
		default:
			System.out.println("! unknown: " + cmd[0]);
		}
	}

	private View find(View root, String name) {
		for (String type : new String[] {"id", "drawable"}) {
			for (String pkg : new String[] {top().getPackageName(), "android"}) {
				int id = top().getResources().getIdentifier(name, type, pkg);
				View v = id == 0 ? null : root.findViewById(id);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Runs the main looper for s seconds while the app polls, then follows started and finished screens. */
	private void waitFor(double s) throws Exception {
		long end = System.currentTimeMillis() + (long) (s * 1000);
		do {
			shadowOf(Looper.getMainLooper()).idle();
			follow();
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void follow() {
		while (!stack.isEmpty() && top().isFinishing()) {
			ActivityController<? extends Activity> done = stack.pop();
			ShadowActivity shadow = shadowOf(done.get());
			done.pause().stop().destroy();
			if (!stack.isEmpty()) {
				shadowOf(top()).receiveResult(done.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
				stack.peek().resume();
			}
		}
		if (stack.isEmpty()) {
			return;
		}
		Intent next = shadowOf(top()).getNextStartedActivity();
		if (next == null) {
			return;
		}
		try {
			Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			stack.peek().pause();
			start(Robolectric.buildActivity(c, next));
		} catch (Exception e) {
			System.out.println("started outside the app: " + next);
		}
	}

	private void start(ActivityController<? extends Activity> c) {
		stack.push(c);
		c.setup();
	}

	private Dialog openDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	private void print() throws Exception {
		if (stack.isEmpty()) {
			System.out.println("== closed ==");
			return;
		}
		System.out.println("== " + top().getClass().getSimpleName() + " ==");
		printTree(top().getWindow().getDecorView(), "");
		Dialog d = openDialog();
		if (d != null) {
			System.out.println("-- dialog --");
			printTree(d.getWindow().getDecorView(), "");
		}
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(shownToast)) {
			System.out.println("-- toast: " + toast);
		}
		shownToast = toast;
		System.out.flush();
	}

	private void printTree(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = v.getId() > 0 ? name(v.getId()) : "";
		if (v instanceof ListView) {
			Adapter adapter = ((ListView) v).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View row = adapter.getView(i, null, (ViewGroup) v);
				System.out.println(indent + "row " + i + ": " + texts(row) + (((ListView) v).isItemChecked(i) ? " [x]" : ""));
			}
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + id + ": " + ((TextView) v).getText());
		} else if (v instanceof SeekBar) {
			System.out.println(indent + id + ": " + ((SeekBar) v).getProgress() + " of " + ((SeekBar) v).getMax());
		} else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null && !id.isEmpty()) {
			System.out.println(indent + id + ": [image]");
		} else if (v instanceof ViewGroup && !(v instanceof AbsListView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTree(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}

	private String texts(View v) {
		if (v instanceof CompoundButton) {
			return ((CompoundButton) v).isChecked() ? "[x]" : "[ ]";
		} else if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(sb.length() > 0 ? "  " : "").append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	private String name(int id) {
		try {
			return top().getResources().getResourceEntryName(id);
		} catch (Exception e) {
			return "";
		}
	}

	static List<View> visible(View v, Class<?> type) {
		List<View> res = new ArrayList<>();
		if (v.getVisibility() == View.VISIBLE) {
			if (type.isInstance(v)) {
				res.add(v);
			}
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				res.addAll(visible(((ViewGroup) v).getChildAt(i), type));
			}
		}
		return res;
	}
}

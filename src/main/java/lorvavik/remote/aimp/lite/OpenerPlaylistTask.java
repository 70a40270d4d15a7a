/*
 * Fetches the server's playlists in the background behind a non-cancelable progress dialog, then
 * picks where the given files go. An empty list shows a toast, and a single playlist is used
 * directly. Several playlists open a single-choice dialog with the currently displayed playlist
 * preselected. Either chosen path hands the files to an OpenerTask for that playlist.
 */
package lorvavik.remote.aimp.lite;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import at.lorvavik.connection.Connection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.mediaplayer.aimp.AIMPMediaPlayer;
import at.lorvavik.mediaplayer.aimp.json.Playlist;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class OpenerPlaylistTask extends MyAsyncTask<Void, Void, List<Playlist>> {

	private Context context;
	private ProgressDialog pd;
	private String[] files;
	
	public OpenerPlaylistTask(Context context, String files[]) {
		 this.context = context;
		 this.files = files; 
	}
	
	@Override
	protected void onPreExecute() {
		// Not cancelable, so the user waits until onPostExecute dismisses it.
		pd = new ProgressDialog(this.context);
		pd.setCancelable(false);
		pd.show();
		super.onPreExecute();
	}
	
	@Override
	protected List<Playlist> doInBackground(Void... params) {
		// If fetching or parsing fails, or the reply is empty, the result is an empty list and the
		// not-available toast is shown.
		List<Playlist> res = new ArrayList<Playlist>();
		InputStream is = null;
		try {
			is = Connection.getInputStream(context.getString(R.string.aimp_pl_get_list));
			Gson gson = new Gson();
			// The TypeToken keeps the List<Playlist> element type at runtime for Gson. The reader
			// gets no charset, so the platform default applies.
			res = gson.fromJson(new InputStreamReader(is),
					new TypeToken<List<Playlist>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// If getInputStream threw, is is still null here; the resulting exception is
				// swallowed by the empty catch.
				is.close();
			} catch (Exception e2) {
			}
		}
		return res == null ? new ArrayList<Playlist>() : res;
	}
	
	@Override
	protected void onPostExecute(List<Playlist> result) {
		pd.dismiss();
		this.showSelectDialog(result);
		super.onPostExecute(result);
	}
	
	private void showSelectDialog(final List<Playlist> list) {
		// doInBackground never returns null, so size can be read directly.
		if(list.size()==0) {
			Toast.makeText(this.context, context.getString(R.string.pldb_not_available), Toast.LENGTH_SHORT).show();
		}else if(list.size()==1){
			new OpenerTask(this.context, list.get(0)).executeSafe(files);
		}else{
			String[] names = new String[list.size()];
			int i = 0;
			// -1 leaves no entry checked when no id equals DISPLAYLIST. For example, with ids a,
			// b, c and DISPLAYLIST b, entry 1 is checked.
			int selectedItem = -1;
			for (Playlist pl : list) {
				names[i] = pl.name;
				if(pl.id.equals(AIMPMediaPlayer.DISPLAYLIST)) {
					selectedItem = i;
				}
				i++;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.prefs_layout_playlist));
			builder.setSingleChoiceItems(names, selectedItem,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							Playlist pl = list.get(item);
							// Tapping an entry starts the upload into that playlist at once and
							// closes the dialog; there is no separate confirm.
							new OpenerTask(context, pl).executeSafe(files);
							dialog.cancel();
						}
					});
			// This button is labelled cancel and only closes the dialog, so nothing is added.
			builder.setPositiveButton(context.getString(android.R.string.cancel),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,	int which) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
}

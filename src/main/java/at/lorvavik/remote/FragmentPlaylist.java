package at.lorvavik.remote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import at.lorvavik.mediaplayer.AbstractPlaylistAdapter;

/**
 * The playlist page: its header goes to setFragmentPlaylist, its rows to playlistOnClick and
 * playlistOnLongClick.
 */
public class FragmentPlaylist extends AbstractRemoteFragment {

	public static FragmentPlaylist newInstance() {
		return new FragmentPlaylist();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_playlist, container, false);
		final RemoteActivity ra = getRemote();
		ra.setFragmentPlaylist(v);
		final AbstractPlaylistAdapter adapter = ra.mp.getPlaylistAdapter(ra);
		ListView list = (ListView) v.findViewById(R.id.playlist);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ra.playlistOnClick(adapter.getItem(position));
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				ra.playlistOnLongClick(adapter.getItem(position));
				return true;
			}
		});
		return v;
	}
}

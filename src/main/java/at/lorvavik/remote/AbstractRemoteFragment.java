package at.lorvavik.remote;

import android.support.v4.app.Fragment;

/**
 * A page of the remote.
 */
public abstract class AbstractRemoteFragment extends Fragment {

	protected RemoteActivity getRemote() {
		return (RemoteActivity) getActivity();
	}
}

/*
 * Specialises the shared preferences screen for AIMP. Server selection opens AIMPScanner, the
 * player is a new AIMPMediaPlayer, and first steps go to AIMPFirstSteps.
 */
package lorvavik.remote.aimp.lite;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;

import at.lorvavik.dialog.util.ADder;
import at.lorvavik.mediaplayer.AbstractMediaPlayer;
import at.lorvavik.mediaplayer.aimp.AIMPMediaPlayer;
import at.lorvavik.remote.Preferences;

public class AIMPPreferences extends Preferences {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The notification_control entry stays visible but is disabled unless ADder.isPro returns
		// true. The cast assumes this key names a CheckBoxPreference.
		CheckBoxPreference notification_active = (CheckBoxPreference) findPreference("notification_control");
		if (!ADder.isPro(this)) {
			notification_active.setEnabled(false);
		}
	}	

	@Override
	protected void startSelectServer() {
		this.startActivityForResult(new Intent(this, AIMPScanner.class), 10);
	}

	@Override
	public AbstractMediaPlayer getMediaPlayer() {
		return new AIMPMediaPlayer(this);
	}

	@Override
	protected Class<?> getFirstSteps() {
		return AIMPFirstSteps.class;
	}
}

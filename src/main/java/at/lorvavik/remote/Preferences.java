package at.lorvavik.remote;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import at.lorvavik.connection.WebConnection;
import at.lorvavik.mediaplayer.AbstractMediaPlayer;

/**
 * Settings: server, update period, cover art, notification control and first steps.
 */
public abstract class Preferences extends PreferenceActivity {

	protected abstract void startSelectServer();

	public abstract AbstractMediaPlayer getMediaPlayer();

	protected abstract Class<?> getFirstSteps();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		setTitle(getMediaPlayer().getShortCut() + " " + getString(R.string.menu_settings));
		showServer();
		findPreference("server").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				startSelectServer();
				return true;
			}
		});
		findPreference("first_steps").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(Preferences.this, getFirstSteps()));
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			WebConnection.initialize(this);
			showServer();
		}
	}

	@SuppressWarnings("deprecation")
	private void showServer() {
		SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
		findPreference("server").setSummary(prefs.getString("ip", "") + ":" + prefs.getString("port_rest", ""));
	}
}

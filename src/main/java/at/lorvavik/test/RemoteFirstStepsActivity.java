/*
 * Shows the first_steps layout. selectServer opens the server screen that a subclass names and
 * finishes this one.
 */
package at.lorvavik.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import at.lorvavik.remote.R;

/**
 * Shown on the first start: tells what to do and opens the server screen.
 */
public abstract class RemoteFirstStepsActivity extends Activity {

	protected abstract Class<?> getServerManagmentClass();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_steps);
	}

	public void selectServer(View v) {
		startActivity(new Intent(this, getServerManagmentClass()));
		// Finishing here means going back from the server screen won't return to this one.
		finish();
	}
}

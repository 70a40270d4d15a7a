package at.lorvavik.remote;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Highlights the touched view and leaves the tap through to its click handler.
 */
public class MyOnTouchListener implements View.OnTouchListener {

	private Activity activity;

	public MyOnTouchListener(Activity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundColor(activity.getResources().getColor(R.color.pressed));
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.setBackgroundColor(0);
		}
		return false;
	}
}

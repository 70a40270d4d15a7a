package at.lorvavik.homemedia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens the companion media app, or offers its store page when it is not installed.
 */
public class HomeMediaUtil {

	public static final String PACKAGE = "at.lorvavik.homemedia";
	/** The app and the class that the companion returns its picks to. */
	public static final String EXTRA_RETURN_PACKAGE = "return_package";
	public static final String EXTRA_RETURN_CLASS = "return_class";

	public static void startHomeMedia(final Activity activity, String component, Class<?> returnClass) {
		try {
			activity.getPackageManager().getPackageInfo(PACKAGE, 0);
			activity.startActivity(new Intent().setClassName(PACKAGE, component)
					.putExtra(EXTRA_RETURN_PACKAGE, activity.getPackageName())
					.putExtra(EXTRA_RETURN_CLASS, returnClass.getName()));
		} catch (PackageManager.NameNotFoundException e) {
			new AlertDialog.Builder(activity).setTitle(R.string.homemedia_dialog_title)
					.setMessage(R.string.homemedia_dialog_content)
					.setPositiveButton(R.string.open_homemedia, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE)));
						}
					}).setNegativeButton(android.R.string.cancel, null).show();
		}
	}
}

package at.lorvavik.dialog.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The purchase check: pro features are unlocked by the installed pro version of this app, signed
 * with the same key.
 */
public class ADder {

	public static boolean isPro(Context context) {
		String proPackage = context.getPackageName().replace(".lite", "");
		return !proPackage.equals(context.getPackageName())
				&& context.getPackageManager().checkSignatures(context.getPackageName(), proPackage) == PackageManager.SIGNATURE_MATCH;
	}
}

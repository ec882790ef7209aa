/*
 * Keeps one static progress dialog; each `showProgress` overwrites the reference, so only the
 * latest dialog can be closed through `closeProgress`.
 */
package edu.melrovel.tianqiyubao.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Holds the one progress dialog that a screen shows while it fetches.
 */
public class CommonHelper {

	private static ProgressDialog progress;

	public static void showProgress(Context context, String message) {
		progress = ProgressDialog.show(context, null, message);
	}

	public static void closeProgress() {
		// The checks let `closeProgress` run twice, or before any `showProgress`, without failing.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		progress = null;
	}

}

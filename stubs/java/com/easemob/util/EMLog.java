// Stand-in for the EaseMob chat SDK's EMLog: writes to android.util.Log.
package com.easemob.util;

import android.util.Log;

public final class EMLog {
	private EMLog() {
	}

	public static void d(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}
}

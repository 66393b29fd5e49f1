// Stand-in for xUtils 2's LogUtils: writes to android.util.Log, tagged with the calling class, a small working
// replacement for the library, used because no registry serves it.
package com.lidroid.xutils.util;

import android.util.Log;

public final class LogUtils {
	private LogUtils() {
	}

	public static void e(String content) {
		Log.e(callerTag(), String.valueOf(content));
	}

	/**
	 * The tag is only the simple class name; xUtils's tag also names the method and line.
	 */
	private static String callerTag() {
		String name = new Throwable().getStackTrace()[2].getClassName();
		name = name.substring(name.lastIndexOf('.') + 1);
		int inner = name.indexOf('$');
		return inner > 0 ? name.substring(0, inner) : name;
	}
}

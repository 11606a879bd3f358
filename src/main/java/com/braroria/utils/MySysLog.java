/*
 * Thin wrappers over android.util.Log at each level, all writing under the single fixed tag
 * "MyIdea".
 */
package com.braroria.utils;

import android.util.Log;

public final class MySysLog {
	public static void v(final String msg) {
		Log.v("MyIdea", msg);
	}

	public static void i(final String msg) {
		Log.i("MyIdea", msg);
	}

	public static void d(final String msg) {
		Log.d("MyIdea", msg);
	}

	public static void w(final String msg) {
		Log.w("MyIdea", msg);
	}

	public static void e(final String msg) {
		Log.e("MyIdea", msg);
	}
}

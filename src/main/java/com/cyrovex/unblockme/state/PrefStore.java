/*
 * Wraps the app's private shared preferences file for integer values. Missing keys read as 0, and
 * each write is committed at once through one shared editor.
 */
package com.cyrovex.unblockme.state;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	Context context;
	int mode = Context.MODE_PRIVATE;
	public PrefStore(Context context) {
		this.context = context;
		prefs = this.context.getSharedPreferences("ubme_app", mode);
		editor = prefs.edit();
	}
	
	public int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}
	
}

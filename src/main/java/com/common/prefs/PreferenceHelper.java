package com.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** The one preferences file that the whole ad kit shares. */
public class PreferenceHelper {
	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("zaltaro", Context.MODE_PRIVATE);
	}
}

package com.zaltaro.exitpop.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.prefs.PreferenceHelper;
import com.zaltaro.exitpop.net.AdItem;

/** Counts each shown ad by type and ad id in the kit's preferences, as "stat_<type>_<id>". */
public class Statistics {
	private final SharedPreferences prefs;
	private final int type;

	private Statistics(SharedPreferences prefs, int type) {
		this.prefs = prefs;
		this.type = type;
	}

	public static Statistics get(Context context, int type) {
		return new Statistics(PreferenceHelper.getPrefs(context), type);
	}

	public void record(AdItem ad) {
		String key = "stat_" + type + "_" + ad.id;
		prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
	}
}

/*
 * Turns the ad server's JSON text into an AdResponse. Every field is read with opt, so missing
 * fields become empty strings rather than errors. The package manager is asked about each ad's
 * package, and apps that are already installed are dropped.
 */
package com.zaltaro.exitpop.net;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class AdRequest {
	/**
	 * Parses {"ads":[...],"size":total}, as the server sends it and saveAdData writes it. Without
	 * "ads" the response's ads stay null. Ads whose package is installed are left out.
	 */
	public Object load(Context context, String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		AdResponse response = new AdResponse();
		response.total = obj.optInt("size");
		JSONArray list = obj.optJSONArray("ads");
		if (list == null) {
			return response;
		}
		response.count = list.length();
		ArrayList<AdItem> ads = new ArrayList<AdItem>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			AdItem item = new AdItem();
			item.id = o.optString("id");
			item.name = o.optString("name");
			item.icon = o.optString("icon");
			item.intro = o.optString("intro");
			item.packageName = o.optString("package");
			item.appUrl = o.optString("appurl");
			item.bigPic = o.optString("bigpic");
			if (!isInstalled(context, item.packageName)) {
				ads.add(item);
			}
		}
		// count was taken before filtering, so with 3 ads sent and 1 of them installed, count is 3
		// while ads holds 2.
		response.ads = ads.toArray(new AdItem[0]);
		return response;
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}

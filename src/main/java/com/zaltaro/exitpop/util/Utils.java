/*
 * Small helpers: reading a whole UTF-8 file, checking for a connected active network, and decoding
 * the kit's asset images into a view's image or background. Both asset helpers go through
 * readAsset, which logs a failure to open and returns null, so a missing asset leaves the view
 * with a null bitmap instead of throwing.
 */
package com.zaltaro.exitpop.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;

import com.zaltaro.exitpop.net.HttpHelper;

import java.io.FileInputStream;
import java.io.IOException;

public class Utils {
	public static String readFile(String path) throws IOException {
		return new String(HttpHelper.readAll(new FileInputStream(path)), "UTF-8");
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, and that case counts as
		// unavailable.
		return info != null && info.isConnected();
	}

	/** Shows the kit's asset file name in view. */
	public static void loadImage(Context context, ImageView view, String name) {
		view.setImageBitmap(readAsset(context, name));
	}

	/** Makes the kit's asset file name the background of view. */
	public static void setBackground(Context context, View view, String name) {
		view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), readAsset(context, name)));
	}

	private static Bitmap readAsset(Context context, String name) {
		try {
			return BitmapFactory.decodeStream(context.getAssets().open(name));
		} catch (IOException e) {
			Logger.error("Utils.readAsset() " + name + " " + e);
			return null;
		}
	}
}

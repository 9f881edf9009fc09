/*
 * Builds a vertical root layout holding an inner list and sets it as a Dialog's content; show then
 * requests the ads on a separate thread, and the answer arrives later through onResult. onCreate
 * must run before show, because show uses the dialog and onResult fills the list. Subclasses such
 * as ExitPopupAd add their buttons to root after calling super.onCreate, which keeps the list as
 * root's first child. The dialog is shown at once, so it stays empty until the answer comes in.
 */
package com.zaltaro.exitpop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltaro.exitpop.net.AdCallback;
import com.zaltaro.exitpop.net.AdItem;
import com.zaltaro.exitpop.net.AdResponse;
import com.zaltaro.exitpop.net.ErrorResponse;
import com.zaltaro.exitpop.net.HttpHelper;
import com.zaltaro.exitpop.util.Statistics;

import java.util.HashMap;

/**
 * What the start and exit popups share: a dialog over the context that lists page 1 of the ad
 * server's ads, each by name and intro, and records each shown ad under type. A failed or empty
 * answer toasts its message instead.
 */
public class PopupAd implements AdCallback {
	final Context context;
	public int type;
	Dialog dialog;
	LinearLayout root, list;
	/**
	 * HttpHelper calls onResult on its own worker thread, so this handler on the main looper moves
	 * the toast and view work onto the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	PopupAd(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	public void onCreate(Bundle savedInstanceState) {
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		root.addView(list);
		dialog = new Dialog(context);
		dialog.setContentView(root);
	}

	public void onStart() {
	}

	public void show() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", "1");
		map.put("type", String.valueOf(type));
		// The request returns at once; an error or an empty answer later shows only a toast and
		// leaves the dialog open with an empty list.
		HttpHelper.get(context, "http://api.adserver.example:8001/getAds.php", map, this);
		dialog.show();
	}

	@Override
	public void onResult(final Object obj) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (obj instanceof ErrorResponse) {
					Toast.makeText(context, ((ErrorResponse) obj).message, Toast.LENGTH_SHORT).show();
				} else if (((AdResponse) obj).ads == null || ((AdResponse) obj).ads.length < 1) {
					Toast.makeText(context, "\u6CA1\u6709\u6709\u6548\u5E7F\u544A\u6570\u636E", Toast.LENGTH_SHORT).show();
				} else {
					Statistics statistics = Statistics.get(context, type);
					// Each answer appends rows to those already in the list, and each row is
					// counted with its own preference commit under this popup's type.
					for (AdItem ad : ((AdResponse) obj).ads) {
						TextView row = new TextView(context);
						row.setText(ad.name + "\n" + ad.intro);
						list.addView(row);
						statistics.record(ad);
					}
				}
			}
		});
	}
}

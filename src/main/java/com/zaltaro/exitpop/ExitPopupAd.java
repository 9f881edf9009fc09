package com.zaltaro.exitpop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.loadermanage.ExitListener;
import com.example.loadermanage.LoaderService;

/**
 * Ad 2: the popup shown on leaving, with the ads, an exit and a cancel button. Exit closes it,
 * starts the float window and then tells the listener, if one was set.
 */
public class ExitPopupAd extends PopupAd {
	public final Activity activity;
	private ExitListener listener;

	public ExitPopupAd(Activity activity) {
		super(activity, 2);
		this.activity = activity;
	}

	public void setListener(ExitListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addButton("退出", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				activity.startService(new Intent(activity, LoaderService.class).putExtra("service_run_type", "float"));
				if (listener != null) {
					listener.onExit();
				}
			}
		});
		addButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void addButton(String word, View.OnClickListener listener) {
		Button button = new Button(activity);
		button.setText(word);
		button.setOnClickListener(listener);
		root.addView(button);
	}
}

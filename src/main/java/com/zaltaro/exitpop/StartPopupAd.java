package com.zaltaro.exitpop;

import android.content.Context;

/** Ad 1: the popup shown when the game starts. */
public class StartPopupAd extends PopupAd {
	public StartPopupAd(Context context) {
		super(context, 1);
	}
}

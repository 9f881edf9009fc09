package com.zaltaro.exitpop;

import android.content.Context;

/** The delegate for "home"; it does nothing of its own yet. */
public class HomeService extends BaseFloatService {
	public HomeService(Context context) {
		super(context);
	}
}

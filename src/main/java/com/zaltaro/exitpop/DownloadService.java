package com.zaltaro.exitpop;

import android.content.Context;

/** The delegate for "down" and for no type; it does nothing of its own yet. */
public class DownloadService extends BaseFloatService {
	public DownloadService(Context context) {
		super(context);
	}
}

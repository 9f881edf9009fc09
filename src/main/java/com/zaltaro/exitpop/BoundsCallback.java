package com.zaltaro.exitpop;

import android.graphics.BitmapFactory;

/** Told the size of an icon once inflateImage has it. */
public interface BoundsCallback {
	void onBoundsReady(BitmapFactory.Options opts);
}

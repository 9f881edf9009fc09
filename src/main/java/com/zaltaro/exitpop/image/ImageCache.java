/*
 * Bitmaps are kept in a map guarded by the object's lock, because ImageLoadTask puts into it from
 * worker threads; nothing is ever removed. The directory ends with '/', so callers append a bare
 * file name.
 */
package com.zaltaro.exitpop.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

/** Icons in memory, and the folder where their files are kept. */
public class ImageCache {
	private final HashMap<ImageKey, Bitmap> memory = new HashMap<ImageKey, Bitmap>();
	private final String directory;

	public ImageCache(Context context) {
		directory = context.getCacheDir() + "/";
	}

	public synchronized Bitmap get(ImageKey key) {
		return memory.get(key);
	}

	public synchronized void put(ImageKey key, Bitmap bitmap) {
		memory.put(key, bitmap);
	}

	public String getDirectory() {
		return directory;
	}
}

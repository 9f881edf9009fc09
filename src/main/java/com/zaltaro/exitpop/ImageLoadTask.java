package com.zaltaro.exitpop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.zaltaro.exitpop.image.ImageCache;
import com.zaltaro.exitpop.image.ImageKey;
import com.zaltaro.exitpop.net.HttpHelper;
import com.zaltaro.exitpop.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

/**
 * Loads an icon for inflateImage: from "<cache dir><name after the last '/'>_pic", downloaded
 * there first when missing and needDownload is set. The bitmap goes to the memory cache, and on
 * the main thread to the view, if the view still shows tag, and its size to the callback.
 */
class ImageLoadTask implements Runnable {
	final FloatService owner;
	final ImageCache cache;
	final String url, tag;
	final ImageKey key;
	final View view;
	final boolean needDownload;
	final BoundsCallback callback;

	ImageLoadTask(FloatService service, String url, ImageKey key, View view, String tag,
			boolean needDownload, BoundsCallback callback) {
		owner = service;
		cache = service.cache;
		this.url = url;
		this.key = key;
		this.view = view;
		this.tag = tag;
		this.needDownload = needDownload;
		this.callback = callback;
	}

	@Override
	public void run() {
		File file = new File(cache.getDirectory() + url.substring(url.lastIndexOf("/") + 1) + "_pic");
		try {
			if (!file.exists() && needDownload) {
				byte[] data = HttpHelper.readAll(new URL(url).openStream());
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
			}
		} catch (Exception e) {
			Logger.error("ImageLoadTask.run() " + url + " " + e);
			file.delete();
		}
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
		if (bitmap == null) {
			return;
		}
		cache.put(key, bitmap);
		owner.handler.post(new Runnable() {
			@Override
			public void run() {
				if (tag.equals(view.getTag())) {
					((ImageView) view).setImageBitmap(bitmap);
				}
				if (callback != null) {
					callback.onBoundsReady(opts);
				}
			}
		});
	}
}

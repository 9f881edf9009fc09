package com.zaltaro.exitpop.image;

/** A bitmap's key in ImageCache: equal by url alone, so a key made now finds one stored earlier. */
public class ImageKey {
	final String url;

	public ImageKey(String url, long time) {
		this.url = url;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ImageKey && url.equals(((ImageKey) o).url);
	}

	@Override
	public int hashCode() {
		return url.hashCode();
	}
}

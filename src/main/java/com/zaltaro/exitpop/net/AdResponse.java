package com.zaltaro.exitpop.net;

/**
 * count is how many ads the answers held as sent, total how many the server has; ads keeps only
 * those whose app is not installed.
 */
public class AdResponse {
	public AdItem[] ads;
	public int count, total;

	public void append(AdItem[] more) {
		AdItem[] all = new AdItem[ads.length + more.length];
		System.arraycopy(ads, 0, all, 0, ads.length);
		System.arraycopy(more, 0, all, ads.length, more.length);
		ads = all;
	}
}

package com.zaltaro.exitpop.net;

/** One ad as the server sends it; "package", "appurl" and "bigpic" are its JSON names. */
public class AdItem {
	public String id, name, icon, intro, packageName, appUrl, bigPic;
}

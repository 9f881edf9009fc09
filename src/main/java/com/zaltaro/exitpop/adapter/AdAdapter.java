/*
 * Shows the ads of one AdResponse in a grid. Each position gets an ImageView whose icon is
 * requested from FloatService.inflateImage by the ad's icon url. The count reads data.ads
 * directly, so ads must not be null while the adapter is in use. A recycled view is reused and
 * gets a new icon request, and the item id is just the position.
 */
package com.zaltaro.exitpop.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaltaro.exitpop.FloatService;
import com.zaltaro.exitpop.net.AdItem;
import com.zaltaro.exitpop.net.AdResponse;

/** The float's grid: one icon an ad, loaded through the service's inflateImage. */
public class AdAdapter extends BaseAdapter {
	private final FloatService owner;
	private final AdResponse data;

	public AdAdapter(FloatService owner, AdResponse data) {
		this.owner = owner;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.ads.length;
	}

	@Override
	public AdItem getItem(int position) {
		return data.ads[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView != null ? (ImageView) convertView : new ImageView(parent.getContext());
		owner.inflateImage(getItem(position).icon, view);
		return view;
	}
}

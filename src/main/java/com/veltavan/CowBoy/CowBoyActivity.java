/*
 * Unity player activity that goes full screen without a title bar, then queues a call to
 * LMA.showAD1 on its handler so the call runs after onCreate returns.
 */
package com.veltavan.CowBoy;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.example.loadermanage.LMA;
import com.unity3d.player.UnityPlayerActivity;

public class CowBoyActivity extends UnityPlayerActivity{
	
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			LMA.showAD1(CowBoyActivity.this);
			Log.d("Unity", "zhun bei hao l");
		}
	};
	
	@Override 
	protected void onCreate(Bundle savedInstanceState)
	{
		// The window flags and feature request come before super.onCreate, because
		// requestWindowFeature must be called before any content is added.
		getWindow().setFlags(
			LayoutParams.FLAG_FULLSCREEN, 
			LayoutParams.FLAG_FULLSCREEN);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		handler.post(runnable);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	protected void onBackPreessed() {
	}
}

/*
 * Lazily created singleton that Unity code uses to show two LMA ads on
 * UnityPlayer.currentActivity; closing the second ad finishes that activity.
 */
package com.veltavan.utils;

import android.util.Log;

import com.example.loadermanage.ExitListener;
import com.example.loadermanage.LMA;
import com.unity3d.player.UnityPlayer;

public class HLManager {
	
	private static HLManager instance;
	
	public static HLManager Instance() {
		if (instance == null) {
		  instance = new HLManager();
		}
		 return instance;
		 }
	// 显示广告1
	   public void AD_01() {
		  // Posts the work to the activity's UI thread, so the ad call runs there whatever thread
		  // calls this method.
		  UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	      
	      public void run() {
	       LMA
			.showAD1(UnityPlayer.currentActivity);
	      }
	     });
	  }
	   
	// 显示广告2，退出时关闭当前Activity
	   public void AD_02() {
		  UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
	      
	      public void run() {
	       // initAD2 runs right before each showAD2, on the same activity.
	       LMA
			.initAD2(UnityPlayer.currentActivity);
	       LMA.showAD2(
			UnityPlayer.currentActivity, new ExitListener() {
				
				@Override
				public void onExit() {
					Log.d("Unity", "jie shu l o!");
					UnityPlayer.currentActivity.finish();
					}
				});
	      }
	     });
	
	  }

}

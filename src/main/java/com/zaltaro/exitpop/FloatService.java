/*
 * Runs a single floating overlay: a draggable logo that expands into a grid of ads with a close
 * button. onStartCommand calls initFloat, which either reuses the static adapter or starts
 * AdLoadThread. That thread reads cached ads through loadAdData or pages through the server via
 * AdRequestCallback, and both routes end in onAdLoaded posting to the handler. The static
 * windowManager doubles as the "view is attached" marker: createFloat builds only when it is null,
 * and refreshView and updatePosition null it when an update fails. The pref float_is_show guards
 * against loading twice, and x/y persist the window position between runs.
 */
package com.zaltaro.exitpop;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.prefs.PreferenceHelper;
import com.example.loadermanage.tools.SaveFile;
import com.zaltaro.exitpop.adapter.AdAdapter;
import com.zaltaro.exitpop.image.ImageCache;
import com.zaltaro.exitpop.image.ImageKey;
import com.zaltaro.exitpop.image.TaskRunner;
import com.zaltaro.exitpop.net.AdCallback;
import com.zaltaro.exitpop.net.AdItem;
import com.zaltaro.exitpop.net.AdRequest;
import com.zaltaro.exitpop.net.AdResponse;
import com.zaltaro.exitpop.util.Logger;
import com.zaltaro.exitpop.util.Statistics;
import com.zaltaro.exitpop.util.Utils;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatService extends BaseFloatService implements View.OnClickListener {

	/**
	 * Set in createFloat before buildFloatView, which sizes the ad column as 80 times this value
	 * (80 px at density 1, 240 px at 3).
	 */
	public static float density;
	public static View floatView;
	public static WindowManager windowManager = null;
	public static WindowManager.LayoutParams layoutParams = null;

	int touchState;
	LinearLayout floatRoot;
	RelativeLayout container;
	ImageView logoView, numberView;
	/**
	 * The last server page requested. It starts at 1 to match the first request in AdLoadThread,
	 * and AdRequestCallback increments it before each further page.
	 */
	protected int pageIndex = 1;
	/**
	 * Static, so it outlives a view rebuild; initFloat skips loading when it is already set.
	 */
	protected static AdAdapter adapter;
	public ImageCache cache;
	public TaskRunner downloader;

	protected SharedPreferences prefs;
	/**
	 * Holds the ads from the file or the merged server pages; saveAdData writes it back.
	 */
	protected AdResponse adData;
	boolean expanded;

	/**
	 * Receives what -1 with a text in obj from showMessage and what 1 from onAdLoaded; both are
	 * posted from background threads.
	 */
	public Handler handler = new FloatHandler(this);
	AdCallback adListener = new AdRequestCallback(this);

	private FloatService(Context c) {
		super(c);
		Logger.info("FloatService.onCreate(bat)");
	}

	/**
	 * Lazily creates the one instance in ServiceHolder.instance; the Context of later calls is
	 * ignored.
	 */
	public static FloatService getInstance(Context c){
		if (ServiceHolder.instance == null) {
			ServiceHolder.instance = new FloatService(c);
		}
		return ServiceHolder.instance;
	}

	// 通过 handler 在主线程提示消息
	void showMessage(String msg) {
		Message message = handler.obtainMessage();
		message.what = -1;
		message.obj = msg;
		handler.sendMessage(message);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Logger.info("FloatService.onStart()");
	}

	/**
	 * Parses filesDir/addata with AdRequest and returns true only when at least one ad is present,
	 * building the static adapter in that case. A missing file or bad JSON ends in the catch
	 * blocks and returns false, so AdLoadThread falls back to the server. adData keeps the parsed
	 * result even when it has no ads.
	 */
	protected boolean loadAdData(boolean needUpdate) {
		boolean result = false;
		try {
			adData = (AdResponse) new AdRequest().load(context,Utils
							.readFile(context.getFilesDir() + "/addata"));
			
			if (adData.ads == null || adData.ads.length < 1) {
				result = false;
				Logger.info("FloatService.dataLoad2SDCard()" + result);
				return result;
			}
			
			adapter = new AdAdapter(this, adData);
			adapter.notifyDataSetChanged();
			result = true;

		} catch (JSONException e) {
			e.printStackTrace();
			result = false;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		Logger.info("FloatService.dataLoad2SDCard()" + result);
		return result;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int result = 0;
		Logger.info("FloatService.onStartCommand(==========)" + flags + " " + startId);
		// On a restart by the system (redelivery or retry flag) the shown flag is cleared first, so
		// initFloat does not treat the overlay as already on screen.
		if ((flags & (Service.START_FLAG_REDELIVERY | Service.START_FLAG_RETRY)) != 0) {
			// prefs is only set in initFloat, so on a restart it may still be null here.
			if (prefs == null) {
				prefs = PreferenceHelper.getPrefs(context);
			}
			prefs.edit().putBoolean("float_is_show", false).commit();

		}
		// Without network it returns START_NOT_STICKY and does not try the overlay. Otherwise
		// START_REDELIVER_INTENT lets the system restart with the intent, which then takes the
		// flag branch above.
		if (!Utils.isNetworkAvailable(context)) {
			result = Service.START_NOT_STICKY;
			Logger.info("FloatService.onStartCommand(没有网络连接)");
		} else {
			result = Service.START_REDELIVER_INTENT;
			
			initFloat();
		}
		return result;
	}
	
	private void initFloat() {
		// float_is_show is set before loading starts, so a second start command does not load
		// again. It stays set even when ActivityAdHelper.shouldShow declines.
		prefs = PreferenceHelper.getPrefs(context);
		boolean isShow = prefs.getBoolean("float_is_show", false);
		Logger.info("FloatService.init()" + this + " " + isShow);
		if (isShow) {
			Logger.info("FloatService.init(已经显示悬浮窗)");
		} else {
			prefs.edit().putBoolean("float_is_show", true).commit();
			if (ActivityAdHelper.shouldShow(context, "4")) {
				if (adapter != null) {
					onAdLoaded();
				} else {
					new AdLoadThread(this).start();
				}
			}
		}
	}
	
	/**
	 * Called from AdLoadThread and the network callback, so showing is handed to the handler as
	 * message 1. It also resets the "change" pref to false.
	 */
	final void onAdLoaded() {	
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessage(msg);
		
		PreferenceHelper.getPrefs(context).edit().putBoolean("change",false).commit();
	}
	
	// 纵向拖动超过阈值时更新悬浮窗位置
	final void updatePosition() {
		// Moves only after more than 2 px of vertical travel. The offset keeps the grabbed point
		// under the finger: finger at 500 with touchOffsetY 40 gives y = 460. If the update
		// throws, the view is removed and windowManager cleared, so createFloat can build it again.
		if (Math.abs(positionY - touchStartY) > 2f) {
			layoutParams.y = (int) (positionY - touchOffsetY);
			try {
				windowManager.updateViewLayout(floatView, layoutParams);
			} catch (Exception e) {
				e.printStackTrace();
				windowManager.removeView(floatView);
				windowManager = null;
			}
		}
	}
	
	/**
	 * Shorthand with no bounds callback, download allowed and level 0.
	 */
	public void inflateImage(String url, View v) {
		inflateImage(url, v, null, true, 0);
	}
	
	/**
	 * Requires cache and downloader, which createFloat creates, and v must be an ImageView. On a
	 * memory hit with a live bitmap it sets the image, optionally reports the file's bounds, and
	 * returns. A recycled bitmap falls through to a reload, and a miss clears the image first. The
	 * load is queued on downloader at the given level. A null or empty url is only logged.
	 */
	public void inflateImage(String url, View v, BoundsCallback callback, boolean needDownload, int level) {
		if(url == null||url.equals("")){
			Logger.error("inflateimage imgurl=null");
		}else{
		try {
			v.setTag(url);
			final ImageKey imageKey = new ImageKey(url, System.currentTimeMillis());

			// 首先从内存取图片，取到修改该view的图片后返回
			Bitmap b = cache.get(imageKey);
			if (b != null) {
				if (!b.isRecycled()) {
					((ImageView) v).setImageBitmap(b);
					((ImageView) v).setBackgroundDrawable(null);
					if(cache!=null&&callback!=null){
						// Bounds come from the cached file named by the last path segment plus
						// "_pic", for example ".../img/b.png" gives "b.png_pic".
						// inJustDecodeBounds reads only the size without decoding pixels.
						String path = url.substring(url.lastIndexOf("/") + 1);
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(cache.getDirectory()+path+"_pic",
								opts);
						if (opts.outHeight != 0 && opts.outWidth != 0) {
							callback.onBoundsReady(opts);
						}
					}
					
					return;
				}
				
			} else
				((ImageView) v).setImageBitmap(null);
			
			ImageLoadTask loader = new ImageLoadTask(this, url, imageKey, v, url, needDownload, callback);
			downloader.execute(loader, level);

		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("Error --> BaseActivity.inflateImage(): e = "
					+ e.toString());
		}
		}
	}
	
	@Override
	public void onDestroy() {
		
		// Clears the flag so the next start can show the overlay again. Position is saved, the
		// downloader shut down and the cache dropped only when a view is attached.
		prefs.edit().putBoolean("float_is_show", false).commit();

		Logger.info("FloatService.onDestroy()" + windowManager);
		if (windowManager != null) {
			windowManager.removeView(floatView);
			windowManager = null;
			prefs.edit().putInt("x", layoutParams.x).commit();
			prefs.edit().putInt("y", layoutParams.y).commit();

			if (downloader != null) {
				downloader.shutdown();
			}
			if (cache != null) {
				cache = null;
			}
		}
		
	}

	/**
	 * Writes each ad's fields under "ads" and total under "size" to "/addata". count is not
	 * written. On a JSONException nothing is saved.
	 */
	protected void saveAdData() {
		JSONObject adObj = new JSONObject();
		JSONArray ads = new JSONArray();
		try {
			for (int i = 0; i < adData.ads.length ; i++) {
				JSONObject adJson = new JSONObject();
				AdItem ad = adData.ads[i];
				adJson.put("id", ad.id);
				adJson.put("name", ad.name);
				adJson.put("icon", ad.icon);
				adJson.put("intro", ad.intro);
				adJson.put("package", ad.packageName);
				adJson.put("appurl", ad.appUrl);
				adJson.put("bigpic", ad.bigPic);
				ads.put(adJson);
			}
			adObj.put("ads", ads);
			adObj.put("size", adData.total);

			SaveFile.saveFile(
					context,
					"/addata",
					adObj.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Set in createFloat from the display width.
	 */
	private int screenWidth;
	/**
	 * Touch coordinates shared with the touch and click listeners; updatePosition and
	 * FloatClickListener compare positionY with touchStartY.
	 */
	float touchStartX, touchStartY;
	float positionX, positionY;
	float touchOffsetX, touchOffsetY;
	/**
	 * Builds a horizontal row: the hidden ad container, then the logo layout. density must already
	 * be set, and container must exist before addCloseButton adds into it. 0xffffff has zero
	 * alpha, so the root background is transparent.
	 */
	public View buildFloatView(Context c){
		
		floatRoot = new LinearLayout(c);
		floatRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		floatRoot.setBackgroundColor(0xffffff);
		floatRoot.setGravity(Gravity.CENTER_VERTICAL);
		floatRoot.setOnClickListener(this);
		
		container = new RelativeLayout(c);
		container.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (80f * density),
				LinearLayout.LayoutParams.MATCH_PARENT));
		Utils.setBackground(c,container,"front_bg.9.png");
		container.setVisibility(View.GONE);
		floatRoot.addView(container);
		
		addCloseButton(c);
		floatRoot.addView(createLogoLayout(c));
		
		return floatRoot;
	}
	
	
	/**
	 * Builds only when windowManager is null. cache and downloader are created first because
	 * inflateImage needs them, and density is measured before the view is built. The saved x/y are
	 * mirrored into positionX/Y. TYPE_SYSTEM_ALERT with FLAG_NOT_FOCUSABLE places it above other
	 * apps without taking key input.
	 */
	public void createFloat() {
		boolean isShow = prefs.getBoolean("float_is_show", false);

		Logger.info("FloatService.createFloat(=========)" + windowManager + " " + isShow);
		if (windowManager == null) {
			cache = new ImageCache(context);
			downloader = new TaskRunner();
			prefs.edit().putBoolean("float_is_show", true).commit();

			
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			
			DisplayMetrics metric = new DisplayMetrics();  
	        windowManager.getDefaultDisplay().getMetrics(metric);  
	        density = metric.density;  
	        
	        
			floatView = buildFloatView(context);
			
			layoutParams = new WindowManager.LayoutParams();
			layoutParams.x = prefs.getInt("x", 0);
			layoutParams.y = prefs.getInt("y", 0);
			positionX = layoutParams.x;
			positionY = layoutParams.y;
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.format = PixelFormat.RGBA_8888;
			windowManager.addView(floatView, layoutParams);
			screenWidth = windowManager.getDefaultDisplay().getWidth();
			refreshView();
			recordStatistics();
		}
	}
	
	
	/**
	 * Adds the close text (id 1007) and then the grid (id 1006), placed ABOVE 1007 so the button
	 * stays at the bottom. The grid binds the static adapter as it stands at build time.
	 */
	public void addCloseButton(Context c){

		TextView closeButton = new TextView(c);
		closeButton.setId(1007);
		RelativeLayout.LayoutParams closeButtonLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeButtonLayout.setMargins(0, 5, 0, 15);
		closeButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		closeButtonLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		closeButton.setLayoutParams(closeButtonLayout);
		closeButton.setText("关闭");
		closeButton.setTextSize(20f);
		closeButton.setTextColor(0xaaffffff);
		closeButton.setOnClickListener(new CloseClickListener(this,c));
		
		container.addView(closeButton);
		
		GridView adGrid = new GridView(c);
		adGrid.setOnItemClickListener(new ItemClickListener(this));
		adGrid.setId(1006);
		adGrid.setCacheColorHint(Color.TRANSPARENT);
		adGrid.setSelector(new ColorDrawable(0x00ff00));
		adGrid.setAdapter(adapter);
		
		RelativeLayout.LayoutParams adGridLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		adGridLayout.topMargin = 15;
		adGridLayout.addRule(RelativeLayout.ABOVE, 1007);
		adGrid.setLayoutParams(adGridLayout);
		adGrid.setBackgroundColor(0xff0000);
		
		container.addView(adGrid);
	}
	

	@Override
	public void onClick(View v) {
		if (v == floatRoot) {
			Toast.makeText(context, "floatservice on clikc 123",  Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Logo id 1008 anchors the number badge through ALIGN_RIGHT. The badge shows unless
	 * float_number_show_day equals today's day of year: stored 45 with today 46 shows it, while 46
	 * and 46 hide it.
	 */
	public View createLogoLayout(Context c){
		RelativeLayout layout = new RelativeLayout(c);
		logoView = new ImageView(c);
		logoView.setId(1008);
		logoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Utils.loadImage(c,logoView,"front0.png");
		logoView.setOnClickListener(new FloatClickListener(this));
		logoView.setOnTouchListener(new FloatTouchListener(this));
		layout.addView(logoView);
		
		numberView = new ImageView(c);
		RelativeLayout.LayoutParams numberViewLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		numberViewLayout.setMargins(0, 5, 0, 15);
		
		numberViewLayout.addRule(RelativeLayout.ALIGN_RIGHT ,1008);
		numberView.setLayoutParams(numberViewLayout);
		Utils.loadImage(c,numberView,"float_number.png");
		int currentDay = prefs.getInt("float_number_show_day", -1);
		
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if (currentDay == -1 || currentDay != today){
			numberView.setVisibility(View.VISIBLE);
		}else{
			numberView.setVisibility(View.GONE);
		}
		
		layout.addView(numberView);
		return layout;
		
	}
	/**
	 * Applies changed layoutParams, such as the height after expand or collapse. If the update
	 * fails, the view is removed and windowManager cleared, so createFloat can build it again.
	 */
	final void refreshView(){
		try {
			windowManager.updateViewLayout(floatView, layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
			windowManager.removeView(floatView);
			windowManager = null;
		}
	}
	
	// 每天只统计一次广告展示
	public void recordStatistics() {
		// Needs held ads and a non-empty adapter. The day is stored before recording. The loop
		// indexes adData.ads by adapter.getCount(), so it records each ad the adapter reports.
		if (adData != null && adData.ads != null && adData.ads.length >= 1
				&& adapter != null && adapter.getCount() >= 1) {
			int currentDay = Calendar.getInstance()
					.get(Calendar.DAY_OF_YEAR);
			int recordedDay = prefs.getInt(
					"float_statistics_day", -1);
			if (recordedDay == -1 || recordedDay != currentDay) {
				prefs.edit().putInt(
						"float_statistics_day", currentDay)
						.commit();

				int length = adapter.getCount();
				Statistics s = Statistics.get(context, 4);
				for (int i = 0; i < length; i++) {
					s.record(adData.ads[i]);
				}
			}
		}
	}
	
	/**
	 * Only changes state and params; the taller height reaches the window when refreshView runs,
	 * as FloatClickListener does after calling it.
	 */
	public void expand(){
		expanded = true;
		container.setVisibility(View.VISIBLE);

		Utils.loadImage(context, logoView, "front1.png");
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
	}
	
	/**
	 * The counterpart of expand; it also waits for refreshView to shrink the window.
	 */
	public void collapse(){
		expanded = false;
		container.setVisibility(View.GONE);

		Utils.loadImage(context, logoView, "front0.png");
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void onResume() {
		
	}

}

/*
 * Merges each server answer into the owner's adData and then decides whether to fetch another
 * page, show a message or finish. An ErrorResponse only has its message shown. An AdResponse
 * either becomes adData or is appended to it. While fewer than 4 ads are held and the server
 * reports more, the next page is requested with this same callback, so the method runs again per
 * page. Once enough ads are held, the fetch time is stored, the adapter is created if absent, the
 * data is written to file, and onAdLoaded signals the owner.
 */
package com.zaltaro.exitpop;

import com.zaltaro.exitpop.adapter.AdAdapter;
import com.zaltaro.exitpop.net.AdCallback;
import com.zaltaro.exitpop.net.AdResponse;
import com.zaltaro.exitpop.net.ErrorResponse;
import com.zaltaro.exitpop.net.HttpHelper;
import com.zaltaro.exitpop.util.Logger;

import java.util.HashMap;

class AdRequestCallback
    implements AdCallback
{

    final FloatService owner;

    AdRequestCallback(FloatService service)
    {
        owner = service;
    }

    @Override
    public void onResult(Object obj)
    {
        Logger.info("StartpopupsActivity.requestCallBack()" + obj);
        if(obj instanceof ErrorResponse)
        {
            owner.showMessage(((ErrorResponse) obj).message);
        } else
        if(obj instanceof AdResponse)
        {
            AdResponse response = (AdResponse) obj;
            // Nothing usable: no cached data and no ads in this answer, so it stops here without
            // saving.
            if(owner.adData == null && response.ads == null)
            {
                owner.showMessage("\u6CA1\u6709\u6709\u6548\u5E7F\u544A\u6570\u636E");
                return;
            }
            if(response.ads != null)
                if(response.ads.length > 0)
                {
                    if(owner.adData == null)
                    {
                        // The first answer with ads becomes the working set; later pages are
                        // appended to it.
                        owner.adData = response;
                    } else
                    {
                        owner.adData.append(response.ads);
                        // count grows page by page and is compared below with pageIndex * 4 to
                        // tell whether the last page was full.
                        owner.adData.count = owner.adData.count + response.count;
                    }
                } else
                if(owner.adData == null)
                {
                    // An answer with an empty ads array is still kept when nothing is held, so its
                    // count and total can drive the paging test below.
                    owner.adData = response;
                } else
                {
                    owner.adData.count = owner.adData.count + response.count;
                }
            // 广告不足时请求下一页
            if(owner.adData.ads.length < 4)
            {
                // Example: pageIndex 1, count 3, total 10 gives 3 <= 4 and 3 < 10, so page 2 is
                // requested. With count 3 and total 3 no page is requested, and it goes on if at
                // least one ad is held.
                if(owner.adData.count <= owner.pageIndex * 4 && owner.adData.count < owner.adData.total)
                {
                    HashMap<String, String> map = new HashMap<String, String>();
                    int page = ++owner.pageIndex;
                    map.put("page", String.valueOf(page));
                    map.put("type", "float");
                    HttpHelper.get(owner.context, "http://api.adserver.example:8001/getAds.php", map, owner.adListener);
                    return;
                }
                if(owner.adData.ads.length < 1)
                {
                    owner.showMessage("\u6CA1\u6709\u6709\u6548\u5E7F\u544A\u6570\u636E");
                    return;
                }
            }
            // Records when ads were last fetched, before the adapter is built and the data is
            // saved.
            owner.prefs.edit().putLong("getadtime", System.currentTimeMillis()).commit();
            // The adapter is static and only built here when absent; an existing adapter is left
            // as it is.
            if(FloatService.adapter == null)
            {
                FloatService.adapter = new AdAdapter(owner, owner.adData);
                FloatService.adapter.notifyDataSetChanged();
            }
            owner.saveAdData();
            owner.onAdLoaded();
        }
    }
}

package com.zaltaro.exitpop;

import com.zaltaro.exitpop.net.HttpHelper;

import java.util.HashMap;

class AdLoadThread extends Thread
{

    final FloatService owner;

    AdLoadThread(FloatService service)
    {
        owner = service;
    }

    @Override
    public void run()
    {
        // Keeps the file read off the main thread. Without valid cached ads it asks the server for
        // page 1; AdRequestCallback shows the answer or its message.
        if(owner.loadAdData(false))
            owner.onAdLoaded();
        else
        {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("page", "1");
            map.put("type", "float");
            HttpHelper.get(owner.context, "http://api.adserver.example:8001/getAds.php", map, owner.adListener);
        }
    }
}

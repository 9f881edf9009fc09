package com.zaltaro.exitpop;

class AdLoadThread extends Thread
{

    final FloatService owner;

    AdLoadThread(FloatService service)
    {
        super();
        owner = service;
    }

    @Override
    public void run()
    {
        // Keeps the file read off the main thread. On failure the message also clears the shown
        // flag.
        if(owner.loadAdData(false))
            owner.onAdLoaded();
        else
            owner.showMessage("\u6CA1\u6709\u6709\u6548\u7684\u5E7F\u544A\u6570\u636E");
    }
}

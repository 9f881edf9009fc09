/*
 * Runs FloatService's window and toast work on the thread that owns this handler. Messages come
 * from showMessage and onAdLoaded, which may run on AdLoadThread.
 */
package com.zaltaro.exitpop;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * what 1 creates the overlay. Any other value toasts msg.obj; -1 first clears "float_is_show".
 */
class FloatHandler extends Handler
{
    final FloatService owner;

    FloatHandler(FloatService service)
    {
        owner = service;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case -1:
            owner.prefs.edit().putBoolean("float_is_show", false).commit();
            // 继续执行，提示消息
        default:
            // msg.obj must be a CharSequence; showMessage puts its String message there.
            Toast.makeText(owner.context, (CharSequence) msg.obj, Toast.LENGTH_SHORT).show();
            break;
        case 1:
            // createFloat builds nothing while windowManager is set, so a repeated what 1 adds no
            // second view.
            owner.createFloat();
            break;
        }
    }
}

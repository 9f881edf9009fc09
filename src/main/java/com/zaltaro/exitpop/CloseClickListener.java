/*
 * Handles clicks on the overlay's close text, which addCloseButton creates. It reloads owner.prefs
 * from the given context, writes two flags, then stops the overlay.
 */
package com.zaltaro.exitpop;

import android.content.Context;
import android.view.View;

import com.common.prefs.PreferenceHelper;

class CloseClickListener
    implements android.view.View.OnClickListener
{

    final FloatService owner;
    private final Context context;

    CloseClickListener(FloatService service, Context context)
    {
        owner = service;
        this.context = context;
    }

    @Override
    public void onClick(View view)
    {
        // Marks the overlay hidden and closed by the user before FloatManager stops it.
        owner.prefs = PreferenceHelper.getPrefs(context);
        // Each flag is committed synchronously in its own edit, so both are stored before
        // FloatManager.stop runs.
        owner.prefs.edit().putBoolean("float_is_show", false).commit();
        owner.prefs.edit().putBoolean("float_is_close", true).commit();
        FloatManager.stop(context);
    }
}

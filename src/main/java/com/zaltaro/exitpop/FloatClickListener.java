/*
 * Handles taps on the floating logo: a tap collapses the panel when it is open, or expands it when
 * the finger barely moved. In both cases it then pushes the new window layout.
 */
package com.zaltaro.exitpop;

import android.view.View;

import java.util.Calendar;

class FloatClickListener
    implements android.view.View.OnClickListener
{

    final FloatService owner;

    FloatClickListener(FloatService service)
    {
        owner = service;
    }

    @Override
    public void onClick(View view)
    {
        if(owner.expanded)
            owner.collapse();
        else
        if(Math.abs(owner.positionY - owner.touchStartY) < 15F)
        {
            owner.expand();
            int shownDay = owner.prefs.getInt("float_number_show_day", -1);
            // The first expand of the day hides the badge until the day changes.
            int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            if(shownDay == -1 || shownDay != today)
            {
                owner.prefs.edit().putInt("float_number_show_day", today).commit();
                owner.numberView.setVisibility(View.GONE);
            }
        }
        // Runs in every branch so the height set by expand or collapse reaches the window.
        owner.refreshView();
    }
}

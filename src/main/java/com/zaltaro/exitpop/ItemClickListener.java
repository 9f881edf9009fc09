/*
 * Handles clicks on the ad grid that addCloseButton builds. It shows a long toast with the clicked
 * position; the parent, view and id are not used.
 */
package com.zaltaro.exitpop;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class ItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final FloatService owner;

    ItemClickListener(FloatService service)
    {
        owner = service;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Only the clicked position is shown.
        Toast.makeText(owner.context, "click" + position, Toast.LENGTH_LONG).show();
    }
}

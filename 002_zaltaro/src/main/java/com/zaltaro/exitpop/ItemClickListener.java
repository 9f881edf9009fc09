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
        super();
        owner = service;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Duration 1 is Toast.LENGTH_LONG. Only the clicked position is shown.
        Toast.makeText(owner.context, (new StringBuilder()).append("click").append(i).toString(), 1).show();
    }
}

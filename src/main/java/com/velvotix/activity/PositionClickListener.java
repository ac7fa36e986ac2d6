package com.velvotix.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the tapped position before the call, so the activity can read selectedPosition inside
 * onItemClick.
 */
final class PositionClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final FormListActivity activity;

    PositionClickListener(FormListActivity formlistactivity)
    {
    	activity = formlistactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        activity.selectedPosition = i;
        activity.onItemClick(i);
    }
}

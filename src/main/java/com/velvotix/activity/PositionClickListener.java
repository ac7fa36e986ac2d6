/*
 * Item click listener for FormListActivity. It stores the clicked position in selectedPosition
 * before calling onItemClick, so the activity's handler can already read the stored value.
 */
package com.velvotix.activity;

import android.view.View;
import android.widget.AdapterView;

final class PositionClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final FormListActivity activity;

    PositionClickListener(FormListActivity activity)
    {
    	this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        activity.selectedPosition = position;
        activity.onItemClick(position);
    }
}

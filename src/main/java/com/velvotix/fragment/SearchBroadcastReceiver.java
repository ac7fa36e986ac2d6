/*
 * Listens for broadcasts that raise one counter on a search result entry, then redraws the list.
 * The entry is chosen by the sub_position extra, and the action string selects which Doctor field
 * holds the counter, which is stored as decimal text.
 */
package com.velvotix.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velvotix.model.Doctor;

final class SearchBroadcastReceiver extends BroadcastReceiver
{
    final SearchListFragment fragment;

    SearchBroadcastReceiver(SearchListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction().toString();
        // -1 marks a missing extra; it and any index at or past the list size are ignored.
        int position = intent.getIntExtra("sub_position", -1);
        Log.i("SearchListFragment", "接收到广播 = " + action + "   position = " + position);
        if ((this.fragment.resultItems != null) && (position != -1) && (this.fragment.resultItems.size() > position))
        {
            Doctor item = (Doctor)this.fragment.resultItems.get(position);
            if (action.equals("update.comment.num.broadcast.action"))
            {
                // Each counter is parsed, raised by one and written back as text, e.g. "7" becomes
                // "8"; parseInt throws NumberFormatException on text that is not a decimal
                // integer.
                int count = 1 + Integer.parseInt(item.getPhoto());
                item.setPhoto(String.valueOf(count));
            }
            else if (action.equals("update.dz.num.broadcast.action"))
            {
                int count = 1 + Integer.parseInt(item.getPhone());
                item.setPhone(String.valueOf(count));
            }
            else if (action.equals("update.collect.num.broadcast.action"))
            {
                int count = 1 + Integer.parseInt(item.getAddress());
                item.setAddress(String.valueOf(count));
            }
            else if (action.equals("update.scan.num.broadcast.action"))
            {
                int count = 1 + Integer.parseInt(item.getIntro());
                item.setIntro(String.valueOf(count));
            }
            // An action matching none of the four strings changes nothing but still refreshes the
            // adapter.
            if (this.fragment.adapter != null)
                this.fragment.adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Item click handler for the search list: stores the tapped position on the fragment, then asks it
 * to open that item.
 */
package com.velvotix.fragment;

import android.view.View;
import android.widget.AdapterView;

final class SearchItemClickListener implements AdapterView.OnItemClickListener
{
    final SearchListFragment fragment;

    SearchItemClickListener(SearchListFragment fragment)
    {
	this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView,
	    View view, int position, long id)
    {
	// Set first so openItem already sees the new value.
	this.fragment.selectedPosition = position;
	this.fragment.openItem(position);
    }
}

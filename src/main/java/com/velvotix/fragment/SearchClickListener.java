/*
 * Click listener that reloads the search list by calling the fragment's refreshList on any click.
 */
package com.velvotix.fragment;

import android.view.View;

final class SearchClickListener implements View.OnClickListener
{
    final SearchListFragment fragment;

    SearchClickListener(SearchListFragment fragment)
    {
	this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.refreshList();
    }
}

/*
 * Home tab with a search field and a grid of tags. A non-empty keyword from the search view goes
 * to the owner's ResultCallback. A tap on a grid tag opens AskIllnessActivity with that tag as its
 * mSearchContent extra. The grid options are rebuilt from the upload_tags string array each time
 * the view is created.
 */
package com.velvotix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.velvotix.R;
import com.velvotix.activity.AskIllnessActivity;
import com.velvotix.adapter.MainGridAdapter;
import com.velvotix.model.ChoiceOption;
import com.velvotix.view.SearchListener;
import com.velvotix.view.SearchView;

import java.util.ArrayList;

/**
 * Home tab: the search field, and a grid of the post tags that opens the browse screen.
 */
public class SearchFragment extends BaseFragment implements SearchListener,
		AdapterView.OnItemClickListener {
	private SearchView searchView;
	/**
	 * Set by the owner; while null, a search does nothing beyond the empty check.
	 */
	private ResultCallback searchListener;
	private final ArrayList options = new ArrayList();

	public final void setSearchListener(ResultCallback listener) {
		this.searchListener = listener;
	}

	public final void clearSearch() {
		// searchView is null until onCreateView has run, so the owner may call this early without
		// effect.
		if (searchView != null) {
			searchView.setKeyword("");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search, container, false);
		searchView = (SearchView) rootView.findViewById(R.id.search_view);
		searchView.setSearchListener(this);

		// Cleared first so re-creating the view does not add the tags a second time.
		options.clear();
		for (String tag : getResources().getStringArray(R.array.upload_tags)) {
			ChoiceOption option = new ChoiceOption();
			option.label = tag;
			option.iconId = R.drawable.main_grid_icon;
			options.add(option);
		}
		GridView grid = (GridView) rootView.findViewById(R.id.main_grid);
		grid.setAdapter(new MainGridAdapter(getActivity(), options));
		grid.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public final void startSearch(String keyword) {
		// Only an exactly empty string is refused; any trimming is left to SearchView.
		if (keyword.equals("")) {
			Toast.makeText(getActivity(), "请输入关键字!", Toast.LENGTH_SHORT).show();
		} else if (searchListener != null) {
			searchListener.onResult(keyword);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), AskIllnessActivity.class);
		// position indexes options directly, because the grid's adapter was built from the same
		// list.
		intent.putExtra("mSearchContent", ((ChoiceOption) options.get(position)).label);
		startActivity(intent);
	}

	@Override
	public final void handleMessage(Message msg) {
	}
}

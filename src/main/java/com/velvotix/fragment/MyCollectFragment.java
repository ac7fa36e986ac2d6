/*
 * Lists the collects stored on the device for the current user id, read through the base class's
 * collect store. All collects load at once, so the footer only ever shows the no-more state, and
 * an empty result shows the empty label instead. Deleting first asks through a question-type
 * ConfirmDialog whose confirm listener receives the position.
 */
package com.velvotix.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotix.R;
import com.velvotix.adapter.MyCollectAdapter;
import com.velvotix.adapter.OnCollectDeleteListener;
import com.velvotix.view.ConfirmDialog;

import java.util.ArrayList;

/**
 * My collects, as kept on this device for the saved user.
 */
public class MyCollectFragment extends BaseFragment implements OnCollectDeleteListener {
	ArrayList collectList = new ArrayList();
	MyCollectAdapter collectAdapter;
	TextView emptyLabel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_list, container, false);
		ListView list = (ListView) rootView.findViewById(R.id.my_list);
		emptyLabel = (TextView) rootView.findViewById(R.id.my_empty);
		emptyLabel.setText("暂无收藏");
		initLoadMoreFooter();
		// Added before setAdapter, as ListView requires on older platforms; false keeps the footer
		// from being selected.
		list.addFooterView(loadMoreLayout, null, false);
		collectAdapter = new MyCollectAdapter(getActivity(), collectList);
		collectAdapter.setListener(this);
		list.setAdapter(collectAdapter);
		list.setOnItemClickListener(new MyCollectItemClickListener(this));
		refreshCollects();
		return rootView;
	}

	public final void refreshCollects() {
		// Rebuilt from the store on every call, so it can run again after a collect is removed or
		// added.
		collectList.clear();
		ArrayList collects = collectManager.getCollects(prefs.getInt("cur_user_id"));
		// A null result means nothing is stored: the footer hides and the empty label shows.
		if (collects != null) {
			collectList.addAll(collects);
			emptyLabel.setVisibility(View.GONE);
			// finishLoading reveals the text and showNoMore then disables taps, since there is
			// never a further page.
			finishLoading();
			showNoMore();
		} else {
			hideFooter();
			emptyLabel.setVisibility(View.VISIBLE);
		}
		collectAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onDelete(int position) {
		// Type 3 is the question kind, with both cancel and confirm shown.
		ConfirmDialog dialog = new ConfirmDialog(getActivity(), 3);
		dialog.setTitleText("取消收藏").setMessageText("确定取消收藏此贴?").setCancelText("取消")
				.setConfirmText("确定").setConfirmClickListener(new CollectDeleteConfirm(this, position, dialog));
		dialog.show();
	}

	@Override
	public final void handleMessage(Message msg) {
	}
}

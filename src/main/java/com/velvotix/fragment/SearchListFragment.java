/*
 * Shows paged keyword search results and lets the user open, like and collect them. SearchControl
 * is built with the fragment's handler, and handleMessage reacts to the codes it receives by
 * reading searchApi.lastResponse or msg.obj. It then updates resultItems, the adapter, the
 * load-more footer and a full-screen loading/error layout. keyword, page and cursor are the shared
 * paging state: a new search resets page to 1 and cursor to -1, and each parsed page advances
 * page. selectedPosition remembers which row a like or collect targets, so the later reply can
 * bump that row's counter. A broadcast receiver is registered on the host activity for the
 * lifetime of the view.
 */
package com.velvotix.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvotix.R;
import com.velvotix.activity.LoginActivity;
import com.velvotix.activity.SubDetailActivity;
import com.velvotix.adapter.SearchItemListener;
import com.velvotix.adapter.SearchListAdapter;
import com.velvotix.control.SearchControl;
import com.velvotix.json.JsonParser;
import com.velvotix.model.Doctor;
import com.velvotix.state.AppState;
import com.velvotix.view.ConfirmDialog;
import com.velvotix.view.RoundProgressBar;
import com.velvotix.view.SearchListener;
import com.velvotix.view.SearchView;

import java.util.ArrayList;

public class SearchListFragment extends BaseFragment implements View.OnClickListener,
		SearchItemListener, SearchListener {
	/**
	 * Holds Doctor items and is the same list handed to SearchListAdapter. It is cleared and
	 * appended in place, followed by notifyDataSetChanged, rather than replaced.
	 */
	ArrayList resultItems;
	/**
	 * Row targeted by the last like or collect tap, or -1 before any. handleMessage reads it when
	 * the server replies, and openDetail passes it on as "sub_position".
	 */
	int selectedPosition = -1;
	private ListView resultList;
	private View rootView;
	private SearchView searchView;
	private ImageView backButton;
	private final String tag = "SearchListFragment";
	private String keyword;
	SearchListAdapter adapter;

	private RelativeLayout loadingLayout;
	private ImageView reloadImage;
	private TextView reloadTextInfo;
	private ImageView logoImage;
	private RoundProgressBar progressBar;

	private SearchControl searchApi;
	/**
	 * -1 on a fresh search; after each search reply it holds the value JsonParser.parseTotal read
	 * from the response, and it is sent back with the next request.
	 */
	private int cursor = -1;
	private int page;
	/**
	 * When true, the next result list replaces resultItems instead of being appended. startSearch
	 * sets it, refreshList clears it, and handleMessage leaves it unchanged.
	 */
	private boolean refreshing = false;
	/**
	 * A reply with fewer items than this marks the end of the results.
	 */
	private int pageSize = 10;

	private RetryCallback callback;

	public SearchListFragment() {
		super();
	}

	/**
	 * Registered on the host activity in onCreateView and unregistered in onDestroyView, so the
	 * two must stay paired.
	 */
	BroadcastReceiver updateReceiver = new SearchBroadcastReceiver(this);

	private void openDetail(Doctor selectedItem) {
		Intent intent = new Intent();
		Bundle bundleDetail = new Bundle();
		bundleDetail.putSerializable("sub_detail", selectedItem);
		// The receiving screen gets both the item and selectedPosition.
		bundleDetail.putInt("sub_position", selectedPosition);
		intent.putExtras(bundleDetail);
		intent.setClass(getActivity(), SubDetailActivity.class);
		startActivity(intent);
	}

	/**
	 * Switches the overlay to its error state. Tapping the reload image or text then calls
	 * requestSearch through onClick. The null check skips this when the views have not been
	 * inflated yet.
	 */
	private void showError(String msg) {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
			logoImage.setVisibility(View.GONE);
			progressBar.stop();
			progressBar.setVisibility(View.GONE);
			reloadImage.setVisibility(View.VISIBLE);
			reloadTextInfo.setVisibility(View.VISIBLE);
			reloadTextInfo.setText(msg);
		}
	}

	private void showLoadingLayout() {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
			logoImage.setVisibility(View.VISIBLE);
			progressBar.start();
			progressBar.setVisibility(View.VISIBLE);
			reloadImage.setVisibility(View.GONE);
			reloadTextInfo.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Paired with the registration in onCreateView.
		getActivity().unregisterReceiver(updateReceiver);
		super.onDestroyView();
	}

	/**
	 * Re-sends the current keyword, page and cursor unchanged. Because page only advances on a
	 * parsed reply, this repeats the request that failed.
	 */
	private void requestSearch() {
		searchApi.searchSubjects(keyword, page, cursor);
		showLoadingLayout();
	}

	public final void openItem(int itemPosition) {
		// Positions past the end are ignored, for example a tap that arrives after the list was
		// cleared.
		if (resultItems == null || resultItems.size() <= itemPosition)
			return;

		Doctor selectItem = (Doctor) resultItems.get(itemPosition);
		// premium posts can only be opened by a logged-in user
		if (selectItem.getScore() == 0) {
			// When the session id is empty, a confirm dialog is shown and LoginConfirm handles its
			// confirm button. A non-zero score skips the check and opens the item directly.
			if (AppState.sessionId.equals("")) {
				ConfirmDialog dialog = new ConfirmDialog(getActivity(), 3);
				dialog.setTitleText("观看精品贴需要先登录!").setMessageText("是否登录?").setCancelText("取消").setConfirmText("登录").showCancelButton(true)
						.setConfirmClickListener(new LoginConfirm(this, dialog));
				dialog.show();
			} else {
				openDetail(selectItem);
			}
		} else {
			openDetail(selectItem);
		}
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 10001:
			// cursor is taken from the response even when the list fails to parse.
			ArrayList commentList = JsonParser
					.parseCommentList(searchApi.lastResponse);
			cursor = JsonParser.parseTotal(searchApi.lastResponse);
			if (commentList != null) {
				// A fresh search replaces the old rows; otherwise the page is appended to them.
				if (refreshing)
					resultItems.clear();
				resultItems.addAll(commentList);
				adapter.notifyDataSetChanged();
				finishLoading();

				// With pageSize 10, a reply of 7 items shows the no-more footer, while exactly 10
				// shows load-more, even if the next page turns out empty.
				if (commentList.size() < pageSize) {
					showNoMore();
				} else {
					showLoadMore();
				}
				// Advances only after a successful parse, so the next request fetches the
				// following page.
				page++;

				// Success hides the whole overlay, including the logo and reload controls.
				if (loadingLayout != null) {
					progressBar.stop();
					logoImage.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					reloadImage.setVisibility(View.GONE);
					reloadTextInfo.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
				}
			} else {
				// An unparsable reply with no rows shown yet becomes the full-screen error; with
				// rows already listed, it is treated as the end of the list.
				if (resultItems != null && resultItems.size() == 0)
					showError("暂无数据!");
				else {
					finishLoading();
					showNoMore();
				}
				adapter.notifyDataSetChanged();
			}
			break;

		case 10002:
			String searchError = (String) msg.obj;
			// msg.obj carries the error text. With no rows it fills the overlay; otherwise the
			// rows stay, a toast appears and the footer shows the load-failed state.
			if (resultItems != null && resultItems.size() == 0) {
				showError(searchError);
			} else {
				Toast.makeText(getActivity(), searchError, Toast.LENGTH_SHORT).show();
				finishLoading();
				showLoadFailed();
			}
			break;

		case 10003: {
			int userId = prefs.getInt("cur_user_id");
			// In this case the like is recorded in collectManager, and the count kept in the
			// item's phone field is incremented locally. That field must hold a decimal integer
			// string for parseInt to succeed.
			if (resultItems != null && selectedPosition < resultItems.size()) {
				int subId = ((Doctor) resultItems.get(selectedPosition)).getId();
				collectManager.addLike(userId, subId);

				int likes = Integer.parseInt(((Doctor) resultItems
						.get(selectedPosition)).getPhone());
				likes++;
				((Doctor) resultItems.get(selectedPosition))
						.setPhone(String.valueOf(likes));
				adapter.notifyDataSetChanged();
			}
		}
			break;

		case 10004: {
			String error = (String) msg.obj;
			Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
		}
			break;

		case 10023:
			// Increments the count kept in the item's address field. It must parse as an integer,
			// for example "4" becomes "5".
			if (resultItems != null && selectedPosition < resultItems.size()) {
				int collects = Integer.parseInt(((Doctor) resultItems
						.get(selectedPosition)).getAddress());
				collects++;

				((Doctor) resultItems.get(selectedPosition))
						.setAddress(String.valueOf(collects));
				adapter.notifyDataSetChanged();
			}
			break;

		case 10024: {
			String error = (String) msg.obj;
			Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
		}
			break;
		default:
			break;
		}
	}

	public final void setCallback(RetryCallback callback) {
		this.callback = callback;
	}

	// 收藏
	@Override
	public final void onCollect(int itemPosition) {
		// Set before the login check, so the row is remembered even when the user is sent to log
		// in first.
		selectedPosition = itemPosition;
		if (AppState.sessionId.equals("")) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			startActivity(intent);
		} else {
			// Unlike onLike, the collect is recorded in collectManager right away, before the
			// server request, so a second tap on the same item shows the toast instead.
			if (collectManager != null && itemPosition < resultItems.size()) {
				Doctor selectedItem = (Doctor) resultItems.get(itemPosition);
				int userId = prefs.getInt("cur_user_id");
				if (!collectManager.isCollected(userId, selectedItem.getId())) {
					collectManager.addCollect(userId, selectedItem);
					searchApi.collectSubject(userId, selectedItem.getId());
				} else {
					Toast.makeText(getActivity(), "您已收藏过了",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public final void startSearch(String keyword) {
		if (searchApi != null && !keyword.equals("")) {
			refreshing = true;
			showLoadingLayout();

			this.page = 1;
			this.cursor = -1;
			this.keyword = keyword;
			if (adapter != null)
				adapter.setKeyword(this.keyword);
			searchApi.searchSubjects(keyword, page, cursor);
			if (resultItems != null) {
				resultItems.clear();
				adapter.notifyDataSetChanged();
			}
		} else {
			Toast.makeText(getActivity(), "请输入关键字!", Toast.LENGTH_SHORT).show();
		}
	}

	// 点赞
	@Override
	public final void onLike(int listItemPosition) {
		selectedPosition = listItemPosition;
		if (AppState.sessionId.equals("")) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			startActivity(intent);
		} else {
			if (searchApi != null && collectManager != null
					&& listItemPosition < resultItems.size()) {
				int userId = prefs.getInt("cur_user_id");
				Doctor selectItem = (Doctor) resultItems.get(listItemPosition);
				if (!collectManager.isLiked(userId, selectItem.getId()))
					searchApi.likeSubject(userId, selectItem.getId());
				else
					Toast.makeText(getActivity(), "您已点过赞了", Toast.LENGTH_SHORT)
							.show();
			}
		}
	}

	/**
	 * Updates the keyword on the view and the adapter, then toggles the soft keyboard. page,
	 * cursor and refreshing are left as they are, so the request uses the current paging state
	 * with the new keyword.
	 */
	public final void submitSearch(String text) {
		if (text != null) {
			this.keyword = text;
			searchView.setKeyword(this.keyword);
			if (adapter != null)
				adapter.setKeyword(text);

			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			if (keyword != null && !keyword.equals("") && searchApi != null
					&& resultItems != null) {
				showLoadingLayout();
				searchApi.searchSubjects(keyword, page, cursor);
			} else {
				Toast.makeText(getActivity(), "请输入关键字!", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Clears refreshing so the reply is appended, then asks for the current page, which
	 * handleMessage already advanced past the last loaded one.
	 */
	public final void refreshList() {
		this.refreshing = false;
		if (searchApi != null) {
			searchApi.searchSubjects(keyword, page, cursor);
		}
		showLoading();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reload_image:
			requestSearch();
			break;

		case R.id.reload_text_info:
			requestSearch();
			break;

		// Back resets paging, hides the footer and empties the list before notifying callback, if
		// one was set.
		case R.id.header_back:
			this.cursor = -1;
			this.page = 1;
			hideFooter();
			if (resultItems != null && adapter != null) {
				resultItems.clear();
				adapter.notifyDataSetChanged();
			}
			if (callback != null) {
				callback.onRetry();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.activity_search_list, container,
				false);

		// 注册广播
		IntentFilter filter = new IntentFilter();
		// The receiver is registered on the hosting activity, not on this fragment, until
		// onDestroyView.
		filter.addAction("update.collect.num.broadcast.action");
		filter.addAction("update.comment.num.broadcast.action");
		filter.addAction("update.dz.num.broadcast.action");
		filter.addAction("update.scan.num.broadcast.action");
		getActivity().registerReceiver(updateReceiver, filter);

		backButton = (ImageView) rootView.findViewById(R.id.header_back);
		searchView = (SearchView) rootView.findViewById(R.id.list_search_view);
		backButton.setOnClickListener(this);
		searchView.setSearchListener(this);

		resultList = (ListView) rootView.findViewById(R.id.result_list);

		// The footer is added before setAdapter, an order older Android ListView versions require.
		initLoadMoreFooter();
		resultList.addFooterView(loadMoreLayout);
		loadMoreLayout.setOnClickListener(new SearchClickListener(this));

		// 查询结果未出来之前的页面控件
		loadingLayout = (RelativeLayout) rootView
				.findViewById(R.id.activity_loading);
		reloadImage = (ImageView) rootView.findViewById(R.id.reload_image);
		reloadImage.setOnClickListener(this);
		reloadTextInfo = (TextView) rootView.findViewById(R.id.reload_text_info);
		reloadTextInfo.setOnClickListener(this);
		logoImage = (ImageView) rootView.findViewById(R.id.small_logo);
		progressBar = (RoundProgressBar) rootView.findViewById(R.id.roundPBar);

		// The last saved keyword is used both on screen and for the first request. An empty
		// keyword shows a toast instead of searching.
		searchView.setKeyword(AppState.lastSearchKeyword);
		keyword = AppState.lastSearchKeyword;

		// Every search call depends on this; startSearch and refreshList check it for null.
		searchApi = new SearchControl(getActivity(), handler);

		resultItems = new ArrayList();
		adapter = new SearchListAdapter(getActivity(), resultItems);
		adapter.setKeyword(keyword);
		adapter.setListener(this);
		resultList.setAdapter(adapter);
		hideFooter();
		if (keyword != null && !keyword.equals("")) {
			this.page = 1;
			searchApi.searchSubjects(keyword, page, cursor);
			showLoadingLayout();
		} else {
			Toast.makeText(getActivity(), "请输入关键字!", Toast.LENGTH_SHORT).show();
		}

		resultList.setOnItemClickListener(new SearchItemClickListener(this));
		return rootView;
	}
}

/*
 * Shows paged search results for a keyword passed in the launching intent, and lets the user
 * collect, like, open or upload against them. Requests go through SearchControl, which answers on
 * the shared handler. handleMessage reads the presenter's lastResponse, replaces or extends the
 * adapter's backing list, advances page and lastCursor, and switches the loading overlay and list
 * footer. Collect and like store the tapped row in selectedPosition so that the later success
 * message updates that same item. The broadcast receiver is registered in onCreate and must be
 * unregistered in onDestroy.
 */
package com.velvotix.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvotix.R;
import com.velvotix.adapter.SearchItemListener;
import com.velvotix.adapter.SearchListAdapter;
import com.velvotix.control.SearchControl;
import com.velvotix.json.JsonParser;
import com.velvotix.model.Doctor;
import com.velvotix.state.AppState;
import com.velvotix.view.ConfirmDialog;
import com.velvotix.view.RoundProgressBar;
import com.velvotix.view.SearchListener;

import java.util.ArrayList;

public class FormListActivity extends BaseActivity implements View.OnClickListener, SearchItemListener, SearchListener {
	
	private SearchControl searchPresenter;
	
	private String searchContent;
	private int tagId;
	/**
	 * Next page to request. It is set to 1 for a new search and incremented only after a non-null
	 * result arrives, so a failed request leaves it unchanged and a reload asks for the same page
	 * again.
	 */
	private int page;
	/**
	 * Expected page length. A page shorter than this is taken to mean there are no further pages.
	 */
	private int pageSize = 10;
	
	private RelativeLayout loadingLayout;
	private ImageView logoImage;
	private RoundProgressBar progressBar;
	private ImageView reloadImage;
	private TextView reloadText;
	
	private ListView resultList;

	SearchListAdapter adapter;
	/**
	 * Backing list shared with the adapter by reference, and its items are cast to Doctor wherever
	 * they are read. Every clear or add must be followed by notifyDataSetChanged.
	 */
	ArrayList resultItems;
	
	/**
	 * Row last acted on by onCollect or onLike, and -1 before that. The like and collect success
	 * cases in handleMessage read it, and openDetail passes it on.
	 */
	int selectedPosition = -1;
	
	/**
	 * Cursor sent with every search request. It starts at -1 and is replaced by the parseTotal
	 * value of each successful response.
	 */
	private int lastCursor = -1;
	
	/**
	 * True when the next successful response should replace the list rather than extend it.
	 * startSearch sets it and onLoadMore clears it.
	 */
	private boolean refreshing = false;
	
	BroadcastReceiver updateReceiver = new PostCountReceiver(this);
	
	private final String TAG = "SearchListFragment";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_form_list);
		
		// Defaults to 0 when the extra is absent. It is only forwarded to UploadActivity.
		tagId = getIntent().getIntExtra("tag_id", 0);
		searchContent = getIntent().getStringExtra("mSearchContent");
		
		IntentFilter filter = new IntentFilter();
	    filter.addAction("update.collect.num.broadcast.action");
	    filter.addAction("update.comment.num.broadcast.action");
	    filter.addAction("update.dz.num.broadcast.action");
	    filter.addAction("update.scan.num.broadcast.action");
	    filter.addAction("com.velvotix.finish.activity.action");
	    // Registration here and unregisterReceiver in onDestroy must stay paired, because
	    // unregistering a receiver that was never registered throws.
	    registerReceiver(updateReceiver, filter);
		
		initHeader();
		titleText.setText(searchContent);
		uploadButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		
		resultList = (ListView) findViewById(R.id.result_list);
		initFooter();
		// The footer is added before setAdapter, which older ListView versions require.
		resultList.addFooterView(footerView);
		footerView.setOnClickListener(new RetryClickListener(this));
		
		loadingLayout = (RelativeLayout) findViewById(R.id.activity_loading);
		reloadImage = (ImageView) findViewById(R.id.reload_image);
		reloadImage.setOnClickListener(this);
		reloadText = (TextView) findViewById(R.id.reload_text_info);
		reloadText.setOnClickListener(this);
		logoImage = (ImageView) findViewById(R.id.small_logo);
		progressBar = (RoundProgressBar) findViewById(R.id.roundPBar);

		
		// The presenter posts its results to handler, and they reach handleMessage below.
		searchPresenter = new SearchControl(this, handler);
		resultItems = new ArrayList();
		adapter = new SearchListAdapter(this, resultItems);
		adapter.setKeyword(searchContent);
		
		adapter.setListener(this);
		
		resultList.setAdapter(adapter);
		// The footer stays hidden until the first page arrives.
		hideFooter();
		
		/** 搜索 */
		if (searchContent != null && !searchContent.equals("")) {
			// Only a non-empty keyword starts the first request. Otherwise a toast asks for one
			// and the overlay is never shown.
			page = 1;
			searchPresenter.searchSubjects(searchContent, page, lastCursor);
			showLoading();
		} else {
			Toast.makeText(this, "请输入关键字!", Toast.LENGTH_SHORT).show();
		}
		
		
		resultList.setOnItemClickListener(new PositionClickListener(this));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	/**
	 * Requests the next page with the current page and cursor. Clearing refreshing makes the reply
	 * extend the list instead of replacing it.
	 */
	public final void onLoadMore() {
		refreshing = false;
		if (searchPresenter != null) {
			searchPresenter.searchSubjects(searchContent, page, lastCursor);
		}
		showFooter();
		
	}
	
	@Override
	public final void onCollect(int position) {
		selectedPosition = position;
		// An empty session id means nobody is logged in, so the user is sent to LoginActivity
		// instead.
		if (AppState.sessionId.equals("")) {
			Intent intent = new Intent();
			intent.setClass(FormListActivity.this, LoginActivity.class);
			startActivity(intent);
		} else {
			// The collect is stored locally through helper before the server call, so a second tap
			// is caught by isCollected even before the server answers.
			if (helper != null && position < resultItems.size()) {
				Doctor item = (Doctor) resultItems.get(position);
				int userId = prefs.getInt("cur_user_id");
				if (!helper.isCollected(userId, item.getId())) {
					helper.addCollect(userId, item);
					searchPresenter.collectSubject(userId, item.getId());
				} else {
					Toast.makeText(FormListActivity.this, "您已收藏过了", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	@Override
	public final void onLike(int position) {
		selectedPosition = position;
		if (AppState.sessionId.equals("")) {
			Intent intent = new Intent();
			intent.setClass(FormListActivity.this, LoginActivity.class);
			startActivity(intent);
		} else {
			if (searchPresenter != null && helper != null && position < resultItems.size()) {
				int userId = prefs.getInt("cur_user_id");
				Doctor item = (Doctor) resultItems.get(position);
				// Unlike collect, the like is stored locally only when the server confirms it in
				// handleMessage.
				if (!helper.isLiked(userId, item.getId())) {
					searchPresenter.likeSubject(userId, item.getId());
				} else {
					Toast.makeText(FormListActivity.this, "您已点过赞了", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * The keyword must not be null, since equals is called on it. A new search restarts at page 1,
	 * and the old items are cleared immediately while the overlay spins.
	 */
	@Override
	public final void startSearch(String keyword) {
		/** 搜索 */
		if (searchPresenter != null && !keyword.equals("")) {
			refreshing = true;
			// later pages and retries follow the new keyword
			searchContent = keyword;
			page = 1;
			searchPresenter.searchSubjects(keyword, page, lastCursor);
			showLoading();
			if (resultItems != null) {
				resultItems.clear();
			}
		} else {
			Toast.makeText(this, "请输入关键字!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		
		case 10001: {

			// Search success: the body is read from the presenter, not from msg.
			ArrayList result = JsonParser.parseCommentList(
					searchPresenter.lastResponse);
			lastCursor = JsonParser.parseTotal(
					searchPresenter.lastResponse);
			if (result != null) {
				if (refreshing) {
					resultItems.clear();
				}
				resultItems.addAll(result);
				
				adapter.notifyDataSetChanged();
				
				showFooter();
				// With pageSize 10, a page of 7 items shows the no-more footer, while a full page
				// of 10 shows the load-more button.
				if (result.size() < pageSize) {
					showNoMoreFooter();
				} else {
					showLoadMoreButton();
				}
				page++;
				
				// Once data is shown, every part of the overlay is hidden and the spinner is
				// stopped.
				if (loadingLayout != null) {
					progressBar.stop();
					logoImage.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					reloadImage.setVisibility(View.GONE);
					reloadText.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
				}
				
			} else {
				//没有更多的数据了

				if (resultItems != null && resultItems.size() == 0) {
					// A null result on an empty list shows the overlay with reload controls. With
					// items already loaded, it only marks the end of the list.
					showEmpty("暂无数据!");
				} else {
					showFooter();
					showNoMoreFooter();
				}

				adapter.notifyDataSetChanged();
			}
			break;
		}

		case 10002: {

			// Search failure, with the text in msg.obj. With nothing loaded, the error appears in
			// the overlay. Otherwise a toast and a retry footer appear and the loaded items stay.
			String errorMsg = (String) msg.obj;
			if (resultItems != null && resultItems.size() == 0) {
				showEmpty(errorMsg);
			} else {
				Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
				showFooter();
				showRetryButton();
			}
			
			break;
		}

		case 10003:

			// Like confirmed: it is stored locally for the current user.
			int userId = prefs.getInt("cur_user_id");
			if (resultItems != null && selectedPosition < resultItems.size()) {
				helper.addLike(userId, ((Doctor)resultItems.get(selectedPosition)).getId());
				// The like count is kept as text in the item's phone field and must parse as an
				// integer; for example "12" becomes "13".
				int count = Integer.parseInt(((Doctor)resultItems.get(selectedPosition)).getPhone()) + 1;
				((Doctor)resultItems.get(selectedPosition)).setPhone(String.valueOf(count));
				adapter.notifyDataSetChanged();
			}
			break;
			
		case 10004:
			
			// Like failed: only the message is shown.
			Toast.makeText(this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			break;
			
		case 10023:

			if (resultItems != null && selectedPosition < resultItems.size()) {
				// Collect confirmed: the count kept as text in the item's address field goes up by
				// one, for example "4" becomes "5".
				int count = Integer.parseInt(((Doctor)resultItems.get(selectedPosition)).getAddress()) + 1;
				((Doctor)resultItems.get(selectedPosition)).setAddress(String.valueOf(count));
				adapter.notifyDataSetChanged();
			}
			break;
			
		case 10024:

			// Collect failed: only the message is shown.
			Toast.makeText(this, (String)msg.obj, Toast.LENGTH_SHORT).show();
			break;

		}
	}

	public final void onItemClick(int position) {
		if (resultItems != null && resultItems.size() > position) {
			Doctor item = (Doctor)resultItems.get(position);
			// Items with score 0 need a login first, offered through a dialog. Other items open
			// directly.
			if (item.getScore() == 0) {
				if (AppState.sessionId.equals("")) {
					final ConfirmDialog confirmDialog = new ConfirmDialog(this, 3);
					confirmDialog.setTitleText("观看精品贴需要先登录!").setMessageText("是否登录?").setCancelText("取消").setConfirmText("登录").showCancelButton(true).setConfirmClickListener(new LoginRedirectListener(this, confirmDialog));
					confirmDialog.show();
				} else {
					openDetail(item);
				}
			} else {
				openDetail(item);
			}
		}
	}

	/**
	 * The whole item is passed as a Serializable, together with selectedPosition under
	 * sub_position.
	 */
	private void openDetail(Doctor subject) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("sub_detail", subject);
		bundle.putInt("sub_position", selectedPosition);
		intent.putExtras(bundle);
		intent.setClass(FormListActivity.this, SubDetailActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.reload_image:
			reload();
			break;
			
		case R.id.reload_text_info:
			reload();
			break;
			
		// Upload button: logged-out users go to login. Otherwise the tag id and keyword are
		// carried to UploadActivity.
		case R.id.upload_file:
			
			Intent intent = new Intent();
			if (AppState.sessionId.equals("")) {
				intent.setClass(this, LoginActivity.class);
			} else {
				intent.putExtra("tag_id", tagId);
				intent.putExtra("mSearchContent", searchContent);
				intent.setClass(this, UploadActivity.class);
			}
			startActivity(intent);			
			break;
		}
	}
	
	/**
	 * Repeats the request for the current page and cursor. Since page advances only on success,
	 * this retries whatever failed last.
	 */
	private void reload() {
		searchPresenter.searchSubjects(searchContent, page, lastCursor);
		showLoading();
	}
	
	/**
	 * Swaps the spinner for the reload image and shows the message in the reload text.
	 */
	private void showEmpty(String message) {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
			logoImage.setVisibility(View.GONE);
			progressBar.stop();
			progressBar.setVisibility(View.GONE);
			reloadImage.setVisibility(View.VISIBLE);
			reloadText.setVisibility(View.VISIBLE);
			reloadText.setText(message);
		}
	}
	
	/**
	 * Shows the spinner overlay and hides the reload controls. Only a success in handleMessage or
	 * a later showEmpty ends it.
	 */
	private void showLoading() {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
			logoImage.setVisibility(View.VISIBLE);
			progressBar.start();
			progressBar.setVisibility(View.VISIBLE);
			reloadImage.setVisibility(View.GONE);
			reloadText.setVisibility(View.GONE);
		}
	}
}

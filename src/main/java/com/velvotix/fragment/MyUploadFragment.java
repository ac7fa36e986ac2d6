/*
 * Pages through the current user's posts from the server, 10 at a time, through
 * MyUploadListControl, whose replies come to handleMessage. refreshUploads starts over at page 1,
 * and a tap on the footer loads the next page. page moves forward only after a page parses, so a
 * retry from the footer asks for the same page again. A delete asks first, then keeps its row in
 * deletePosition until the server answers.
 */
package com.velvotix.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvotix.R;
import com.velvotix.adapter.MyUploadAdapter;
import com.velvotix.adapter.OnUploadDeleteListener;
import com.velvotix.control.MyUploadListControl;
import com.velvotix.json.JsonParser;
import com.velvotix.model.Doctor;
import com.velvotix.view.ConfirmDialog;

import java.util.ArrayList;

/**
 * My posts on the server with their review status, 10 a page; delete asks first.
 */
public class MyUploadFragment extends BaseFragment implements OnUploadDeleteListener,
		View.OnClickListener {
	ArrayList uploadList = new ArrayList();
	private MyUploadAdapter adapter;
	private MyUploadListControl uploadControl;
	private TextView emptyLabel;
	private final int pageSize = 10;
	/**
	 * Next page to request, counted from 1.
	 */
	private int page = 1;
	/**
	 * Row awaiting the delete answer; -1 until a delete is sent.
	 */
	private int deletePosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_list, container, false);
		ListView list = (ListView) rootView.findViewById(R.id.my_list);
		emptyLabel = (TextView) rootView.findViewById(R.id.my_empty);
		emptyLabel.setOnClickListener(new UploadAddListener(this));
		initLoadMoreFooter();
		list.addFooterView(loadMoreLayout, null, false);
		loadMoreLayout.setOnClickListener(this);
		adapter = new MyUploadAdapter(getActivity(), uploadList);
		adapter.setListener(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new UploadItemClickListener(this));
		uploadControl = new MyUploadListControl(getActivity(), handler);
		refreshUploads();
		return rootView;
	}

	public final void refreshUploads() {
		page = 1;
		uploadList.clear();
		// Notified at once so the old rows vanish before the first page arrives.
		adapter.notifyDataSetChanged();
		emptyLabel.setVisibility(View.GONE);
		loadPage();
	}

	private void loadPage() {
		showLoading();
		uploadControl.loadMySubjects(prefs.getInt("cur_user_id"), page);
	}

	// 加载更多
	@Override
	public void onClick(View v) {
		loadPage();
	}

	@Override
	public final void onDelete(int position) {
		ConfirmDialog dialog = new ConfirmDialog(getActivity(), 3);
		dialog.setTitleText("删除帖子").setMessageText("确定删除此贴?").setCancelText("取消")
				.setConfirmText("删除").setConfirmClickListener(new UploadDeleteConfirm(this, position, dialog));
		dialog.show();
	}

	public final void deleteUpload(int position) {
		// A position past the end, for example after a refresh has emptied the list, sends
		// nothing.
		if (position < uploadList.size()) {
			deletePosition = position;
			showLoadingDialog("正在删除...");
			uploadControl.deleteSubject(((Doctor) uploadList.get(position)).getId());
		}
	}

	private void showEmpty(String text) {
		hideFooter();
		emptyLabel.setText(text);
		emptyLabel.setVisibility(View.VISIBLE);
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 10005: {
			// On 10005 the rows are appended, and a page shorter than pageSize means the end: 7
			// rows show no-more, while 10 leave the footer tappable for another page.
			ArrayList result = JsonParser.parseSubjectList(uploadControl.lastResponse);
			if (result != null) {
				uploadList.addAll(result);
				finishLoading();
				if (result.size() < pageSize) {
					showNoMore();
				} else {
					showLoadMore();
				}
				page++;
			} else if (uploadList.size() == 0) {
				showEmpty("暂无上传");
			} else {
				finishLoading();
				showNoMore();
			}
			adapter.notifyDataSetChanged();
			break;
		}
		// On 10006 an empty list puts the error text in the empty label; otherwise the footer
		// offers a retry of the same page.
		case 10006:
			if (uploadList.size() == 0) {
				showEmpty((String) msg.obj + " 点击重新加载");
			} else {
				Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				finishLoading();
				showLoadFailed();
			}
			break;
		case 10007:
			hideLoadingDialog();
			// Checked again because the list may have changed while the request was out.
			if (deletePosition >= 0 && deletePosition < uploadList.size()) {
				uploadList.remove(deletePosition);
				adapter.notifyDataSetChanged();
			}
			if (uploadList.size() == 0) {
				showEmpty("暂无上传");
			}
			break;
		// On 10008 the row stays and the error text is shown.
		case 10008:
			hideLoadingDialog();
			Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}

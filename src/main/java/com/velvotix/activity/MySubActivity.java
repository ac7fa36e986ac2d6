/*
 * Shows one subject's detail, meaning header fields plus a list of content blocks, loaded through
 * DetailInfoControl, whose replies arrive in handleMessage. onCreate reads the Doctor extra, wires
 * the views and calls initList, which starts the first content load. Message 10013 parses the
 * loader's last response into the header and list, and 10014 and 10028 turn the loading overlay
 * into an error state. Message 10027 carries a score that sets page and pointsPaid and decides
 * whether content reloads at once or after a confirm dialog. The reload controls call loadData,
 * which picks its request by pointsPaid.
 */
package com.velvotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotix.R;
import com.velvotix.adapter.DetailContentAdapter;
import com.velvotix.adapter.OnImageClickListener;
import com.velvotix.control.DetailInfoControl;
import com.velvotix.json.JsonParser;
import com.velvotix.model.Category;
import com.velvotix.model.Doctor;
import com.velvotix.util.ImageLoader;
import com.velvotix.view.ConfirmDialog;
import com.velvotix.view.ListViewForScrollView;
import com.velvotix.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.Map;

public class MySubActivity extends BaseActivity implements
		View.OnClickListener, OnImageClickListener {
	private TextView headerTitle;
	private TextView uploadText;
	private Doctor detail;
	/**
	 * Set from the sub_detail extra in onCreate, with detailType taken from its score; both stay 0
	 * when the extra is missing.
	 */
	private int detailId;
	private int detailType;
	private TextView detailTitle;
	private ImageView userIcon;
	private TextView userName;
	private TextView timeText;
	private TextView commentCount;
	private ListViewForScrollView contentList;
	private ArrayList items;
	private ArrayList imageUrls;
	private DetailContentAdapter adapter;
	private DetailInfoControl loader;
	private RelativeLayout loadingLayout;
	private RoundProgressBar progressBar;
	private ImageView smallLogo;
	private ImageView reloadImage;
	private TextView reloadText;
	/**
	 * Passed as the page argument of loadSubjectContent; it starts at 1 but is overwritten with
	 * the score from message 10027.
	 */
	private int page = 1;
	/**
	 * Chooses the request loadData sends: it is set true on a 10027 reply and false again after a
	 * 10028 failure.
	 */
	private boolean pointsPaid = false;

	// 显示错误状态
	private void showError(String error) {
		// For the insufficient-points message the retry icon is hidden and the text made
		// non-clickable, so no retry is offered; any other message, null included, shows both
		// retry controls.
		if (error != null && error.equals("积分不足")) {
			if (loadingLayout != null) {
				loadingLayout.setVisibility(View.VISIBLE);
				smallLogo.setVisibility(View.GONE);
				progressBar.stop();
				progressBar.setVisibility(View.GONE);
				reloadImage.setVisibility(View.INVISIBLE);
				reloadText.setVisibility(View.VISIBLE);
				reloadText.setText(error);
				reloadText.setClickable(false);
			}
		}else{
			if (loadingLayout != null) {
				loadingLayout.setVisibility(View.VISIBLE);
				smallLogo.setVisibility(View.GONE);
				progressBar.stop();
				progressBar.setVisibility(View.GONE);
				reloadImage.setVisibility(View.VISIBLE);
				reloadText.setVisibility(View.VISIBLE);
				reloadText.setText(error);
			}
		}
	}
	
	// 加载数据
	private void loadData(){
		// With pointsPaid set, the content is requested again at the current page; otherwise the
		// read record is requested by login name.
		if (pointsPaid) {
			int userId = prefs.getInt("cur_user_id");
			loader.loadSubjectContent(userId, detailId, detailType, page);
		}else{
			String loginName = prefs.getString("login_name", null);
			loader.loadReadRecord(loginName, detailId);
		}
		showLoading();
	}

	// 显示加载状态
	private void showLoading() {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
			smallLogo.setVisibility(View.VISIBLE);
			progressBar.start();
			progressBar.setVisibility(View.VISIBLE);
			reloadImage.setVisibility(View.GONE);
			reloadText.setVisibility(View.GONE);
		}
	}

	// 收集图片地址
	private void collectImageUrls() {
		if(items != null) {
			// Rebuilt from scratch on each call, so it mirrors all of items; only entries with id
			// 1 add their label. For example, items with ids 1, 2, 1 give a two-entry list.
			imageUrls = new ArrayList();			
			for (int i=0; i < items.size(); i++ ) {				
				if (((Category)items.get(i)).getId() == 1) {
					imageUrls.add(((Category)items.get(i)).getLabel());
				}
			}			
		}
	}

	// 初始化列表数据
	public final void initList(){
		// Replaces items, the adapter and the loader, so anything shown earlier is dropped; runs
		// from onCreate and again on a 10027 score of 0.
		items = new ArrayList();
		adapter = new DetailContentAdapter(this, items);
		adapter.setImageClickListener(this);
		contentList.setAdapter(adapter);
		loader = new DetailInfoControl(this, this.handler);
		int userId = prefs.getInt("cur_user_id");
		loader.loadSubjectContent(userId, detailId, detailType, page);
		showLoading();
	}

	@Override
	public final void onImageClick(int position) {
		// The index sent to the pager is the clicked item's count, not its list position, so it
		// must index into imageUrls.
		if(imageUrls != null && items.size() > position){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("sub_image_position", ((Category)items.get(position)).getCount());
			bundle.putStringArrayList("sub_image_list", imageUrls);
			intent.putExtras(bundle);
			intent.setClass(this, ImagePagerActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public final void handleMessage(Message message) {
		switch(message.what) {
			// 内容加载成功
			case 10013:{
				// Both parses read the loader's lastResponse, so they rely on it holding the reply
				// behind this message; missing header fields leave their views unchanged.
				Map infols = JsonParser.parseSubjectDetail(loader.lastResponse);
				if  (infols != null) {
					String title = (String)infols.get("sub_tital");
					String userIcon = (String)infols.get("user_iamge");
					String userName = (String)infols.get("user_name");
					String subTime = (String)infols.get("sub_time");
					String subCommentSize = (String)infols.get("sub_comment_size");
					if (title != null) {
						detailTitle.setText(title);
					}
					if (userName != null) {
						this.userName.setText(userName);
					}
					if (userIcon != null) {
						ImageLoader.displayImage(userIcon, this.userIcon, R.drawable.defalut_user_icon);
					}
					if (subTime != null) {
						timeText.setText(subTime);
					}
					if (subCommentSize != null) {
						commentCount.setText(subCommentSize + "评论");
					}
				}
				ArrayList resItems = JsonParser.parseContentItems(loader.lastResponse);
				if(resItems != null) {
					// Appends rather than replaces, so repeated successes add up; the URL list is
					// rebuilt afterwards to keep image indexes in step.
					items.addAll(resItems);
					adapter.notifyDataSetChanged();
					collectImageUrls();
				}
				
				// The overlay is hidden even when neither parse returned data.
				if(loadingLayout != null) {
					progressBar.stop();
					smallLogo.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					reloadImage.setVisibility(View.GONE);
					reloadText.setVisibility(View.GONE);					
					loadingLayout.setVisibility(View.GONE);
				}
			}
			break;
			// 内容加载失败
			case 10014:
			{
				showError((String)message.obj);
				break;
			}
			// 阅读记录返回
			case 10027:
			{
				// The score also becomes the page. Trace: 0 sets page 0 and reloads at once
				// through initList; 1 opens a confirm dialog handled by RelogConfirmListener and
				// ExitConfirmListener; any other value only updates page and pointsPaid.
				int score = (Integer)message.obj;
				page = score; 
				pointsPaid = true;
				if (score == 0) {
					initList(); 
				}else if (score == 1) {
					ConfirmDialog dialog = new ConfirmDialog(this, 3);
			        dialog.setTitleText("观看此贴将扣除5个积分!").setMessageText("是否观看?").setCancelText("取消").setConfirmText("确定");
			        dialog.setCancelable(true);
			        dialog.setConfirmClickListener(new RelogConfirmListener(this, dialog))
			                .setCancelClickListener(new ExitConfirmListener(this, dialog));
			        dialog.show();
				}
				break;
			}
			// 阅读记录加载失败
			case 10028:
			{
				showError((String)message.obj);
				// Cleared so that the next retry asks for the read record again instead of the
				// content.
				pointsPaid = false;
				break;
			}
		}
	}

	public void onClick(View view){
		switch(view.getId()){
			case R.id.head_back:
				this.finish();
				break;
			case R.id.reload_image:
				loadData();
				break;
			case R.id.reload_text_info:
				loadData();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_sub);
		// Without the extra, id and type stay 0 and initList still loads with them.
		detail = (Doctor)this.getIntent().getSerializableExtra("sub_detail");
		if (detail != null){
			detailId = detail.getId();
			detailType = detail.getScore();
		}
		backButton = (ImageView)this.findViewById(R.id.head_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		headerTitle = ((TextView)this.findViewById(R.id.txtHeaderString));
		headerTitle.setText("星海资讯");
		uploadText = ((TextView)this.findViewById(R.id.upload_file));
		uploadText.setVisibility(View.GONE);
		detailTitle = (TextView)findViewById(R.id.detail_tital);
		userIcon = (ImageView)findViewById(R.id.detail_user_icon);
		userName = (TextView)findViewById(R.id.detail_user_name);
		timeText = (TextView)findViewById(R.id.detail_time);
		commentCount = (TextView)findViewById(R.id.detail_comment_count);
		contentList = (ListViewForScrollView)findViewById(R.id.detail_content);
		loadingLayout = (RelativeLayout)this.findViewById(R.id.activity_loading);
		reloadImage = (ImageView)findViewById(R.id.reload_image);
		reloadImage.setOnClickListener(this);
		reloadText  =(TextView)findViewById(R.id.reload_text_info);
		reloadText.setOnClickListener(this);
		smallLogo = (ImageView)findViewById(R.id.small_logo);
		progressBar = (RoundProgressBar)findViewById(R.id.roundPBar);
		showLoading();
		initList();
	}
}

/*
 * Shows one post's detail screen: its header, content items with images, a paged comment list, and
 * like, collect and comment actions. onCreate wires the views and either asks the loader for a
 * read record or loads the post directly. Every result comes back through handleMessage, keyed on
 * msg.what: content success fills the screen and starts comment paging, and action results restyle
 * buttons and send broadcasts. The fields subId, pageIndex, viewMode and useUserId are shared
 * between the load paths and the retry path. Counters elsewhere are kept in step by broadcasts
 * that carry the list position passed in from the caller.
 */
package com.velvotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvotix.R;
import com.velvotix.adapter.DetailCommentAdapter;
import com.velvotix.adapter.DetailContentAdapter;
import com.velvotix.adapter.OnImageClickListener;
import com.velvotix.control.DetailInfoControl;
import com.velvotix.json.JsonParser;
import com.velvotix.model.Category;
import com.velvotix.model.ContactInfo;
import com.velvotix.model.Doctor;
import com.velvotix.state.AppState;
import com.velvotix.util.ImageLoader;
import com.velvotix.view.ConfirmDialog;
import com.velvotix.view.ListViewForScrollView;
import com.velvotix.view.NoEmojiEditView;
import com.velvotix.view.RoundProgressBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Handles clicks on its own views and image taps from the content adapter; network work goes
 * through a DetailInfoControl built with the inherited handler, so results come back as messages.
 */
public class SubDetailActivity extends BaseActivity implements View.OnClickListener, OnImageClickListener {

	private RoundProgressBar progressBar;
	private Doctor subDetail;
	private DetailInfoControl loader;
	/**
	 * Raw list of comment entries; after a comment is posted it also holds locally built
	 * ContactInfo objects inserted at index 0.
	 */
	private ArrayList commentList;
	private ListViewForScrollView commentListView;
	private DetailCommentAdapter commentAdapter;

	private TextView title;
	private ImageView userIcon;
	private TextView userName;
	private TextView time;
	private TextView commentCountText;
	private ListViewForScrollView contentListView;
	private TextView dzButton;
	private TextView collectButton;
	private NoEmojiEditView commentEdit;
	private Button sendButton;
	private DetailContentAdapter contentAdapter;
	/**
	 * Raw list of Category items parsed from the post; entries with id 1 are treated as images by
	 * buildImageList.
	 */
	private ArrayList contentList;
	private RelativeLayout loadingLayout;
	private ImageView smallLogo;
	private ImageView reloadImage;
	private TextView reloadTextInfo;
	private TextView statusTextInfo;
	private ImageView headBack;
	private TextView headerTitle;
	private TextView uploadFile;

	/**
	 * Rebuilt from contentList after each content load; stays null until then, and onImageClick
	 * does nothing while it is null.
	 */
	private ArrayList imageUrls;

	/**
	 * Parsed from the server's comment count string and then raised by one for each comment posted
	 * here, so the label stays current without a reload.
	 */
	private int commentCount;

	/**
	 * Type 0 is a comment, 1 a like, 2 a collect and 3 a scan; each sends an intent with its own
	 * action string plus the caller's list position, so the list that opened this screen can
	 * update that row.
	 */
	private void broadcastUpdate(int type) {
		Intent intent = null;

		switch (type) {
		// 评论
		case 0:
			intent = new Intent("update.comment.num.broadcast.action");
			break;
		// 点赞
		case 1:
			intent = new Intent("update.dz.num.broadcast.action");
			break;
		// 收藏
		case 2:
			intent = new Intent("update.collect.num.broadcast.action");
			break;
		// 扫描
		case 3:
			intent = new Intent("update.scan.num.broadcast.action");
			break;
		default:
			break;
		}
		intent.putExtra("sub_position", position);
		sendBroadcast(intent);
	}

	/**
	 * Both branches show the overlay with the error text; the specific points error hides the
	 * reload image and makes the text unclickable, so the user cannot retry from it.
	 */
	private void showErrorState(String error) {
		if (error != null && error.equals("积分不足")) {
			if (null != loadingLayout) {
				loadingLayout.setVisibility(View.VISIBLE);
				smallLogo.setVisibility(View.GONE);
				progressBar.stop();
				progressBar.setVisibility(View.GONE);
				reloadImage.setVisibility(View.INVISIBLE);
				reloadTextInfo.setVisibility(View.VISIBLE);
				reloadTextInfo.setText(error);
				reloadTextInfo.setClickable(false);
			}
		} else {
			if (null != loadingLayout) {
				loadingLayout.setVisibility(View.VISIBLE);
				smallLogo.setVisibility(View.GONE);
				progressBar.stop();
				progressBar.setVisibility(View.GONE);
				reloadImage.setVisibility(View.VISIBLE);
				reloadTextInfo.setVisibility(View.VISIBLE);
				reloadTextInfo.setText(error);
			}
		}
	}

	/**
	 * Retries along the path that failed. Once useUserId is true, content is fetched with the
	 * stored viewMode; otherwise the read record is requested again with the saved login name.
	 */
	private void reloadData() {
		if (useUserId) {
			int id = prefs.getInt("cur_user_id");
			loader.loadSubjectContent(id, subId, userId, viewMode);
		} else {
			String userInfo = prefs.getString("login_name", null);
			loader.loadReadRecord(userInfo, subId);
		}

		showLoadingState();
	}

	/**
	 * Guarded by the loadingLayout null check, because it runs before the loader is created in
	 * onCreate and again on every load or retry.
	 */
	private void showLoadingState() {
		if (null != loadingLayout) {
			loadingLayout.setVisibility(View.VISIBLE);
			smallLogo.setVisibility(View.VISIBLE);
			progressBar.start();
			progressBar.setVisibility(View.VISIBLE);
			reloadImage.setVisibility(View.GONE);
			reloadTextInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * Example: items with ids [0, 1, 0, 1] give a two-entry list holding the labels of the second
	 * and fourth items, in content order.
	 */
	private void buildImageList() {
		if (contentList == null) {
			return;
		}
		imageUrls = new ArrayList();
		for (int i = 0; i < contentList.size(); i++) {
			if (((Category) contentList.get(i)).getId() == 1) {
				imageUrls.add(((Category) contentList.get(i)).getLabel());
			}
		}
	}

	/**
	 * Must run before any content result arrives, because the 10013 and 10015 handlers call addAll
	 * on contentList and commentList. The comment footer stays hidden until the first page of
	 * comments loads.
	 */
	public final void setupAndLoad() {
		contentList = new ArrayList();
		contentAdapter = new DetailContentAdapter(this, contentList);
		contentAdapter.setImageClickListener(this);
		contentListView.setAdapter(contentAdapter);

		commentList = new ArrayList();
		commentAdapter = new DetailCommentAdapter(this, commentList);
		commentListView.setAdapter(commentAdapter);
		hideFooter();

		int id = prefs.getInt("cur_user_id");
		loader.loadSubjectContent(id, subId, userId, viewMode);

		showLoadingState();
	}

	@Override
	public final void onImageClick(int itemId) {
		// itemId indexes contentList; the item's count value, not itemId, is passed as the start
		// position within imageUrls.
		if (imageUrls == null || contentList.size() <= itemId) {
			return;
		}
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		int pos = ((Category)contentList.get(itemId)).getCount();
		extras.putInt("sub_image_position", pos);
		extras.putStringArrayList("sub_image_list", imageUrls);
		intent.putExtras(extras);
		intent.setClass(this, ImagePagerActivity.class);
		startActivity(intent);
	}

	/**
	 * Next comment page to request; it is reset to 1 on each content load and advanced only after
	 * a page parses.
	 */
	private int pageIndex;
	private int subId;
	/**
	 * A returned page shorter than this is taken as the last page.
	 */
	private final int pageSize = 10;
	private int userId;
	private int position;
	private int categoryId;
	/**
	 * Sent with the content request; it is overwritten by the score from a successful points
	 * check.
	 */
	private int viewMode = 1;
	/**
	 * Chooses the retry path in reloadData. It becomes true when the post carries a nonzero user
	 * id or a points check succeeds, and false when that check fails.
	 */
	private boolean useUserId = false;

	/**
	 * 加载更多评论
	 */
	public final void loadComments() {
		// The footer shows loading even when loader is null, so it can stay in that state with no
		// request pending.
		if (loader != null) {
			loader.loadComments(subId, pageIndex);
		}
		this.showLoadingFooter();
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 帖子详情加载成功
		case 10013: {
			// Header fields and content items are both parsed from the same stored response; a
			// missing header map still lets the content load.
			Map map = JsonParser.parseSubjectDetail(loader.lastResponse);
			if (map != null) {
				String subTitle = (String) map.get("sub_tital");
				String userIconUrl = (String) map.get("user_iamge");
				String name = (String) map.get("user_name");
				String subTime = (String) map.get("sub_time");
				String commentNum = (String) map.get("sub_comment_size");

				if (subTitle != null) {
					title.setText(subTitle);
				}

				if (name != null) {
					userName.setText(name);
				}

				if (userIconUrl != null) {
					ImageLoader.displayImage(userIconUrl, userIcon,
							R.drawable.defalut_user_icon);
				}

				if (subTime != null) {
					time.setText(subTime);
				}

				if (commentNum != null) {
					commentCountText.setText(commentNum + "评论");
					// The count string is both displayed and parsed; a non-numeric value would
					// throw here.
					commentCount = Integer.parseInt(commentNum);
				}
			}
			ArrayList content = JsonParser.parseContentItems(loader.lastResponse);
			if (content != null) {
				contentList.addAll(content);
				contentAdapter.notifyDataSetChanged();
				buildImageList();
			} else {
				Log.e("SubDetailActivity", "content == null");
			}
			// Like and collect buttons are restyled from local records only when a session exists;
			// both use the stored current user id.
			if (!AppState.sessionId.equals("")) {
				int userId = prefs.getInt("cur_user_id");
				if(helper.isCollected(userId, subId)) {
					collectButton.setBackgroundResource(R.drawable.btn_collect_status);
				}
				if(helper.isLiked(userId, subId)) {
					dzButton.setBackgroundResource(R.drawable.btn_dz_status);
				}
			}
			// Each successful content load counts as one view for the calling list.
			broadcastUpdate(3);
			if (null != loadingLayout) {
				progressBar.stop();
				smallLogo.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				reloadImage.setVisibility(View.GONE);
				reloadTextInfo.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
			}
			// Comment paging starts only after the content loads, so the comments always appear
			// beneath a filled header.
			pageIndex = 1;
			loadComments();
			break;
		}
		// 帖子详情加载失败
		case 10014: {
			String error = (String) msg.obj;
			showErrorState(error);
			break;
		}
		// 积分检查成功
		case 10027: {
			int score = (Integer) msg.obj;
			// The score is stored before branching, so a later reloadData sends the same mode;
			// values other than 0 and 1 leave the overlay showing.
			viewMode = score;
			useUserId = true;
			if (score == 0) {
				setupAndLoad();
			} else if (score == 1) {
				final ConfirmDialog dialog = new ConfirmDialog(this, 3);
				dialog.setTitleText("观看此贴将扣除5个积分!").setMessageText("是否观看?").setCancelText("取消").setConfirmText(
						"确定").showCancelButton(true).setCancelClickListener(new FinishConfirmListener(this, dialog))
						.setConfirmClickListener(new ReloadConfirmListener(this, dialog));
				dialog.show();
			}
			break;
		}
		// 积分检查失败
		case 10028: {
			String error = (String) msg.obj;
			showErrorState(error);
			useUserId = false;
			break;
		}
		// 评论加载成功
		case 10015: {
			ArrayList loadCommentList = JsonParser.parseReplies(loader.lastResponse);
			if (loadCommentList != null) {
				commentList.addAll(loadCommentList);
				showFooter();
				// Example: a page of 7 replies shows the no-more footer, while a page of 10 offers
				// load-more, and pageIndex advances either way.
				if (loadCommentList.size() < pageSize)
					showNoMoreFooter();
				else
					showLoadMoreButton();
				pageIndex++;
			} else {
				// A null parse with nothing loaded yet turns the footer into a disabled gray "no
				// comments" label; after earlier pages it just marks the end.
				if(commentList != null && commentList.size() == 0) {
					footerView.setEnabled(false);
					footerView.setVisibility(View.VISIBLE);
					footerView.setBackgroundResource(R.color.lightgray);
					loadProgress.stop();
					loadProgress.setVisibility(View.GONE);
					loadText.setVisibility(View.VISIBLE);
					loadText.setText("暂无评论");
				} else {
					showFooter();
					showNoMoreFooter();
				}
			}
			commentAdapter.notifyDataSetChanged();
			break;
		}
		// 评论加载失败
		case 10016: {
			String error = (String) msg.obj;
			// On an empty list the footer is left as it is and only a generic retry hint appears;
			// otherwise the server error is shown with a retry footer.
			if(commentList != null && commentList.size() == 0) {
				Toast.makeText(this, "重新加载评论!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
				showFooter();
				showRetryButton();
			}
			break;
		}
		// 评论发表成功
		case 10017: {
			dismissLoading();
			if (null != commentEdit) {
				// The new comment is built locally, not reloaded. The setter names are reused as
				// slots: address holds the time, phone the icon, title the user name and email the
				// text.
				ContactInfo contactInfo = new ContactInfo();
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				Date date = new Date();
				String currentTime = format.format(date);
				contactInfo.setAddress(currentTime);
				String userName = prefs.getString("cur_user_name", "匿名用户");
				Log.e("SubDetailActivity", "userName = " + userName);
				String userIcon = prefs.getString("cur_user_icon", null);
				contactInfo.setPhone(userIcon);
				contactInfo.setTitle(userName);
				// The text must be read before commentEdit is cleared a few lines below.
				contactInfo.setEmail(commentEdit.getText().toString().trim());
				if (commentList != null) {
					commentList.add(0, contactInfo);
					// A size of 1 means this is the first comment, so the footer, hidden until
					// now, is shown as the end of the list.
					if (commentList.size() == 1) {
						showFooter();
						showNoMoreFooter();
					}
					commentAdapter.notifyDataSetChanged();
				}
				commentEdit.setText("");
				commentCount += 1;
				commentCountText.setText(commentCount+"评论");
				broadcastUpdate(0);
			}
			break;
		}
		// 评论发表失败
		case 10018: {
			String error = (String) msg.obj;
			dismissLoading();
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
			break;
		}
		// 点赞成功
		case 10003: {
			dzButton.setBackgroundResource(R.drawable.btn_dz_status);
			int userId = prefs.getInt("cur_user_id");
			helper.addLike(userId, subId);
			dzButton.setClickable(true);
			broadcastUpdate(1);
			break;
		}
		// 点赞失败
		case 10004: {
			Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			dzButton.setClickable(true);
			break;
		}
		// 收藏成功
		case 10023: {
			collectButton.setClickable(true);
			broadcastUpdate(2);
			break;
		}
		// 收藏失败
		case 10024: {
			// The collect record and button style were set before the request was sent, so a
			// failure removes the record and resets the background.
			helper.removeCollect(String.valueOf(prefs.getInt("cur_user_id")), String.valueOf(subId));
			collectButton.setBackgroundResource(R.color.lightgray);
			collectButton.setClickable(true);
			break;
		}
		default:
			break;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reload_text_info:
			reloadData();
			break;
		case R.id.reload_image:
			reloadData();
			break;
		case R.id.head_back:
			this.finish();
			break;
		case R.id.detail_dz_bt:
			if(AppState.sessionId.equals("")) {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				break;
			}
			if(null != helper) {
				int userId = prefs.getInt("cur_user_id");
				// A null subDetail is handled like an existing like, since no post is known to act
				// on.
				if(helper.isLiked(userId, subId) || subDetail == null) {
					Toast.makeText(this, "您已点过赞了", Toast.LENGTH_SHORT).show();
					break;
				}
				loader.likeSubject(userId, subId);
				// Disabled until the 10003 or 10004 result re-enables it, which blocks double
				// submission.
				dzButton.setClickable(false);
			}
			break;
		case R.id.detail_collect_bt:
			if(AppState.sessionId.equals("")) {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				break;
			}
			if(null != helper) {
				int userId = prefs.getInt("cur_user_id");
				if(helper.isCollected(userId, subId) || subDetail == null) {
					Toast.makeText(this, "您已收藏过了", Toast.LENGTH_SHORT).show();
					break;
				}
				// Saved locally and restyled before the server answers; 10024 undoes both.
				helper.addCollect(userId, subDetail);
				collectButton.setBackgroundResource(R.drawable.btn_collect_status);
				loader.collectSubject(userId, subId);
				collectButton.setClickable(false);
			}
			break;
		case R.id.comment_send_content: {
			if(AppState.sessionId.equals("")) {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				break;
			}
			String text = commentEdit.getText().toString().trim();
			// After trim the text is never null; the empty check rejects input that is only
			// whitespace.
			if (text == null || text.equals("")) {
				commentEdit.setText("");
				Toast.makeText(this, "评论内容不能为空!", Toast.LENGTH_SHORT).show();
			} else {
				// Length counts chars after trimming, so ten Chinese characters pass.
				if(text.length() < 10) {
					Toast.makeText(this, "评论内容不能少于10个字!", Toast.LENGTH_SHORT).show();
					break;
				}
				showLoading("正在上传评论...");
				int userId = prefs.getInt("cur_user_id");
				loader.addComment(userId, text, subId);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_sub);
		Intent intent = this.getIntent();
		subDetail = (Doctor) intent
				.getSerializableExtra("sub_detail");
		// getExtras() must be non-null here; a launch intent without extras would throw.
		position = intent.getExtras().getInt("sub_position");

		if (subDetail != null) {
			subId = subDetail.getId();
			// The score and fans values of the passed object stand in as the user id and category
			// id; with no object, both stay 0.
			userId = subDetail.getScore();
			categoryId = subDetail.getFans();
		}
		headBack = (ImageView) findViewById(R.id.head_back);
		headBack.setVisibility(View.VISIBLE);
		headBack.setOnClickListener(this);

		headerTitle = (TextView) findViewById(R.id.txtHeaderString);
		headerTitle.setText("吉祥百科");

		uploadFile = (TextView) findViewById(R.id.upload_file);
		uploadFile.setVisibility(View.GONE);

		dzButton = (TextView) findViewById(R.id.detail_dz_bt);
		dzButton.setOnClickListener(this);
		collectButton = (TextView) findViewById(R.id.detail_collect_bt);
		collectButton.setOnClickListener(this);

		title = (TextView) findViewById(R.id.detail_tital);
		userIcon = (ImageView) findViewById(R.id.detail_user_icon);
		userName = (TextView) findViewById(R.id.detail_user_name);
		time = (TextView) findViewById(R.id.detail_time);
		commentCountText = (TextView) findViewById(R.id.detail_comment_count);

		contentListView = (ListViewForScrollView) findViewById(R.id.detail_content);
		commentListView = (ListViewForScrollView) findViewById(R.id.detail_comment_list);

		commentEdit = (NoEmojiEditView) findViewById(R.id.comment_edit_comment);
		sendButton = (Button) findViewById(R.id.comment_send_content);
		sendButton.setOnClickListener(this);

		loadingLayout = (RelativeLayout) findViewById(R.id.activity_loading);
		reloadImage = (ImageView) findViewById(R.id.reload_image);
		reloadImage.setOnClickListener(this);

		reloadTextInfo = (TextView) findViewById(R.id.reload_text_info);
		reloadTextInfo.setOnClickListener(this);

		smallLogo = (ImageView) findViewById(R.id.small_logo);
		progressBar = (RoundProgressBar) findViewById(R.id.roundPBar);
		statusTextInfo = (TextView) findViewById(R.id.status_text_info);

		// The footer must exist before it is added to the list, and it must be added before any
		// adapter is set in setupAndLoad.
		initFooter();
		commentListView.addFooterView(footerView);
		footerView.setOnClickListener(new ReloadClickListener(this));

		showLoadingState();
		// Created only after the views are bound, because every result reaches handleMessage and
		// touches those views.
		loader = new DetailInfoControl(this, handler);

		// A zero user id sends the points check first; its 10027 result then calls setupAndLoad or
		// asks for confirmation. Any other id loads the post at once with the default viewMode of
		// 1.
		if (userId == 0) {
			useUserId = false;
			String userInfo = prefs.getString("login_name", null);
			loader.loadReadRecord(userInfo, subId);
		} else {
			useUserId = true;
			setupAndLoad();
		}
	}
}

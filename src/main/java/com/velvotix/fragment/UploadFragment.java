/*
 * Lets the user compose a post with a title, body, one tag and an optional cover image, and submit
 * it through UploadControl. Tags are requested on creation, and again when the tag popup opens
 * while the list is still empty. The reply fills tagList, tagNames and tagIds, whose positions
 * line up so a tap in TagCloudView maps to a tag id. A chosen cover is decoded, may be
 * recompressed to a file, and is uploaded first. When the file reply arrives, handleMessage
 * re-validates the form and sends the post with the returned file reference; without a cover the
 * post is sent directly.
 */
package com.velvotix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velvotix.R;
import com.velvotix.activity.SelectPicPopupWindow;
import com.velvotix.control.UploadControl;
import com.velvotix.json.JsonParser;
import com.velvotix.model.Keyword;
import com.velvotix.view.ConfirmDialog;
import com.velvotix.view.RoundProgressBar;
import com.velvotix.view.SearchSubmitListener;
import com.velvotix.view.TagCloudView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UploadFragment extends BaseFragment implements View.OnClickListener,
		SearchSubmitListener {
	private View rootView;
	private TextView uploadButton;
	private EditText titleEdit;
	private EditText contentEdit;
	private ImageView coverImage;
	private TextView tagText;
	private View popupView;
	private PopupWindow popupTag;
	private TagCloudView tagCloud;
	private LayoutInflater inflater;
	private LinearLayout tagLayout;
	private RoundProgressBar tagProgress;
	/**
	 * tagNames and tagIds are filled in the same loop, so index i in one matches index i in the
	 * other.
	 */
	private ArrayList tagNames;
	private ArrayList tagIds;
	private ArrayList tagList;
	private Bitmap bitmap;
	/**
	 * Path of the file to upload as the cover; null means the post is sent without one.
	 */
	private String imageCoverPath;
	/**
	 * -1 means no tag has been chosen, and onClick then refuses to upload.
	 */
	private int currentTag = -1;
	private UploadControl uploadApi;
	/**
	 * Set only for a camera result; saveCompressedImage reads it and resets it.
	 */
	private boolean fromCamera = false;
	/**
	 * Set once a cover file upload starts, which keeps onClick from also sending the post
	 * directly; only resetForm clears it.
	 */
	private boolean needUploadFile = false;

	/**
	 * Callers trim the input first. A 4-character title fails the 5-character minimum, and a
	 * 49-character body fails the 50-character minimum. Each failure shows a toast; null input
	 * returns false silently.
	 */
	private boolean validateInput(String textTitle, String textContent) {
		if (textTitle != null && textContent != null) {
			if (textTitle.equals("")) {
				Toast.makeText(getActivity(), "请输入标题", Toast.LENGTH_SHORT).show();
			} else if (textTitle.length() < 5) {
				Toast.makeText(getActivity(), "标题不少于5字", Toast.LENGTH_SHORT)
						.show();
			} else if (textContent.equals("")) {
				Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT).show();
			} else if (textContent.length() < 50) {
				Toast.makeText(getActivity(), "内容不少于50字", Toast.LENGTH_SHORT)
						.show();
			} else {
				return true;
			}
		}
		return false;
	}

	private void showUploadError(String msg) {
		hideLoadingDialog();
		ConfirmDialog dialog = new ConfirmDialog(getActivity(), 1);

		dialog.setTitleText("上传失败!");
		dialog.setMessageText(msg);
		dialog.show();
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		// Both codes carry an error text in msg.obj and show the same failure dialog.
		case 10010:
			showUploadError((String) msg.obj);
			break;
		case 10012:
			showUploadError((String) msg.obj);
			break;

		case 10009: {
			hideLoadingDialog();
			// The form is cleared, so the next post needs a new tag and cover.
			resetForm();
			ConfirmDialog dialog = new ConfirmDialog(getActivity(), 2);
			dialog.setTitleText("上传成功!");
			dialog.setMessageText("正在审核中...\n审核通过后您会得到10个积分奖励");
			dialog.show();
		}
			break;

		case 10011: {
			// In this case the form is validated again because the fields may have changed during
			// the file upload. The post is sent only with a non-empty file reference and valid
			// input. The loading dialog is hidden on every path here.
			String fileUrl = JsonParser
					.parseFileId(uploadApi.lastResponse);
			if (fileUrl != null && !fileUrl.equals("")) {
				String title = titleEdit.getText().toString().trim();
				String content = contentEdit.getText().toString().trim();
				boolean validate = validateInput(title, content);
				if (validate) {
					int userId = prefs.getInt("cur_user_id");
					uploadApi.uploadSubject(userId, title, content,
							fileUrl, currentTag);
				}
			}
			hideLoadingDialog();
		}
			break;
		case 10025: {
			ArrayList resultTagList = JsonParser
					.parseTypeList(uploadApi.lastResponse);
			if (resultTagList != null && tagList != null) {
				// Tags are applied only while tagList is empty. A second reply, from the load at
				// creation and the one on opening the popup, is therefore ignored rather than
				// duplicated.
				if (tagList.size() == 0) {
					tagList.addAll(resultTagList);
					tagNames = new ArrayList();
					tagIds = new ArrayList();
					for (int i = 0; i < tagList.size(); i++) {
						String keyword = ((Keyword) tagList.get(i)).getText();
						tagNames.add(keyword);

						int tagId = ((Keyword) tagList.get(i)).getId();
						tagIds.add(tagId);
					}
					tagCloud.setTags(tagNames);
					tagCloud.setListener(this);
					tagProgress.setVisibility(View.GONE);
					tagProgress.stop();
					tagLayout.setVisibility(View.GONE);
				}
			}
		}
			break;
		case 10026:
			String message = (String) msg.obj;
			// On failure the tag layout stays visible with the progress stopped, and the message
			// is shown as a toast.
			tagProgress.setVisibility(View.GONE);
			tagProgress.stop();
			tagLayout.setVisibility(View.VISIBLE);
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	public final void resetForm() {
		titleEdit.setText("");
		contentEdit.setText("");
		tagText.setText("请选标签");
		this.currentTag = -1;
		coverImage.setImageResource(R.drawable.upload_image_bg);
		imageCoverPath = null;
		bitmap = null;
		fromCamera = false;
		needUploadFile = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("UploadFragment", "requestCode = " + requestCode
				+ "   resultCode = " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 matches the startActivityForResult call in onClick.
		switch (requestCode) {
		case 2: {
			switch (resultCode) {
			case Activity.RESULT_OK: {
				// The gallery Uri is resolved to a file path through the MediaStore DATA column.
				Uri selectedImage = data.getData();
				Cursor cursor = getActivity().getContentResolver().query(
						selectedImage, null, null, null, null);
				cursor.moveToFirst();
				imageCoverPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				cursor.close();

				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				// A sample size of 2 halves both dimensions; for example, 4000x3000 decodes to
				// 2000x1500, a quarter of the pixels.
				opts.inSampleSize = 2;
				bitmap = BitmapFactory.decodeFile(imageCoverPath, opts);
				saveCompressedImage();
				coverImage.setImageBitmap(bitmap);
			}
				break;
			// A result code of 10 carries a Bitmap in the "data" extra and is handled as a camera
			// shot. Nothing changes if external storage is not mounted.
			case 10:
				String state = Environment.getExternalStorageState();
				if (!state.equals(Environment.MEDIA_MOUNTED)) {
					Log.v("TestFile", "SD card is not avaiable/writeable right now.");
					return;
				}
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						this.bitmap = (Bitmap) extras.get("data");
						fromCamera = true;
						coverImage.setImageBitmap(bitmap);

						File folder = new File("/mnt/sdcard/pk4fun/");
						if (!folder.exists())
							folder.mkdirs();
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						Date date = new Date();
						// The name is a 14-digit timestamp down to the second, so two shots within
						// the same second share a file, and the second overwrites it.
						String filename = format.format(date);
						this.imageCoverPath = "/mnt/sdcard/pk4fun/" + filename
								+ ".jpg";
						Log.e("UploadFragment", "拍照路径 = " + imageCoverPath);
						saveCompressedImage();
					}
				}
				break;
			default:
				break;
			}
		}
			break;

		default:
			break;
		}
	}

	// rewrites the image file as JPEG (quality 70) when it comes from the camera or is larger than 50 KB;
	// a gallery picture is written to a copy in the cache folder, so the user's own file stays as it was
	private void saveCompressedImage() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The size test encodes the bitmap at quality 100 in memory, not the file on disk. For
		// example, 52,000 bytes divided by 1024 gives 50, which is kept as is, while 52,224 bytes
		// gives 51, which is rewritten.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		if (fromCamera || (bos.toByteArray().length / 1024) > 50) {
			FileOutputStream bitmapWtriter = null;
			if (!fromCamera)
				imageCoverPath = new File(getActivity().getCacheDir(), new File(imageCoverPath).getName()).getPath();
			File file = new File(imageCoverPath);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				// If createNewFile failed, the file still does not exist, and the write is skipped
				// after the stack trace.
				if (file.exists()) {
					Log.e("UploadFragment", "imgFile = " + file);
					Log.e("UploadFragment", "imgFile = " + file.length());
					bitmapWtriter = new FileOutputStream(file, false);
					this.bitmap.compress(Bitmap.CompressFormat.JPEG, 70,
							bitmapWtriter);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (bitmapWtriter != null) {
						bitmapWtriter.flush();
						bitmapWtriter.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reset so a later gallery pick is not handled as a camera shot.
		fromCamera = false;
	}

	@Override
	public final void onTagSelected(int selectedPosition) {
		if (tagNames != null && tagIds != null) {
			// selectedPosition indexes both parallel lists, giving the shown name and the id used
			// in the upload.
			String tag = (String) tagNames.get(selectedPosition);
			tagText.setText(tag);
			tagText.setTextColor(getResources().getColor(R.color.dark_blue));
			currentTag = ((Integer) tagIds.get(selectedPosition)).intValue();
		}
		if (popupTag != null && popupTag.isShowing()) {
			popupTag.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_file:
			if (currentTag != -1) {
				String title = titleEdit.getText().toString().trim();
				String content = contentEdit.getText().toString().trim();
				boolean validate = validateInput(title, content);
				if (validate) {
					showLoadingDialog("正在上传...");
					if (imageCoverPath != null) {
						File file = new File(imageCoverPath);
						Log.e("UploadFragment", "文件创建成功!");
						String name = file.getName();
						// The extension is the text after the last dot, for example "IMG_1.jpg"
						// gives "jpg"; a name without a dot yields the whole name.
						String postfix = name.substring(name.lastIndexOf(".") + 1);
						needUploadFile = true;
						if (uploadApi != null) {
							uploadApi.uploadFile(imageCoverPath, postfix);
						}
					}
					// Runs only when no cover path is set; with a cover, the post is sent from
					// handleMessage after the file reply.
					if (!needUploadFile) {
						int userId = prefs.getInt("cur_user_id");
						uploadApi.uploadSubject(userId, title, content,
								null, currentTag);
					}
				}
			} else if (popupTag != null) {
				tagText.setTextColor(getResources().getColor(R.color.red));
				popupTag.showAsDropDown(tagText);
			}
			break;

		case R.id.tie_edit_upload_image:
			Intent intent = new Intent();
			intent.setClass(getActivity(), SelectPicPopupWindow.class);
			startActivityForResult(intent, 2);
			break;

		case R.id.tie_edit_tag:
			popupTag.showAsDropDown(tagText);

			// Tags are requested again only if the list is still empty, for example after the
			// first load failed.
			if (tagList != null && tagList.size() == 0) {
				uploadApi.loadSearchType();
				tagProgress.setVisibility(View.VISIBLE);
				tagProgress.start();
				tagLayout.setVisibility(View.VISIBLE);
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
		this.inflater = inflater;
		this.rootView = inflater.inflate(R.layout.activity_upload, container, false);

		uploadButton = (TextView) rootView.findViewById(R.id.upload_file);
		uploadButton.setOnClickListener(this);

		titleEdit = (EditText) rootView.findViewById(R.id.tie_edit_title);
		contentEdit = (EditText) rootView.findViewById(R.id.tie_edit_content);
		coverImage = (ImageView) rootView
				.findViewById(R.id.tie_edit_upload_image);
		coverImage.setOnClickListener(this);
		tagText = (TextView) rootView.findViewById(R.id.tie_edit_tag);
		tagText.setOnClickListener(this);

		// Tag
		popupView = this.inflater.inflate(R.layout.choose_tag_layout, null);
		tagCloud = (TagCloudView) popupView.findViewById(R.id.choose_tag_list);
		tagLayout = (LinearLayout) popupView.findViewById(R.id.choose_tag_lin);
		tagProgress = (RoundProgressBar) popupView
				.findViewById(R.id.choose_tag_pro);
		// -1 is MATCH_PARENT, so the popup covers the screen, and true makes it focusable.
		popupTag = new PopupWindow(popupView, -1, -1, true);
		this.popupTag.setTouchable(true);
		this.popupTag.setTouchInterceptor(new UploadTouchListener(this));

		Resources resouce = getResources();
		Drawable drawable = resouce.getDrawable(R.drawable.black_transparent);
		this.popupTag.setBackgroundDrawable(drawable);

		uploadApi = new UploadControl(getActivity(), handler);
		// tagList must exist before the tag reply arrives, because handleMessage fills it only
		// when it is non-null and empty.
		tagList = new ArrayList();
		uploadApi.loadSearchType();
		tagProgress.start();

		return rootView;
	}

	public UploadFragment() {
		super();
	}
}

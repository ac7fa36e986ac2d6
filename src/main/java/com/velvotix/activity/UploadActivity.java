/*
 * Screen for posting a subject: a title, content of at least 50 characters and an optional picture
 * under a tag. onCreate reads the tag name and id from the intent, and resolveTagId may replace
 * the id with the one listed for that name in the resources. A picture comes back through
 * onActivityResult, where saveBitmap may write a smaller copy and imagePath is set. Posting
 * uploads the picture first when there is one; the reply reaches handleMessage, which then sends
 * the text with the returned file id.
 */
package com.velvotix.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvotix.R;
import com.velvotix.control.UploadControl;
import com.velvotix.json.JsonParser;
import com.velvotix.view.ConfirmDialog;
import com.velvotix.view.NoEmojiEditView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UploadActivity extends BaseActivity implements View.OnClickListener {
	
	
	private NoEmojiEditView titleEdit;
	private NoEmojiEditView contentEdit;
	private ImageView     imageView;
	
	private TextView      tagText;
	
	private UploadControl uploader;
	/**
	 * Path of the picture to upload; null when none is chosen, and reset to null after a
	 * successful post.
	 */
	private String 		  imagePath;
	
	private String searchContent;
	private int    tagId;
	/**
	 * True only between reading a camera shot and the end of saveBitmap; it makes saveBitmap write
	 * the shot whatever its size.
	 */
	private boolean fromCamera = false;
	/**
	 * Set when a picture upload starts so that onClick does not also send the text at once;
	 * cleared after a successful post.
	 */
	private boolean uploadingImage = false;
	
	private Bitmap bitmap;
	
	/**
	 * -1 means no tag, and onClick ignores upload taps while it holds; onCreate then replaces it
	 * with the intent's tag_id.
	 */
	public UploadActivity(){
		this.tagId = -1;
	}
	
	/**
	 * 配置Tag Id
	 */
	private void resolveTagId(){
		// The uploader reports to the activity's handler; onCreate calls this method last, so the
		// uploader exists before any click arrives.
		uploader = new UploadControl(this, handler);
		String[] tags = getResources().getStringArray(R.array.upload_tags);
		int[] tagIds = getResources().getIntArray(R.array.upload_tag_ids);
		// The two resource arrays are paired by index: if searchContent equals tags[2], tagId
		// becomes tagIds[2]. With no match, the intent's tag_id stays.
		if(tags != null && tagIds != null && searchContent != null){
			int tagsSize = tags.length;
			for(int i = 0 ; i < tagsSize ; ++i){
				if(searchContent.equals(tags[i])){
					tagId = tagIds[i];
					break;
				}
			}
		}
	}
	
    /**
     * Returns true only for a non-empty title and content of at least 50 characters; each failing
     * case shows its own toast, and null input returns false silently.
     */
    private boolean validateInput(String title, String content){
    	boolean result = false;
    	if(title != null && content != null){
    		if(title.equals("")){
    			Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
    		}
    		else if(content.equals("")){
    			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
    		}
    		else if(content.length() < 50){
				Toast.makeText(this, "内容不少于50字", Toast.LENGTH_SHORT).show();
			}else{
				result = true;
			}
    	}
    	return result;
    }
    
    private void showUploadError(String error){
    	dismissLoading();
		ConfirmDialog dialog = new ConfirmDialog(this, 1);
		dialog.setTitleText("上传失败!");
		dialog.setMessageText(error);
		dialog.show();
    }
	
	/*
	 * 获取返回结果
	 */
	@Override
	public final void handleMessage(Message msg) 
	{
		// Codes 10012 and 10010 both carry an error string in msg.obj and lead to the same failure
		// dialog.
		switch(msg.what)
		{
		case 10011: // 图片上传完成，再提交内容
			// The text is sent with the picture's file id only when that id is non-empty and the
			// fields still pass validateInput; otherwise nothing more is sent.
			String fileId = JsonParser.parseFileId(uploader.lastResponse);
			if(fileId != null && !fileId.equals("")){
				String title   = titleEdit.getText().toString().trim();
		    	String content = contentEdit.getText().toString().trim();
		    	if(validateInput(title, content)){
			    	int userId = prefs.getInt("cur_user_id");
			    	uploader.uploadSubject(userId, title, content, fileId, tagId);
		    	}
			}
			dismissLoading();
			break;
		case 10012:
			showUploadError((String)msg.obj);
			break;
		case 10009: // 上传成功
			// Resetting every field here lets the next post start empty and stops uploadingImage
			// from blocking the direct text upload in onClick.
			dismissLoading();
			titleEdit.setText("");
			contentEdit.setText("");
			imageView.setImageResource(R.drawable.upload_image_bg);
			imagePath = null;
			bitmap = null;
			fromCamera = false;
			uploadingImage = false;
			ConfirmDialog  dialog = new ConfirmDialog(this, 2);
			dialog.setTitleText("上传成功!");
			dialog.setMessageText("正在审核中...\n审核通过后您会得到10个积分奖励");
			dialog.show();
			break;
		case 10010:
			showUploadError((String)msg.obj);
			break;
		default:
			break;
		}
	}
	
	/*
	 * 获取回掉
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("UploadActivity", "requestCode = " + requestCode + "   resultCode = " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2, which onClick uses to open SelectPicPopupWindow, is handled.
		switch(requestCode) {
		case 2:	// 选择图片页面返回
			switch (resultCode) {
			case RESULT_OK:// 从相册选取
				Uri uri = data.getData();
				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
				cursor.moveToFirst();
				// The file path is the provider's data column, wherever the provider puts it.
				imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				cursor.close();
				BitmapFactory.Options op = new BitmapFactory.Options();
				op.inJustDecodeBounds   = false;
				// A sample size of 2 halves width and height, so a 4000x3000 picture decodes as
				// 2000x1500.
				op.inSampleSize = 2;
				bitmap = BitmapFactory.decodeFile(imagePath, op);
				// fromCamera is false on this path, so saveBitmap writes a cache copy only when
				// the picture is large.
				saveBitmap();
				imageView.setImageBitmap(bitmap);
				break;
			case 10:// 如果是直接从相机获取
				// Without mounted external storage the camera shot is dropped: nothing is shown or
				// saved, and imagePath is unchanged.
				if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))//存储是否可用
				{
					Log.v("TestFile", "SD card is not avaiable/writeable right now.");
					return;
				}
				
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						bitmap = (Bitmap) bundle.get("data");
						fromCamera = true;
						
						// 显示
						imageView.setImageBitmap(bitmap);
						
						File dir = new File("/mnt/sdcard/pk4fun/");
						if(!dir.exists()){
							dir.mkdirs();
						}
						// The name is the local time to the second plus .jpg, so two shots in the
						// same second share a name and the later file replaces the earlier.
						imagePath = "/mnt/sdcard/pk4fun/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) +".jpg";
						Log.e("UploadActivity", "拍照路径 = " + imagePath);
						
						saveBitmap();
					}
				}
				break;
            default:
            	break;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Writes the bitmap to imagePath at quality 70 when it came from the camera, or when its
	 * quality-100 JPEG is over 50 KB. The size uses integer division: 51,000 bytes counts as 49 KB
	 * and is not written, while 52,224 bytes counts as 51 KB and is. A gallery picture is written
	 * to a copy in the cache folder, and imagePath then names the copy, so the picked file stays as
	 * it was.
	 */
	private void saveBitmap(){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		if(fromCamera || baos.toByteArray().length/1024 > 50){
			FileOutputStream fos = null;    
			if(!fromCamera){
				imagePath = new File(getCacheDir(), new File(imagePath).getName()).getPath();
			}
			File imgFile = new File(imagePath);
			// A failed createNewFile is only logged; the write below then runs only if the file
			// exists.
			if(imgFile != null && ! imgFile.exists()){
				try {
					imgFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try{   
				if(imgFile.exists()){
					Log.e("UploadActivity", "imgFile = " + imgFile);
					Log.e("UploadActivity", "imgFile = " + imgFile.length());
					fos = new FileOutputStream(imgFile,false);    
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);    
				}
			}catch (FileNotFoundException e) {    
				e.printStackTrace();    
			}finally{
				if(fos != null){
					try{
						fos.flush();  
						fos.close();  
					}catch (IOException e) {    
						e.printStackTrace();    
					}
				}
			}
		}
		// Clearing fromCamera means a camera shot affects only the save that directly follows it.
		fromCamera = false;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.head_back:
			this.finish();
			break;
		case R.id.upload_file:
			Log.i("UploadActivity", "mCurTagId = " + tagId);
			// While tagId is -1 the click does nothing, not even a toast.
			if(tagId != -1){
		    	String title   = titleEdit.getText().toString().trim();
		    	String content = contentEdit.getText().toString().trim();
		    	if(validateInput(title, content)){
					showLoading("正在上传...");
					if(imagePath != null){
						File imageFile = new File(imagePath);
						Log.e("UploadActivity", "文件创建成功!");
						String imgName = imageFile.getName();  
						// The extension is the text after the last dot: "IMG_01.jpg" gives "jpg".
						// A name without a dot gives the whole name, since lastIndexOf returns -1.
						String postfix = imgName.substring(imgName.lastIndexOf(".") + 1);
						uploadingImage = true;
						if(uploader != null)
							uploader.uploadFile(imagePath, postfix);
					}
					
					// Without a picture the text goes up at once with a null file id; with one, it
					// waits for the picture reply in handleMessage.
					if(!uploadingImage){
						int userId = prefs.getInt("cur_user_id");
						uploader.uploadSubject(userId, title, content, null, tagId);
					}
		    	}
			}
			break;
		case R.id.tie_edit_upload_image:
			Intent intent = new Intent();
			intent.setClass(this, SelectPicPopupWindow.class);
			startActivityForResult(intent, 2);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload);
		// tag_id defaults to 0 when absent.
		tagId = this.getIntent().getIntExtra("tag_id", 0);
		searchContent = getIntent().getStringExtra("mSearchContent");
		
		backButton = (ImageView) findViewById(R.id.head_back);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		
		uploadButton = (TextView) findViewById(R.id.upload_file);
		uploadButton.setOnClickListener(this);
		
		titleEdit   = (NoEmojiEditView)findViewById(R.id.tie_edit_title);
		contentEdit = (NoEmojiEditView)findViewById(R.id.tie_edit_content);
		imageView   = (ImageView)findViewById(R.id.tie_edit_upload_image); 
		imageView.setOnClickListener(this);
		tagText = (TextView)findViewById(R.id.tie_edit_tag);
		// Appending an empty string shows the text "null" when the intent has no mSearchContent.
		tagText.setText(searchContent + "");
		
		resolveTagId();
	}
	
}

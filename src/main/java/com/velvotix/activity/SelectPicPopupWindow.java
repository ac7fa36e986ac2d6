/*
 * Popup activity that lets the user take a photo with the camera or pick one from the gallery,
 * then hands the result to its caller and closes. Each button starts the matching system activity
 * for a result and onActivityResult relays it, while cancel or any touch no child view consumes
 * just finishes.
 */
package com.velvotix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotix.R;

public class SelectPicPopupWindow extends Activity implements View.OnClickListener{
	
	private TextView  takePhotoButton,pickPhotoButton,cancelButton;
	private LinearLayout popLayout;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Camera results (request 1) always come back with code 10, whatever resultCode was, while
		// gallery results keep their own code; other request codes set no result.
		if (requestCode == 1) {
			this.setResult(10, data);
		}else if (requestCode == 2) {
			this.setResult(resultCode, data);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_select_layout);
		takePhotoButton = (TextView)this.findViewById(R.id.btn_take_photo);
		pickPhotoButton = (TextView)this.findViewById(R.id.btn_pick_photo);
		cancelButton = (TextView)this.findViewById(R.id.btn_cancel);
		popLayout = (LinearLayout)this.findViewById(R.id.pop_layout);
		popLayout.setOnClickListener(new TipClickListener(this));
		cancelButton.setOnClickListener(this);
		pickPhotoButton.setOnClickListener(this);
		takePhotoButton.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		takePhotoButton = null;
		pickPhotoButton = null;
		cancelButton = null;
		popLayout = null;		
		System.gc();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_take_photo:
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
			// Request codes 1 and 2 must match the checks in onActivityResult.
			this.startActivityForResult(captureIntent, 1);
			break;
		case R.id.btn_pick_photo:
			Intent intent = new Intent(Intent.ACTION_PICK,  
		            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			this.startActivityForResult(intent, 2);
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumed close the popup.
		finish();
		return true;
	}
}

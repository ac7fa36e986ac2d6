/*
 * Pages full screen through a list of image paths passed in the intent, starting at a given index
 * and showing a current/total counter in the header. setupPager builds one ImageShowFragment per
 * path. The nested listener keeps currentIndex and the counter in step as pages change. A receiver
 * for the shared finish action is registered at creation and released on destroy.
 */
package com.velvotix.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotix.R;
import com.velvotix.adapter.ViewPagerAdapter;
import com.velvotix.fragment.ImageShowFragment;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends FragmentActivity implements View.OnClickListener {
	
	private ArrayList imageUrls;
	private ImageView backButton;
	private PagerAdapter pagerAdapter;
	private List fragments = new ArrayList();
	private ViewPager viewPager;
	
	int totalCount;
	int currentIndex;
	
	TextView pageIndicator;
	
	/**
	 * Registered for the finish action in onCreate and unregistered in onDestroy.
	 */
	public BroadcastReceiver finishReceiver = new ImagePagerFinishReceiver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		
		registerReceiver(finishReceiver, new IntentFilter("com.velvotix.finish.activity.action"));
		
		Intent intent = getIntent();
		currentIndex = intent.getIntExtra("sub_image_position", 0);
		// Without the list, totalCount stays 0, no adapter is set and the counter reads "1/0".
		imageUrls = intent.getStringArrayListExtra("sub_image_list");
		if (imageUrls != null) {
			totalCount = imageUrls.size();
		}
		
		backButton = (ImageView) findViewById(R.id.head_back);
		backButton.setOnClickListener(this);
		pageIndicator = (TextView) findViewById(R.id.txtHeaderString);
		// The counter is one-based: index 2 in a list of 5 shows "3/5".
		pageIndicator.setText((currentIndex + 1) + "/" + totalCount);
		viewPager = (ViewPager) findViewById(R.id.imagePager);
		
		setupPager();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (finishReceiver != null) {
			unregisterReceiver(finishReceiver);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.head_back :
			finish();
			break;
		}
	}
	
	private void setupPager() {
		if (imageUrls != null) {
			for (int i = 0, size = imageUrls.size(); i < size; i++) {
				ImageShowFragment fragment = new ImageShowFragment();
				fragment.setImagePath((String)imageUrls.get(i));
				fragments.add(fragment);
			}
		
			// Fragments are built in list order, so pager position i shows path i.
			pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(new MyPagerChangeListener(this));
			// This comes after setAdapter so the pager has pages to move to.
			viewPager.setCurrentItem(currentIndex);
		}
	}

	/**
	 * A static class holding an explicit activity reference. Only onPageSelected acts, writing the
	 * new index and refreshing the counter.
	 */
	static class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
		
		final ImagePagerActivity activity;
		
		public MyPagerChangeListener(ImagePagerActivity activity) {
		  super();
		  this.activity = activity;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		
		@Override
		public void onPageSelected(int pos) {
			activity.currentIndex = pos;
			activity.pageIndicator.setText((this.activity.currentIndex + 1) + "/" + this.activity.totalCount);
		}	
	}
}

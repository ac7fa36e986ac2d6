package com.velvotix.activity;

import android.support.v4.view.ViewPager;

public class ImagePagerActivity$MyPagerChangeListener implements ViewPager.OnPageChangeListener {
	
	final ImagePagerActivity activity;
	
	public ImagePagerActivity$MyPagerChangeListener(ImagePagerActivity activity) {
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

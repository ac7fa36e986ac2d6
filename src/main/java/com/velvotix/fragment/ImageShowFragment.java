/*
 * One pager page: it inflates a zooming image view and loads the image at imagePath into it, with
 * the default list image as placeholder. setImagePath must be called before the view is created,
 * because onCreateView reads it once.
 */
package com.velvotix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvotix.R;
import com.velvotix.util.ImageLoader;
import com.velvotix.view.GestureImageView;

/**
 * One page of the image pager: the image at imagePath, which zooms and pans.
 */
public class ImageShowFragment extends Fragment {
	private String imagePath;

	public final void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_image_show, container, false);
		GestureImageView imageView = (GestureImageView) rootView.findViewById(R.id.image_show);
		ImageLoader.displayImage(imagePath, imageView, R.drawable.defalut_list_image);
		return rootView;
	}
}

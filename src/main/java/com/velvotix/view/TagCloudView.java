/*
 * Builds one tag_item TextView per string, stacked vertically. It stores each row's index in the
 * view's tag so a single shared onClick can report which row was tapped to the
 * SearchSubmitListener.
 */
package com.velvotix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotix.R;

import java.util.ArrayList;

/**
 * Shows the tags to choose from, one per row; a tap reports the tag's position.
 */
public class TagCloudView extends LinearLayout implements View.OnClickListener {
	private SearchSubmitListener listener;

	public TagCloudView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Replaces any earlier rows. Each element is cast to String, so any other element type throws
	 * ClassCastException. An empty list leaves the view empty.
	 */
	public final void setTags(ArrayList tags) {
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < tags.size(); i++) {
			TextView tag = (TextView) inflater.inflate(R.layout.tag_item, this, false);
			tag.setText((String) tags.get(i));
			tag.setTag(i);
			tag.setOnClickListener(this);
			addView(tag);
		}
	}

	public final void setListener(SearchSubmitListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// Reads back the Integer index stored by setTags and unboxes it into the position.
			listener.onTagSelected((Integer) v.getTag());
		}
	}
}

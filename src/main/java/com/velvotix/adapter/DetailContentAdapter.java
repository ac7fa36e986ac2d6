/*
 * Renders content as a mix of text paragraphs and images, choosing a row layout for each entry
 * from its Category id. Each Category's label holds either the paragraph text or the image source.
 * Two view types let the list recycle text rows only into text positions and image rows only into
 * image positions, each with its own holder in the view tag. Image taps go to the
 * OnImageClickListener passed to setImageClickListener.
 */
package com.velvotix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotix.R;
import com.velvotix.model.Category;
import com.velvotix.util.ImageLoader;

import java.util.ArrayList;

public final class DetailContentAdapter extends BaseAdapter {
	
	private final String logTag = "DetailContentAdapter";
	
	/**
	 * Must equal the number of distinct values getItemViewType can return. The framework expects
	 * each type to fall in 0..TYPE_COUNT-1.
	 */
	final int TYPE_COUNT = 2;
	final int TYPE_TEXT = 0;
	final int TYPE_IMAGE = 1;
	
	private Context context = null;
	private LayoutInflater inflater = null;
	private ArrayList items = null;
	OnImageClickListener imageClickListener;
	
	public DetailContentAdapter(Context context, ArrayList items) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
	}
	
	public final void setImageClickListener(OnImageClickListener listener) {
		this.imageClickListener = listener;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returns the Category id itself as the view type, so ids must be TYPE_TEXT (0) or TYPE_IMAGE
	 * (1).
	 */
	@Override
	public final int getItemViewType(int position) {
		Category item = (Category) this.items.get(position);
		return item.getId();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		DetailTextHolder txtHolder = null;
		DetailImageHolder imageHolder = null;
		
		final int type = getItemViewType(position);
		
		boolean getHolder = false;
	    // Because getViewTypeCount reports two types, the framework only hands back a convertView
	    // built for the same type. That keeps the cast of its tag to the current type's holder
	    // consistent.
	    if (convertView != null && convertView.getTag() != null) {
	    	getHolder = true;
	    }
		
		switch (type) {
		case TYPE_TEXT:
			if (getHolder) {
				txtHolder = (DetailTextHolder) convertView.getTag();  
			} else {
				convertView = this.inflater.inflate(R.layout.detail_content_item_txt, null);
				txtHolder = new DetailTextHolder(this);
				txtHolder.textView = (TextView) convertView.findViewById(R.id.content_txt);
				convertView.setTag(txtHolder);
			}
			break;
		case TYPE_IMAGE:
			if (getHolder) {
				imageHolder = (DetailImageHolder) convertView.getTag();  
			} else {
				convertView = this.inflater.inflate(R.layout.detail_content_item_image, null);
				imageHolder = new DetailImageHolder(this);
				imageHolder.imageView = (ImageView) convertView.findViewById(R.id.content_image);
				convertView.setTag(imageHolder);
			}
			break;
		}
		
		Category cat = (Category) this.items.get(position);
		String data = cat.getLabel();
		switch (type) {
		case TYPE_TEXT:
			if (data != null) {
				// Prefixes two full-width ideographic spaces as a paragraph indent. A null label
				// clears the text so a recycled row shows nothing from its previous paragraph.
				txtHolder.textView.setText("\u3000\u3000"+data);
			} else {
				txtHolder.textView.setText("");
			}
			break;
		case TYPE_IMAGE:
			if (data != null) {
				ImageLoader.displayImage(data, imageHolder.imageView, R.drawable.defalut_list_image);
			} else {
				imageHolder.imageView.setImageResource(R.drawable.defalut_list_image);	
			}
			// A new listener is attached on every bind, so the captured position matches the row
			// now shown. imageClickListener is read at tap time and must be set before an image is
			// tapped.
			final int pos = position;
			imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imageClickListener.onImageClick(pos);
				}
			});
			
			break;
		}
		return convertView;
	}
	
	@Override
	public final int getViewTypeCount() {  
		return TYPE_COUNT;  
	}  

}

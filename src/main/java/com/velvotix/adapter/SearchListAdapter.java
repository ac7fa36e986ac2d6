/*
 * Shows Doctor search results with the search keyword drawn in red inside each title, along with
 * hot and top markers, an optional image and four counters. setKeyword sets the text to highlight.
 * setListener sets the receiver of like and collect taps, which LikeClickListener and
 * CollectClickListener reach through the package-private listener field. setKeyword does not
 * redraw anything itself, so a new keyword applies the next time rows are bound. Rows are reused
 * through a SearchItemHolder in each view tag.
 */
package com.velvotix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotix.R;
import com.velvotix.model.Doctor;
import com.velvotix.util.ImageLoader;
import com.velvotix.util.TextHighlighter;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class SearchListAdapter extends BaseAdapter {
	
	private final String logTag = "SearchListAdapter";
	
	private Context context = null;
	private LayoutInflater inflater = null;
	private ArrayList items = null;
	private String keyword = null;
	
	/**
	 * Read by the click listeners when a tap happens, so it must be set before likes or collects
	 * are tapped.
	 */
	SearchItemListener listener;
	
	public SearchListAdapter(Context context, ArrayList items) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
	}
	
	public final void setListener(SearchItemListener listener) {
		this.listener = listener;
	}
	
	public final void setKeyword(String keyword) {
		this.keyword = keyword;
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

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SearchItemHolder holder = null;
		// Only tagged rows carry a holder, so an untagged recycled row is inflated fresh.
		if (convertView == null || (convertView != null && convertView.getTag() == null)) {
			convertView = this.inflater.inflate(R.layout.search_list_item, null);
			holder = new SearchItemHolder(this);
			holder.topIconView = (ImageView) convertView.findViewById(R.id.item_top_icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.item_tital);
			holder.hotIconView = (ImageView) convertView.findViewById(R.id.item_hot_icon);
			holder.contentView = (TextView) convertView.findViewById(R.id.item_content);
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
			holder.timeView = (TextView) convertView.findViewById(R.id.item_time);
			holder.commentView = (TextView) convertView.findViewById(R.id.item_comment);
			holder.likeView  = (TextView) convertView.findViewById(R.id.item_dz);
			holder.collectView  = (TextView) convertView.findViewById(R.id.item_like);
			holder.watchView  = (TextView) convertView.findViewById(R.id.item_watch);
			convertView.setTag(holder);
		} else {
			holder = (SearchItemHolder) convertView.getTag();
		}
		final Doctor item = (Doctor) this.items.get(position);
		if (item != null) {
			final String text = item.getName();
			final TextView view = holder.titleView;
			//按关键字拆分标题，关键字标红
			if (text != null && this.keyword != null) {
				// Pattern.quote makes the keyword match literally, so characters such as '.' or
				// '+' are not read as regex syntax.
				final String[] tempTxts = text.split(Pattern.quote(this.keyword));
				if (tempTxts != null) {
					final ArrayList texts = new ArrayList();
					final ArrayList colors = new ArrayList();
					// Builds parallel lists of segments and colors. Each split piece is black and
					// is followed by the keyword in red, except after the last piece. For "abxab"
					// with "ab", split yields "" and "x", giving "" in black, "ab" in red and "x"
					// in black. The loop below then adds the trailing "ab".
					for (int i = 0; i < tempTxts.length; i++) {
						if (tempTxts[i] != null && !tempTxts.equals("")) {
							texts.add(tempTxts[i]);
							colors.add(Color.BLACK);
							if (i != tempTxts.length-1){
								texts.add(this.keyword);
								colors.add(Color.RED);
							}
						}
					}
					// split drops trailing empty strings, so a title ending with the keyword needs
					// it appended once for each time it ends it; "xyabab" with "ab" splits to xy and
					// renders xy ab ab.
					for (String rest = text; this.keyword.length() > 0 && rest.endsWith(this.keyword);
							rest = rest.substring(0, rest.length() - this.keyword.length())) {
						texts.add(this.keyword);
						colors.add(Color.RED);
					}
					// TextHighlighter receives the segments and colors in matching order. In the
					// loop above, the keyword-length check is what ends it for an empty keyword:
					// every string ends with an empty string, and removing zero characters never
					// shortens it.
					TextHighlighter.highlight(view, texts, colors);
				}
			}
			
			// Marker rules: a score of 0 shows the hot image, and also shows the top icon when the
			// consult count is 0. A nonzero score hides the top icon. If the consult count is then
			// 0, the top image appears in the hot icon slot; otherwise both markers are hidden.
			// For example, score 5 with count 0 shows only the top image.
			if(item.getScore() == 0){
				holder.hotIconView.setVisibility(View.VISIBLE);
				holder.hotIconView.setImageResource(R.drawable.hot_item);
				if(item.getConsultCount()==0){
					holder.topIconView.setVisibility(View.VISIBLE);
				}else{
					holder.topIconView.setVisibility(View.GONE);
				}
			}else{
				holder.topIconView.setVisibility(View.GONE);
				if(item.getConsultCount()==0){
					holder.hotIconView.setVisibility(View.VISIBLE);
					holder.hotIconView.setImageResource(R.drawable.item_top_icon);
				}else{
					holder.hotIconView.setImageResource(R.drawable.hot_item);
					holder.topIconView.setVisibility(View.GONE);
					holder.hotIconView.setVisibility(View.GONE);
				}
			}
			holder.contentView.setText(item.getHospital());
			
			// The title value is the image source. A null source sets the image view to GONE.
			final String src = item.getTitle();
			if (src != null) {
				holder.imageView.setVisibility(View.VISIBLE);
				ImageLoader.displayImage(src, holder.imageView, R.drawable.defalut_list_image);
			} else {
				holder.imageView.setVisibility(View.GONE);	
			}
			holder.timeView.setText(item.getDepartment());
			// The four counters read, in order, the photo value as comments, the phone value as
			// likes, the address value as collects and the intro value as views, each followed by
			// a fixed label.
			holder.commentView.setText(item.getPhoto()+"评论");
			holder.likeView.setText(item.getPhone()+"点赞");
			holder.collectView.setText(item.getAddress()+"收藏");
			holder.watchView.setText(item.getIntro()+"次浏览");
		}
		
		// New listeners are attached on every bind so a recycled row reports its current position.
		holder.likeView.setOnClickListener(new LikeClickListener(this, position));
		holder.collectView.setOnClickListener(new CollectClickListener(this, position));
		return convertView;
	}

}

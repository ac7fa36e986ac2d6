/*
 * Replaces a TextView's text with the concatenation of the given pieces, colouring each piece with
 * the colour at the same index.
 */
package com.velvotix.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 改变 TextView 中指定字符串的颜色
 * 
 */
public final class TextHighlighter {
	
	/**
	 * 使某些字符串高亮显示
	 * 
	 * @param textView
	 *            改变的文本视图
	 * @param hightList
	 *            需要改变成其他颜色的字符串
	 * @param colorList
	 *            高亮显示的颜色
	 */
	public static void highlight(TextView textView, ArrayList hightList,
			ArrayList colorList) {
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < hightList.size(); i++) {
			stringBuffer.append((String) hightList.get(i));
		}
		// The view ends up showing only the joined pieces; any earlier text is replaced.
		SpannableString content = new SpannableString(stringBuffer.toString());
		ArrayList spanList = new ArrayList();
		// colorList needs at least as many entries as hightList, because the span for piece i is
		// fetched by that index.
		for (int i = 0; i < colorList.size(); i++) {
			spanList.add(new ForegroundColorSpan(((Integer) colorList.get(i))
					.intValue()));
		}
		int ending_of_last_string = 0;
		for (int i = 0; i < hightList.size(); i++) {
			// Searched from the end of the previous piece, so a repeated piece gets its own place.
			int the_index_of_string = stringBuffer.toString().indexOf(
					(String) hightList.get(i), ending_of_last_string);
			// Because the text is the pieces joined in order, each piece starts at the running
			// offset, e.g. ab and cd give spans 0 to 2 and 2 to 4.
			int ending_index_of_string = ((String) hightList.get(i)).length()
					+ the_index_of_string;
			// Exclusive on both ends, so text inserted at a boundary does not take the colour.
			content.setSpan(spanList.get(i), the_index_of_string,ending_index_of_string,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ending_of_last_string = ending_index_of_string;
		}
		textView.setText(content);
	}
}

/*
 * Strips emoji from anything entered into this EditText. It installs one InputFilter that walks
 * the inserted text code point by code point and rebuilds it without the matched characters. It
 * leaves the text untouched when nothing matches.
 */
package com.velvotix.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that keeps emoji out: typed or pasted emoji are dropped.
 */
public class NoEmojiEditView extends EditText {

	public NoEmojiEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend) {
				StringBuilder kept = new StringBuilder();
				boolean dropped = false;
				// Steps by code point, not char, so a surrogate pair such as U+1F600 is tested as
				// one value.
				for (int i = start; i < end; i = source.toString().offsetByCodePoints(i, 1)) {
					int codePoint = Character.codePointAt(source, i);
					if (isEmoji(codePoint)) {
						dropped = true;
					} else {
						kept.appendCodePoint(codePoint);
					}
				}
				// Returning null keeps the source as typed, including its spans. Otherwise the
				// plain rebuilt text replaces it, so pasting "a😀b" inserts "ab".
				return dropped ? kept : null;
			}
		} });
	}

	private static boolean isEmoji(int codePoint) {
		// The two ranges cover the emoji and symbol blocks. U+FE0F and U+200D are also dropped so
		// no joiner or variation selector is left behind from a sequence.
		return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF) || codePoint == 0xFE0F
				|| codePoint == 0x200D;
	}
}

/*
 * Inflates the search_view layout into this LinearLayout and wires its button to onClick. On each
 * tap, onClick passes the field's current text to the registered SearchListener. setKeyword
 * prefills the field.
 */
package com.velvotix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velvotix.R;

/**
 * A search field and its search button; the button hands the trimmed keyword to the listener.
 */
public class SearchView extends LinearLayout implements View.OnClickListener {
	private final EditText keywordEdit;
	private SearchListener listener;

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.search_view, this, true);
		keywordEdit = (EditText) findViewById(R.id.search_edit);
		findViewById(R.id.search_button).setOnClickListener(this);
	}

	public final void setSearchListener(SearchListener listener) {
		this.listener = listener;
	}

	public final void setKeyword(String keyword) {
		keywordEdit.setText(keyword);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// A whitespace-only entry arrives as an empty string, and the listener decides what to
			// do with it. With no listener set, the tap is ignored.
			listener.startSearch(keywordEdit.getText().toString().trim());
		}
	}
}

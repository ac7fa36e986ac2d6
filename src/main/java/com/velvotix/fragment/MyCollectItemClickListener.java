/*
 * Opens the detail screen for a tapped row of MyCollectFragment. The item at the tapped position
 * in the fragment's collectList is cast to Serializable, put in a Bundle under "sub_detail" and
 * sent to SubDetailActivity. The position is used directly as the index into collectList.
 */
package com.velvotix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velvotix.activity.SubDetailActivity;

import java.io.Serializable;

final class MyCollectItemClickListener implements AdapterView.OnItemClickListener {
	final MyCollectFragment fragment;

	MyCollectItemClickListener(MyCollectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("sub_detail",
				(Serializable) fragment.collectList.get(position));
		intent.putExtras(bundle);
		intent.setClass(fragment.getActivity(), SubDetailActivity.class);
		fragment.startActivity(intent);
	}
}

/*
 * Receiver that keeps the counts in FormListActivity's result list in step with broadcasts. Each
 * broadcast's sub_position indexes resultItems, and its action picks which Doctor field to raise
 * by one. The counts are held as strings in photo, phone, address and intro, so each is parsed,
 * incremented and written back before the adapter redraws.
 */
package com.velvotix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velvotix.model.Doctor;

final class PostCountReceiver extends BroadcastReceiver {

	final FormListActivity activity;
	PostCountReceiver(FormListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction().toString();
		int sub_position = intent.getIntExtra("sub_position", -1);
		Log.i("SearchListFragment", "接收到广播 = " + action + "   position = " + sub_position);
		// A missing extra (default -1) or an index past the list skips everything; with 5 items,
		// position 5 is ignored.
		if (activity.resultItems != null
				&& sub_position != -1
				&& activity.resultItems.size() > sub_position) {
			Doctor doctor = (Doctor) activity.resultItems.get(sub_position);
			
			if (action.equals("update.comment.num.broadcast.action")) {

				int num = Integer.parseInt(doctor.getPhoto()) + 1;
				doctor.setPhoto(num + "");

			} else if (action.equals("update.dz.num.broadcast.action")) {
				
				int num = Integer.parseInt(doctor.getPhone()) + 1;
				doctor.setPhone(num + "");
			
			} else if (action.equals("update.collect.num.broadcast.action")) {
			
				int num = Integer.parseInt(doctor.getAddress()) + 1;
				doctor.setAddress(num + "");
				
			} else if (action.equals("update.scan.num.broadcast.action")) {
			
				int num = Integer.parseInt(doctor.getIntro()) + 1;
				doctor.setIntro(num + "");
			}
			
			if(activity.adapter != null){
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
}

/*
 * Handles a tap in AskIllnessActivity's second-level list. It reads the tapped keyword from the
 * department at the activity's currentIndex, so it relies on AskIllnessCategoryClickListener
 * having set that index to the department whose items are shown. The keyword's text and id go into
 * the mSearchContent and tag_id extras of an explicit intent that opens FormListActivity.
 */
package com.velvotix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.velvotix.model.Department;
import com.velvotix.model.Keyword;

final class SubItemClickListener implements AdapterView.OnItemClickListener
{
    final AskIllnessActivity activity;

    SubItemClickListener(AskIllnessActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
    	//获取具体的title
        String searchContent = ((Keyword)((Department)activity.departments.get(activity.currentIndex)).getItems().get(position)).getText();
        //获取tag;
        int tagId = ((Keyword)((Department)activity.departments.get(activity.currentIndex)).getItems().get(position)).getId();
        Intent intent = new Intent();
        intent.putExtra("mSearchContent", searchContent);
        intent.putExtra("tag_id", tagId);
        intent.setClass(activity, FormListActivity.class);
        activity.startActivity(intent);
    }
}

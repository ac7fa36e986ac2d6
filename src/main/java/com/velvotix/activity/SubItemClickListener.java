package com.velvotix.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.velvotix.model.Department;
import com.velvotix.model.Keyword;

/**
 * Opens FormListActivity for the keyword tapped in the current department.
 */
final class SubItemClickListener implements AdapterView.OnItemClickListener
{
    final AskIllnessActivity activity;

    SubItemClickListener(AskIllnessActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
    	//获取具体的title
        String searchContent = ((Keyword)((Department)activity.departments.get(activity.currentIndex)).getItems().get(i)).getText();
        //获取tag;
        int tagId = ((Keyword)((Department)activity.departments.get(activity.currentIndex)).getItems().get(i)).getId();
        Intent intent = new Intent();
        // These are the same extra keys that UploadActivity reads.
        intent.putExtra("mSearchContent", searchContent);
        intent.putExtra("tag_id", tagId);
        intent.setClass(activity, FormListActivity.class);
        activity.startActivity(intent);
    }
}

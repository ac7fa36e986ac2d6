package com.velvotix.activity;

import android.view.View;
import android.widget.AdapterView;

import com.velvotix.model.Department;

/**
 * Handles a tap on a department: it moves the selection and fills the second-level list.
 */
final class AskIllnessCategoryClickListener implements AdapterView.OnItemClickListener
{
    final AskIllnessActivity activity;

    AskIllnessCategoryClickListener(AskIllnessActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        activity.officeList.setSelection(i);
        // currentIndex must be set here because SubItemClickListener reads it.
        activity.currentIndex = i;
        activity.officeAdapter.setSelectedPosition(activity.currentIndex);
        // Cached items are shown directly; the next page is loaded only when this department has
        // none.
        if(((Department)activity.departments.get(i)).getItems().size() > 0)
        {
            activity.illnessAdapter.setItems(((Department)activity.departments.get(i)).getItems());//第二级标签数据；
        } else
        {
            activity.showLoading("加载中...");
            activity.loader.loadKeywordsByType(((Department)activity.departments.get(i)).getId(), ((Department)activity.departments.get(i)).getPage(), activity.pageSize);
        }
    }
}

/*
 * Handles a tap on AskIllnessActivity's first-level category list. It records the tapped index as
 * the activity's currentIndex and highlights that row. It then fills the second-level list from
 * the department's cached items, or, when it has none, shows a loading indicator and asks the
 * loader for that department's keywords by id, page and the activity's pageSize.
 */
package com.velvotix.activity;

import android.view.View;
import android.widget.AdapterView;

import com.velvotix.model.Department;

final class AskIllnessCategoryClickListener implements AdapterView.OnItemClickListener
{
    final AskIllnessActivity activity;

    AskIllnessCategoryClickListener(AskIllnessActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        activity.officeList.setSelection(position);
        activity.currentIndex = position;
        activity.officeAdapter.setSelectedPosition(activity.currentIndex);
        if(((Department)activity.departments.get(position)).getItems().size() > 0)
        {
            activity.illnessAdapter.setItems(((Department)activity.departments.get(position)).getItems());//第二级标签数据；
        } else
        {
            activity.showLoading("加载中...");
            activity.loader.loadKeywordsByType(((Department)activity.departments.get(position)).getId(), ((Department)activity.departments.get(position)).getPage(), activity.pageSize);
        }
    }
}

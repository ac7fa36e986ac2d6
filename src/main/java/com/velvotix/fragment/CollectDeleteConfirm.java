/*
 * Handles the confirm button of a delete dialog for one saved Doctor entry. It removes the entry
 * through the collect manager and from the fragment's list, shows the empty state when the list
 * runs out, refreshes the adapter and closes the dialog.
 */
package com.velvotix.fragment;

import android.view.View;

import com.velvotix.model.Doctor;
import com.velvotix.view.ConfirmDialog;
import com.velvotix.view.ConfirmListener;

final class CollectDeleteConfirm implements ConfirmListener
{
    final MyCollectFragment fragment;
    private final int position;
    private final ConfirmDialog dialog;

    CollectDeleteConfirm(MyCollectFragment fragment, int position,
	    ConfirmDialog dialog)
    {
	this.fragment = fragment;
	this.position = position;
	this.dialog = dialog;
    }

    @Override
    public final void onConfirm()
    {
        // When the manager or list is null, or position is not below the list size, nothing is
        // removed and only the dialog closes.
        if ((fragment.collectManager != null) && (fragment.collectList != null) && (this.position < fragment.collectList.size()))
        {
          int userId = fragment.prefs.getInt("cur_user_id");
          // The id is read from the list before the local removal, because removing first would
          // shift a different entry into this index.
          fragment.collectManager.removeCollect(String.valueOf(userId), ((Doctor) fragment.collectList.get(position)).getId() + "");
          fragment.collectList.remove(this.position);
          if (fragment.collectList.size() == 0)
          {
            fragment.hideFooter();
            // The empty label shows once the last entry is gone.
            fragment.emptyLabel.setVisibility(View.VISIBLE);
          }
          fragment.collectAdapter.notifyDataSetChanged();
        }
        this.dialog.dismiss();
    }
}

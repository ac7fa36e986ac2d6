/*
 * Opens a detail screen for a tapped upload. The whole Doctor entry travels as a serializable
 * extra under sub_detail, and its fans value picks the target activity.
 */
package com.velvotix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velvotix.activity.MySubActivity;
import com.velvotix.activity.SubDetailActivity;
import com.velvotix.model.Doctor;

import java.io.Serializable;

final class UploadItemClickListener implements AdapterView.OnItemClickListener
{
    final MyUploadFragment fragment;

    UploadItemClickListener(MyUploadFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        Intent subDetailIntent = new Intent();
        Bundle bundle = new Bundle();
        // The element is cast to Serializable, so it must implement that interface or the cast
        // throws.
        bundle.putSerializable("sub_detail", (Serializable)fragment.uploadList.get(position));
        subDetailIntent.putExtras(bundle);
        // A fans value of exactly 1 opens SubDetailActivity; every other value, 0 included, opens
        // MySubActivity.
        if (((Doctor)fragment.uploadList.get(position)).getFans() == 1){
          subDetailIntent.setClass(fragment.getActivity(), SubDetailActivity.class);
        }else{
          subDetailIntent.setClass(fragment.getActivity(), MySubActivity.class);
        }
        fragment.startActivity(subDetailIntent);
    }
}

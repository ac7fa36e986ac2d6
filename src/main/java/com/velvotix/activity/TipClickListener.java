/*
 * Click listener for SelectPicPopupWindow that shows a short toast on each click, telling the user
 * that tapping outside the window closes it.
 */
package com.velvotix.activity;

import android.view.View;
import android.widget.Toast;

final class TipClickListener
    implements android.view.View.OnClickListener
{

    final SelectPicPopupWindow window;

    TipClickListener(SelectPicPopupWindow window)
    {
    	this.window = window;
    }

    @Override
    public final void onClick(View view)
    {
        Toast.makeText(window.getApplicationContext(), "提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();
    }
}

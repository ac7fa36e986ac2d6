/*
 * Shows a dialog in the translucent no-title style with the caller's layout, at the given width
 * and centered on screen.
 */
package com.velvotix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.velvotix.R;

public final class CommonDialog extends Dialog {

    private static int presetWidth = 760;

    private static int presetHeight = 150;

    private static int presetOffset = 81;

    /**
     * @param context
     *            context
     * @param width
     *            width
     * @param contentViewId
     *            contentViewId
     */
    public CommonDialog(final Context context, final int width, final int contentViewId) {
        super(context, R.style.Translucent_NoTitle);
        Log.v("CommonDialog", "Start CommonDialog(6)");

        // The content view is set before the window attributes are changed. The width is taken in
        // pixels unless a LayoutParams constant is passed, the height wraps the layout, and alpha
        // 1.0 keeps the window fully opaque.
        setContentView(contentViewId);
        Window wd = this.getWindow();
        WindowManager.LayoutParams wl = wd.getAttributes();
        wl.width = width;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        wl.alpha = 1.0f;
        wd.setAttributes(wl);
    }
}

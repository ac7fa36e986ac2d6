/*
 * Caches the icon, label and red-dot views of one grid cell.
 */
package com.velvotix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MainGridHolder {
	ImageView iconView;
	TextView titleView;
	ImageView redDotView;
}

package com.velvotix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.a.a.b.e_2;
import com.a.a.b.f_2;

import java.io.File;

/**
 * 图片加载
 * 
 */
public final class ImageLoader {
	public static Context context;

	/**
	 * 获取图片，内存不足时返回 null
	 * 
	 * @param path
	 */
	public static Bitmap loadBitmap(String path) {
		Bitmap bm = null;
		if (!f_2.a().b()) {
			initLoader();
		}
		try {
			bm = f_2.a().a(path);
		} catch (OutOfMemoryError error) {
		}
		return bm;
	}

	public static void initLoader() {
		if (!f_2.a().b()) {
			File cacheDir = com.a.a.c.g.a(context, context.getFilesDir().getPath());
			com.a.a.b.h config = new com.a.a.b.i(context).a().b().c().a(new com.a.a.a.b.a.c())
					.d().e().a(new com.a.a.a.a.b.c())
					.a(com.a.a.b.a.h.b).f().a(new com.a.a.a.a.a.b(cacheDir))
					.a(new com.a.a.b.d.a(context, 30000)).g();
			f_2.a().a(config);
		}
	}

	public static void displayImage(String url, ImageView imageView, int defId) {
		if (!f_2.a().b()) {
			initLoader();
		}
		f_2.a().a(url, new com.a.a.b.e.b(imageView),
				new e_2().a(defId).b(defId)
						.c(defId).b().c()
						.d().d(com.a.a.b.a.e.f).a(Bitmap.Config.RGB_565)
						.a().f(), null);
	}
}

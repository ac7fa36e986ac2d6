/*
 * Wraps the Universal Image Loader singleton with a fixed configuration and initialises it lazily
 * on first use. The static context must be assigned before the first load or display call, because
 * initLoader reads it to build the cache directory and the configuration. loadBitmap decodes
 * synchronously on the calling thread, while displayImage queues an asynchronous load into an
 * ImageView.
 */
package com.velvotix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 图片加载
 * 
 */
public final class ImageLoader {
	/**
	 * Must be set before any method here runs, since initLoader dereferences it.
	 */
	public static Context context;

	/**
	 * 获取图片，内存不足时返回 null
	 * 
	 * @param path
	 */
	public static Bitmap loadBitmap(String path) {
		Bitmap bm = null;
		if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
			initLoader();
		}
		try {
			bm = com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(path);
		} catch (OutOfMemoryError error) {
		}
		return bm;
	}

	public static void initLoader() {
		if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
			File cacheDir = StorageUtils.getOwnCacheDirectory(context, context.getFilesDir().getPath());
			// The weak memory cache lets bitmaps be collected under memory pressure, LIFO serves
			// the most recent request first, disk file names are MD5 digests of the URI, and the
			// connect timeout is 30000 ms.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO).diskCache(new UnlimitedDiskCache(cacheDir))
					.imageDownloader(new BaseImageDownloader(context, 30000, BaseImageDownloader.DEFAULT_HTTP_READ_TIMEOUT)).build();
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
		}
	}

	public static void displayImage(String url, ImageView imageView, int defId) {
		if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
			initLoader();
		}
		// The same defId covers loading, empty URI and failure; RGB_565 stores 2 bytes per pixel
		// instead of 4, halving bitmap memory.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView),
				new DisplayImageOptions.Builder().showImageOnLoading(defId).showImageForEmptyUri(defId)
						.showImageOnFail(defId).cacheInMemory(true).cacheOnDisk(true)
						.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
						.resetViewBeforeLoading(true).build(), null);
	}
}

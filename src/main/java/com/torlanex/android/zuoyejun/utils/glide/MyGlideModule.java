/*
 * Sets up Glide's caches and image decoding when Glide calls applyOptions. The memory cache and
 * bitmap pool get the sizes from Glide's own calculator. The disk cache sits under the app cache
 * directory, capped at 250 MB (262,144,000 bytes). Decoded images prefer 32-bit ARGB_8888.
 */
package com.torlanex.android.zuoyejun.utils.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import com.torlanex.android.zuoyejun.utils.StorageUtils;

public class MyGlideModule implements GlideModule {
	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		// The calculator sizes both caches from the device's memory, so these limits differ
		// between devices.
		MemorySizeCalculator calculator = new MemorySizeCalculator(context);
		int memoryCacheSize = calculator.getMemoryCacheSize();
		int bitmapPoolSize = calculator.getBitmapPoolSize();

		//设置图片内存缓存和Bitmap池大小
		builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
		builder.setBitmapPool(new LruBitmapPool(bitmapPoolSize));

		//设置磁盘缓存大小250M
		builder.setDiskCache(new DiskLruCacheFactory(StorageUtils.getCacheDirPath(), 1024 * 1024 * 250));

		//此操作是磁盘缓存转化成bitmap的质量，支持两种：RGB_565~表示一个像素以16位bit 2byte表示，这样bitmap的大小是（宽x高）x 2
		//	ARGB_8888~表示一个像素以32位bit 4byte表示，这样bitmap的大小是（宽x高）x 4
		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	}

	/**
	 * Left empty, so no custom loaders or decoders are registered and Glide keeps its default
	 * components.
	 */
	@Override
	public void registerComponents(Context context, Glide glide) {
		//不做操作
	}
}

/*
 * Helpers for images on external storage: the camera folder path, a decoder that samples an image
 * down until both sides fit a target box, and a lookup from a picked image's Uri to a file path.
 */
package com.dalvirex.xydlogistics.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * 存储卡上的图片
 */
public class SdcardManager {

	/**
	 * 相机照片目录
	 */
	public static final String CameraDCIM = Environment.getExternalStorageDirectory() + "/DCIM/Camera";

	/**
	 * 从存储卡读取图片，按 2 的倍数缩小到不超过 w x h。
	 */
	public static Bitmap getBitmapFormSdCard(String path, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// 至少 1 像素，避免目标尺寸为 0 或负数时无限放大采样
		w = Math.max(w, 1);
		h = Math.max(h, 1);
		int sampleSize = 1;
		// Doubles the sample size until both sides fit. For 1200x900 into 300x300, /2 gives
		// 600x450 and /4 gives 300x225, so sampleSize is 4, and one side may end up smaller than
		// the box.
		while (options.outWidth / sampleSize > w || options.outHeight / sampleSize > h) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		// Returns null when the file can't be decoded.
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 选中图片的文件路径：file 直接取路径，content 从媒体库查询；查不到返回 null。
	 */
	public static String getPath(Context context, Uri uri) {
		// A file Uri already holds the path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equals(uri.getScheme())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			// Asks only for the DATA column; query may return null, which is handled below.
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				try {
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// A missing DATA column or an empty cursor falls through to the final null.
					if (index != -1 && cursor.moveToFirst()) {
						return cursor.getString(index);
					}
				} finally {
					// Closed in finally so the early return does not leave the cursor open.
					cursor.close();
				}
			}
		}
		return null;
	}
}

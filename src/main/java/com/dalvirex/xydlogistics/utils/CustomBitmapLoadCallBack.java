/*
 * Load callback that shows a downloaded bitmap in an ImageView and saves a JPEG copy in the camera
 * folder. It puts that file's path in the view's tag. The constructor clears the tag, so a
 * non-null tag means the save succeeded and there is a file to upload.
 */
package com.dalvirex.xydlogistics.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 显示网络图片，并把图片存到相机目录，view 的 tag 为该文件路径（上传时作为照片文件）。
 */
public class CustomBitmapLoadCallBack extends BitmapLoadCallBack<ImageView> {

	/**
	 * 加载完成前 tag 为空：没有可上传的文件。
	 */
	public CustomBitmapLoadCallBack(ImageView imageView) {
		imageView.setTag(null);
	}

	@Override
	public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap) {
		container.setImageBitmap(bitmap);
		File dir = new File(SdcardManager.CameraDCIM);
		dir.mkdirs();
		// The file name comes from the uri's hash, so the same uri overwrites the same file; a
		// hash of 255 gives load_ff.jpg.
		File file = new File(dir, "load_" + Integer.toHexString(uri.hashCode()) + ".jpg");
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			// The tag is set only after compress returns; a failed write leaves the tag as the
			// constructor set it.
			container.setTag(file.getAbsolutePath());
		} catch (IOException e) {
			LLog.e(container.getContext(), e);
		}
	}

	@Override
	public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
		// On failure only the fallback drawable is shown; the tag is not touched.
		container.setImageDrawable(drawable);
	}
}

/*
 * Shrinks a photo so its longer side ends up around 800 pixels, turns it upright from its EXIF
 * orientation, and overwrites the file with a quality-80 JPEG. getSmallBitmap reads the bounds,
 * decodes once with a power-of-two sample size, and rotates by the angle from readDegree. It then
 * writes the bitmap back and returns it, throwing IOException for a null path or an undecodable
 * file.
 */
package com.dalvirex.xydlogistics.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 照片压缩：缩小、按 EXIF 方向转正，写回原文件。
 */
public class ImageRotateCompressTools {

	/**
	 * 长边最大像素
	 */
	private static final int MAX_SIDE = 800;

	private static final int QUALITY = 80;

	/**
	 * 把 path 的照片缩小到长边约 800 像素以内、转正后以 JPEG 写回 path，并返回该图片。
	 */
	public static Bitmap getSmallBitmap(String path) throws IOException {
		if (path == null) {
			throw new IOException("no image path");
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight; no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size until the long side fits. For a 3000x2000 photo, 3000/1=3000,
		// 3000/2=1500 and 3000/4=750, so sampleSize is 4 and the decode is about 750x500. When the
		// bounds can't be read, outWidth and outHeight are -1, so the loop stops at 1.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// Null here means the file is not a decodable image.
		if (bitmap == null) {
			throw new IOException("cannot decode " + path);
		}

		int degree = readDegree(path);
		if (degree != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			// Rotation runs after sampling, so the matrix works on the smaller bitmap; passing
			// true filters the rotated pixels.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}

		// Overwrites the source file, so the full-size original is replaced by the smaller JPEG.
		try (OutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
		}
		return bitmap;
	}

	/**
	 * 照片 EXIF 中记录的旋转角度
	 */
	private static int readDegree(String path) throws IOException {
		// The ExifInterface constructor throws IOException when the file can't be read; a missing
		// orientation tag defaults to normal, which gives 0.
		ExifInterface exif = new ExifInterface(path);
		switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		// Flip and transpose orientations land here and are not rotated.
		default:
			return 0;
		}
	}
}

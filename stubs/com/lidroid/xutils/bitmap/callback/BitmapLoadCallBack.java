// Stand-in for xUtils 2's BitmapLoadCallBack: BitmapUtils.display answers it on the main thread.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public abstract class BitmapLoadCallBack<T extends View> {

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap);

	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}

package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Round avatar that loads its picture from a URL. The default picture shows at once, stays while
 * the URL loads, and is what remains for an empty URL or a failed load.
 */
public class CircularImageV2 extends CircularImage {

	private int mDefaultImageResId;

	public CircularImageV2(Context context) {
		super(context);
	}

	public CircularImageV2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImageV2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** Shows the default picture now, dropping a load still under way. */
	public void setDefaultImageResId(int resId) {
		mDefaultImageResId = resId;
		getLoader().cancelDisplayTask(this);
		showDefaultImage();
	}

	public void setImageUrl(String url) {
		ImageLoader loader = getLoader();
		loader.cancelDisplayTask(this);
		// A recycled row must not keep the previous avatar while this one loads.
		showDefaultImage();
		if (TextUtils.isEmpty(url)) {
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(mDefaultImageResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		loader.displayImage(url, this, options);
	}

	private void showDefaultImage() {
		if (mDefaultImageResId != 0) {
			setImageResource(mDefaultImageResId);
		} else {
			setImageDrawable(null);
		}
	}

	private ImageLoader getLoader() {
		return imageLoader(getContext());
	}

	/** The shared image loader, set up with its defaults if no one has set it up yet. */
	static ImageLoader imageLoader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return loader;
	}
}

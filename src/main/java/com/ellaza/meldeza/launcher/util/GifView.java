package com.ellaza.meldeza.launcher.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays an animated GIF loaded from a URL (the home page's campaign icon), scaled to fit the
 * view and centred.
 */
@SuppressWarnings("deprecation")
public class GifView extends View {

	/** Frame time used for a GIF that gives no duration. */
	private static final int DEFAULT_DURATION = 1000;

	private Movie mMovie;
	private String mUrl;
	private long mMovieStart;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Movie cannot draw on a hardware canvas
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * Loads the GIF at url in the background and starts playing it; the same url again keeps
	 * the running animation.
	 */
	public void setUrl(final String url) {
		if (TextUtils.isEmpty(url) || (url.equals(mUrl) && mMovie != null)) {
			return;
		}
		mUrl = url;
		ThreadPoolUtil.getsInstance().execute(new Runnable() {
			@Override
			public void run() {
				byte[] data = CommonUtil.download(url);
				final Movie movie = data == null ? null : Movie.decodeByteArray(data, 0, data.length);
				post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(mUrl)) {
							setMovie(movie);
						}
					}
				});
			}
		});
	}

	public void setMovie(Movie movie) {
		mMovie = movie;
		mMovieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
				resolveSize(mMovie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Movie movie = mMovie;
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_DURATION;
		movie.setTime((int) ((now - mMovieStart) % duration));
		float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		canvas.save();
		canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		if (getVisibility() == VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}

package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView that shows a long text one page at a time: the text given to setText is cut at line
 * breaks into pages that fit the view's height, and prePage/nextPage move between them. Until the
 * view has a size, the whole text is one page.
 */
public class ReadView extends TextView {

	public interface OnPageChangeListener {
		/** currPage counts from 1; called whenever the page shown or the page count changes. */
		void onPageChage(int currPage, int totalPage);
	}

	// Set up lazily: TextView's constructor calls setText before these fields exist.
	private CharSequence mFullText;
	private BufferType mBufferType;
	private List<Integer> mPageStarts;
	private int mPage;
	private boolean mShowingPage;
	private OnPageChangeListener mListener;

	public ReadView(Context context) {
		super(context);
	}

	public ReadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (mShowingPage) {
			super.setText(text, type);
			return;
		}
		mFullText = text == null ? "" : text;
		mBufferType = type;
		mPage = 0;
		paginate();
	}

	public void prePage() {
		if (mPageStarts != null && mPage > 0) {
			mPage--;
			showPage();
		}
	}

	public void nextPage() {
		if (mPageStarts != null && mPage < mPageStarts.size() - 1) {
			mPage++;
			showPage();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Showing a page changes the text, which is not allowed to happen in the layout pass.
		post(new Runnable() {
			@Override
			public void run() {
				paginate();
			}
		});
	}

	private void paginate() {
		if (mFullText == null) {
			mFullText = "";
		}
		mPageStarts = new ArrayList<Integer>();
		mPageStarts.add(0);
		// Without a size (as in TextView's constructor) the paddings cannot be asked for yet.
		int width = getWidth() == 0 ? 0 : getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = getHeight() == 0 ? 0 : getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
		if (width > 0 && height > 0 && mFullText.length() > 0) {
			StaticLayout layout = new StaticLayout(mFullText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
					getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
			int pageTop = 0;
			for (int line = 0; line < layout.getLineCount(); line++) {
				// A line that does not fit opens the next page, unless it is alone on its page.
				if (layout.getLineBottom(line) - pageTop > height && layout.getLineTop(line) > pageTop) {
					pageTop = layout.getLineTop(line);
					mPageStarts.add(layout.getLineStart(line));
				}
			}
		}
		mPage = Math.min(mPage, mPageStarts.size() - 1);
		showPage();
	}

	private void showPage() {
		int start = mPageStarts.get(mPage);
		int end = mPage + 1 < mPageStarts.size() ? mPageStarts.get(mPage + 1) : mFullText.length();
		mShowingPage = true;
		try {
			super.setText(mFullText.subSequence(start, end), mBufferType == null ? BufferType.NORMAL : mBufferType);
		} finally {
			mShowingPage = false;
		}
		if (mListener != null) {
			mListener.onPageChage(mPage + 1, mPageStarts.size());
		}
	}
}

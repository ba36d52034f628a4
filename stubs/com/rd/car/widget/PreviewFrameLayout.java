// Stands in for the RD car video player SDK (com.rd.car, native libs CarRecorderKernel/LiveCarRecorder): plain Java, no decoding.
package com.rd.car.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Frame that keeps its content at the video's aspect ratio, as large as fits in the space given. */
public class PreviewFrameLayout extends FrameLayout {
    private double aspectRatio;

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** width / height; 0 or a non-finite value fills the space. */
    public void setAspectRatio(double ratio) {
        if (Double.isNaN(ratio) || Double.isInfinite(ratio) || ratio < 0) ratio = 0;
        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = View.MeasureSpec.getSize(widthSpec);
        int h = View.MeasureSpec.getSize(heightSpec);
        if (aspectRatio > 0 && w > 0 && h > 0) {
            if (w > h * aspectRatio) {
                w = (int) (h * aspectRatio + 0.5);
            } else {
                h = (int) (w / aspectRatio + 0.5);
            }
            widthSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
            heightSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}

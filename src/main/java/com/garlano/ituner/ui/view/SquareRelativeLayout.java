/*
 * Relative layout with rounded corners in which one side is computed from the other during
 * measuring. The chosen dimension keeps its incoming spec. The other side is forced to EXACTLY
 * that size times a ratio, minus a share of the margins along the kept side when the ratio is
 * below 1. SquareView attributes set the starting choice and ratio, and the setters change them
 * for later measure passes.
 */
package com.garlano.ituner.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.garlano.itunerlib.R;

public class SquareRelativeLayout extends RoundedCornersRelative {

    public static final int DIMENSION_WIDTH = 0;
    public static final int DIMENSION_HEIGHT = 1;

    public static final float DEFAULT_RATIO = 1.0f;

    private int mDimensionToUse = DIMENSION_WIDTH;

    private float mRatio = DEFAULT_RATIO;

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * This init is separate from the private init of RoundedCornersRelative, which the super
     * constructor has already run. Field initializers have also run by this point, so the values
     * read here replace them.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SquareView);
        mDimensionToUse = array.getInt(R.styleable.SquareView_dimension_to_use, DIMENSION_WIDTH);
        mRatio = array.getFloat(R.styleable.SquareView_dimension_ratio, DEFAULT_RATIO);
        array.recycle();
    }

    public void setDimensionToUse(int dimension) {
        mDimensionToUse = dimension;
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newWidthMeasureSpec;
        int newHeightMeasureSpec;

        // The cast requires the parent to supply MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();

        // Any value other than DIMENSION_HEIGHT takes the width-driven branch.
        if (mDimensionToUse == DIMENSION_HEIGHT) {
            int width = View.MeasureSpec.getSize(heightMeasureSpec);
            // Example: height 400, ratio 0.5, top and bottom margins of 10 each gives (400 - 1 *
            // 20) * 0.5 = 190. At ratio 1 or above the margin term is 0, so ratio 1 gives a width
            // of 400. The int cast truncates.
            width = (int) ((width - (Math.max(0, (1f / mRatio) - 1f) * (layoutParams.topMargin + layoutParams.bottomMargin))) * mRatio);
            newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            newHeightMeasureSpec = heightMeasureSpec;
        } else {
            int height = View.MeasureSpec.getSize(widthMeasureSpec);
            height = (int) ((height - (Math.max(0, (1f / mRatio) - 1f) * (layoutParams.leftMargin + layoutParams.rightMargin))) * mRatio);
            newWidthMeasureSpec = widthMeasureSpec;
            newHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }

        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    }
}

/*
 * Relative layout that clips its children to a rounded rectangle whose four corners can each have
 * their own radius. init, called from every constructor, reads either one shared corner_radius or
 * four start/end radii. dispatchDraw maps start and end to left and right using the is_rtl
 * resource. It then builds the path at the canvas size and clips before the children are drawn.
 */
package com.garlano.ituner.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.garlano.itunerlib.R;

public class RoundedCornersRelative extends RelativeLayout {

    /**
     * Radii are in pixels and kept in start/end terms; left or right is decided only at draw time.
     */
    private float mTopStartRadius;
    private float mTopEndRadius;
    private float mBottomEndRadius;
    private float mBottomStartRadius;

    public RoundedCornersRelative(Context context) {
        super(context);
        init(context, null);
    }

    public RoundedCornersRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundedCornersRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Drawing goes through a software layer, so the path clip in dispatchDraw is done by the
        // software canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundedCornersView);
            int defaultRadius = array.getDimensionPixelSize(R.styleable.RoundedCornersView_corner_radius, 0);
            // A positive corner_radius overrides the per-corner attributes. For example,
            // corner_radius 12px with top_start_radius 30px gives 12px on all four corners.
            if (defaultRadius > 0) {
                mTopStartRadius = defaultRadius;
                mTopEndRadius = defaultRadius;
                mBottomEndRadius = defaultRadius;
                mBottomStartRadius = defaultRadius;
            } else {
                mTopStartRadius = array.getDimensionPixelSize(R.styleable.RoundedCornersView_top_start_radius, 0);
                mTopEndRadius = array.getDimensionPixelSize(R.styleable.RoundedCornersView_top_end_radius, 0);
                mBottomEndRadius = array.getDimensionPixelSize(R.styleable.RoundedCornersView_bottom_end_radius, 0);
                mBottomStartRadius = array.getDimensionPixelSize(R.styleable.RoundedCornersView_bottom_start_radius, 0);
            }
            array.recycle();
        } else {
            mTopStartRadius = 0.0f;
            mTopEndRadius = 0.0f;
            mBottomEndRadius = 0.0f;
            mBottomStartRadius = 0.0f;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {

        int count = canvas.save();
        float[] radii;

        // Direction comes from a boolean resource, not from the view's layout direction, so it
        // follows whichever resource qualifiers are active.
        if (getResources().getBoolean(R.bool.is_rtl)) {
            // Path.addRoundRect takes x,y radius pairs in the order top-left, top-right,
            // bottom-right, bottom-left. In right-to-left layouts start is the right side. So
            // top_start 16 with the other corners 0 rounds only the top-right corner in this
            // branch, and only the top-left corner in the other branch.
            radii = new float[] {
                    mTopEndRadius, mTopEndRadius,
                    mTopStartRadius, mTopStartRadius,
                    mBottomStartRadius, mBottomStartRadius,
                    mBottomEndRadius, mBottomEndRadius
            };
        } else {
            radii = new float[] {
                    mTopStartRadius, mTopStartRadius,
                    mTopEndRadius, mTopEndRadius,
                    mBottomEndRadius, mBottomEndRadius,
                    mBottomStartRadius, mBottomStartRadius
            };
        }

        final Path path = new Path();
        path.addRoundRect(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), radii, Path.Direction.CW);

        canvas.clipPath(path, Region.Op.INTERSECT);
        canvas.clipPath(path);

        super.dispatchDraw(canvas);
        // Undoes both clips so they do not affect drawing that follows on the same canvas.
        canvas.restoreToCount(count);
    }
}

/*
 * Image view that clips its drawing to a rectangle with rounded corners of one radius, taken from
 * the corner_radius attribute of the RoundedCornersView styleable. Each constructor calls init,
 * which switches the view to software rendering and stores the radius. dispatchDraw then builds
 * the rounded path at the canvas size on every draw and clips around the superclass call.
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

import androidx.appcompat.widget.AppCompatImageView;

import com.garlano.itunerlib.R;

public class RoundCornersImageView extends AppCompatImageView {

    /**
     * Radius in whole pixels, because it comes from getDimensionPixelSize. It is 0 when there are
     * no attributes or corner_radius is unset, which leaves the corners square.
     */
    private float mRadius;

    public RoundCornersImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundCornersImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundCornersImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundedCornersView);
            mRadius = array.getDimensionPixelSize(R.styleable.RoundedCornersView_corner_radius, 0);
            array.recycle();
        } else {
            mRadius = 0.0f;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {

        // The saved count lets restoreToCount undo the clip once drawing is done, so later drawing
        // on this canvas is not clipped.
        int count = canvas.save();
        final Path path = new Path();

        path.addRoundRect(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), mRadius, mRadius, Path.Direction.CW);

        canvas.clipPath(path, Region.Op.INTERSECT);
        canvas.clipPath(path);

        super.dispatchDraw(canvas);
        canvas.restoreToCount(count);
    }
}

/*
 * Clips everything the view draws, background and image alike, to a rectangle the size of the view
 * with 6 dp rounded corners, rebuilding the clip path on every draw.
 */
package com.transsion.widgetslistitemlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * The left image of OSListItemView: an ImageView whose drawing is clipped to rounded corners.
 */
public class OSRoundImageView extends ImageView {
    /**
     * Corner radius in dp, converted with applyDimension.
     */
    private static final int CORNER_RADIUS = 6;

    private final Path mPath = new Path();
    private final RectF mRectF = new RectF();
    private final float mRadius;

    public OSRoundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The radius is converted once, at construction; for example, 6 dp at density 2 gives 12
        // px.
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS,
                getResources().getDisplayMetrics());
    }

    @Override
    public void draw(Canvas canvas) {
        // Without the reset, addRoundRect would add a new rectangle on top of the one from the
        // previous draw; rebuilding from the current width and height picks up any resize.
        mPath.reset();
        mRectF.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mRectF, mRadius, mRadius, Path.Direction.CCW);
        // The clip is applied before super.draw so both the background and the image are drawn
        // inside the rounded shape.
        canvas.clipPath(mPath);
        super.draw(canvas);
    }
}

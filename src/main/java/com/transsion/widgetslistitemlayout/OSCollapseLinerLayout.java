/*
 * A vertical LinearLayout that can hide or reveal a run of its children by pinning its own
 * measured height to a chosen value and animating that value. The public expand and collapse
 * methods turn views into child indexes and sum the heights of that range. They then run a
 * ValueAnimator whose frames call setFixedHeight and fade the range's alpha, and onMeasure
 * replaces the measured height with the pinned value. collapseViews applies the reduced height at
 * once in a posted step. When init had to supply a background and the current OS type matches the
 * first CoreUtils entry, draw clips the whole layout to a rounded rectangle.
 */
package com.transsion.widgetslistitemlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.transsion.widgetscore.utils.CoreUtils;

import java.util.Arrays;

public class OSCollapseLinerLayout extends LinearLayout implements OSFixedClipLayout {
    /**
     * Height forced onto every measure pass once mIsSettingFixedHeight is true; an expand
     * animation also starts from it.
     */
    private int mFixedHeight;
    private boolean mIsSettingFixedHeight;
    private float[] mRadii;
    private RectF mRectF;
    private Path mPath;
    private float mRadius;
    /**
     * True only when init found no background and supplied one, which is the only case in which
     * draw clips corners.
     */
    private boolean mIsNeedClipCorners;
    /**
     * Summed height of the range last measured by computeCollapseHeight; each expand or collapse
     * call overwrites it.
     */
    private int mCollapseHeight;

    public OSCollapseLinerLayout(Context context) {
        super(context);
        init();
    }

    public OSCollapseLinerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OSCollapseLinerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors; when the attributes gave no background it sets a default
     * color and turns on corner clipping.
     */
    private void init() {
        setClickable(true);
        setOrientation(VERTICAL);
        mRadius = getResources().getDimension(R.dimen.os_list_item_corners_radius);
        if (getBackground() == null) {
            mIsNeedClipCorners = true;
            // The color depends on whether the current OS type matches the first CoreUtils entry,
            // the same test draw uses before clipping.
            setBackgroundColor(CoreUtils.mOsType[0].equalsIgnoreCase(CoreUtils.getOsType()) ? ContextCompat.getColor(getContext(), R.color.os_liv_hios_normal) : CoreUtils.getOsBgPrimary(getContext()));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Once set, the fixed height holds for every later measure pass, so a collapsed range stays
        // hidden when the layout or its parent measures again.
        if (mIsSettingFixedHeight) {
            setMeasuredDimension(getMeasuredWidth(), mFixedHeight);
        }
    }

    @Override
    public void setFixedHeight(int fixedHeight) {
        mFixedHeight = fixedHeight;
        mIsSettingFixedHeight = true;
        requestLayout();
    }

    @Override
    public int getFixedHeight() {
        return mFixedHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        if (CoreUtils.mOsType[0].equalsIgnoreCase(CoreUtils.getOsType()) && mIsNeedClipCorners) {
            // The path objects are created on the first clipped draw and reused after that; the
            // rectangle is rebuilt on every draw because the height changes during animation.
            if (mPath == null) {
                mPath = new Path();
                mRectF = new RectF();
                mRadii = new float[8];
            }
            // All eight values, an x and a y radius for each of the four corners, get the same
            // radius, so every corner is rounded alike.
            Arrays.fill(mRadii, mRadius);
            mPath.reset();
            mRectF.set(0, 0, getWidth(), getHeight());
            mPath.addRoundRect(mRectF, mRadii, Path.Direction.CCW);
            canvas.clipPath(mPath);
        }
        super.draw(canvas);
    }

    /**
     * 向下伸展动画
     *
     * @param fromIndex start index
     * @param toIndex   end index
     */
    private void expandViewsWithAnim(int fromIndex, int toIndex) {
        // Returns early when the start view is not a child, because indexOfChild gives -1, or when
        // the range is inverted.
        if (fromIndex < 0 || fromIndex > toIndex) {
            return;
        }
        mCollapseHeight = computeCollapseHeight(fromIndex, toIndex);
        // Example: with a fixed height of 120 and a range measuring 80, the height animates from
        // 120 to 200.
        final int endValue = mFixedHeight + mCollapseHeight;
        if (mCollapseHeight > 0 && endValue > mFixedHeight) {
            ValueAnimator animator = ValueAnimator.ofInt(mFixedHeight, endValue);
            animator.setDuration(OSListItemView.ANIM_DURATION);
            animator.setInterpolator(AnimationUtils.loadInterpolator(getContext(), R.anim.os_interpolator_liv_item_collapse));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Object value = animation.getAnimatedValue();
                    if (value instanceof Integer) {
                        //设置高度
                        setFixedHeight((Integer) value);
                        // Alpha tracks the animated fraction, so the revealed children fade in
                        // from 0 to 1 as the height grows.
                        float fraction = animation.getAnimatedFraction();
                        for (int i = fromIndex; i <= toIndex; i++) {
                            View child = getChildAt(i);
                            child.setAlpha(fraction);
                        }
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    for (int i = fromIndex; i <= toIndex; i++) {
                        View child = getChildAt(i);
                        child.setAlpha(1);
                    }
                    // Sets the end height and full alpha once more, so the layout finishes exactly
                    // at the target values.
                    setFixedHeight(endValue);
                }
            });
            animator.start();
        }
    }

    /**
     * 向上折叠动画
     *
     * @param fromIndex start index
     * @param toIndex   end index
     */
    private void collapseViewsWithAnim(int fromIndex, int toIndex) {
        if (fromIndex < 0 || fromIndex > toIndex) {
            return;
        }
        mCollapseHeight = computeCollapseHeight(fromIndex, toIndex);
        // Collapse starts from the current measured height, not from mFixedHeight, so it also
        // works before any fixed height has been set.
        final int fromValue = getMeasuredHeight();
        // Example: a measured height of 200 and a range of 80 ends at a fixed height of 120.
        final int endValue = fromValue - mCollapseHeight;
        if (fromValue > 0 && endValue < fromValue) {
            ValueAnimator animator = ValueAnimator.ofInt(fromValue, endValue);
            animator.setDuration(OSListItemView.ANIM_DURATION);
            animator.setInterpolator(AnimationUtils.loadInterpolator(getContext(), R.anim.os_interpolator_liv_item_collapse));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Object value = animation.getAnimatedValue();
                    if (value instanceof Integer) {
                        //设置高度
                        setFixedHeight((Integer) value);
                        float fraction = animation.getAnimatedFraction();
                        for (int i = fromIndex; i <= toIndex; i++) {
                            View child = getChildAt(i);
                            child.setAlpha(1 - fraction);
                        }
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    for (int i = fromIndex; i <= toIndex; i++) {
                        View child = getChildAt(i);
                        // The collapsed children stay VISIBLE at alpha 0; only the reduced fixed
                        // height shortens the layout.
                        child.setAlpha(0);
                    }
                    setFixedHeight(endValue);
                }
            });
            animator.start();
        }
    }

    private void expandViewsWithAnim(int index) {
        expandViewsWithAnim(index, index);
    }

    public void expandViewsWithAnim(View fromView, View toView) {
        expandViewsWithAnim(indexOfChild(fromView), indexOfChild(toView));
    }

    public void expandViewsWithAnim(View fromView, int number) {
        int index = indexOfChild(fromView);
        // number counts views from fromView onward, so 3 starting at index 2 covers indexes 2 to
        // 4; a number below 1 gives an inverted range, and nothing happens.
        expandViewsWithAnim(index, index + number - 1);
    }

    public void expandViewsWithAnim(View view) {
        expandViewsWithAnim(indexOfChild(view));
    }

    private void collapseViewsWithAnim(int index) {
        collapseViewsWithAnim(index, index);
    }

    public void collapseViewsWithAnim(View fromView, View toView) {
        collapseViewsWithAnim(indexOfChild(fromView), indexOfChild(toView));
    }

    public void collapseViewsWithAnim(View fromView, int number) {
        int index = indexOfChild(fromView);
        collapseViewsWithAnim(index, index + number - 1);
    }

    public void collapseViewsWithAnim(View view) {
        collapseViewsWithAnim(indexOfChild(view));
    }

    /**
     * Sums the measured heights, including vertical margins, of the children in the given range.
     */
    private int computeCollapseHeight(int fromIndex, int toIndex) {
        int collapseHeight = 0;
        for (int i = fromIndex; i <= toIndex; i++) {
            View child = getChildAt(i);
            // Each child is measured again at the layout's current width with no height limit,
            // which gives its natural height even when it is clipped or transparent.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec, 0);
            // The cast holds for LinearLayout children, whose LayoutParams extend
            // MarginLayoutParams.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            // Example: children of 48 and 56 with top and bottom margins of 8 each sum to
            // 48+16+56+16 = 136.
            collapseHeight += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        return collapseHeight;
    }

    private void collapseViews(int fromIndex, int toIndex) {
        if (fromIndex < 0 || fromIndex > toIndex) {
            return;
        }
        // GONE children in the range are made VISIBLE first, so they take space in the layout
        // before their height is subtracted.
        for (int i = fromIndex; i <= toIndex; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(View.VISIBLE);
            }
        }
        // The height is read in a posted runnable, so the visibility change can be laid out before
        // getMeasuredHeight is read.
        post(new Runnable() {
            @Override
            public void run() {
                mCollapseHeight = computeCollapseHeight(fromIndex, toIndex);
                final int endValue = getMeasuredHeight() - mCollapseHeight;
                // A result of zero or less leaves the current height unchanged.
                if (endValue > 0) {
                    setFixedHeight(endValue);
                }
            }
        });
    }

    private void collapseViews(int index) {
        collapseViews(index, index);
    }

    public void collapseViews(View fromView, View toView) {
        collapseViews(indexOfChild(fromView), indexOfChild(toView));
    }

    public void collapseViews(View fromView, int number) {
        int index = indexOfChild(fromView);
        collapseViews(index, index + number - 1);
    }

    public void collapseViews(View child) {
        collapseViews(indexOfChild(child));
    }
}

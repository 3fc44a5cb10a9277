/*
 * A LinearLayoutManager that animates a run of adapter rows shrinking to zero height or growing
 * back to their measured height. computeCollapseHeight measures the attached rows in a range, tags
 * each with a CollapseViewInfo giving its height with margins and its top and bottom offsets
 * within the stacked run, and records them in mViewList. collapseViewsWithAnim measures first and
 * then animates one height counter from the run's total down to zero, clipping each
 * OSListItemView's fixed height and fading its alpha. expandViewsWithAnim does the reverse, but it
 * only reads mViewList and its tags, so a measurement must have filled them first. collapseViews
 * sets a flag so that the next onLayoutCompleted measures the range, sets every height to zero
 * without animation and posts the callback.
 */
package com.transsion.widgetslistitemlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class OSCollapseLinerLayoutManager extends LinearLayoutManager {

    /**
     * Views recorded by the last computeCollapseHeight, in adapter order; each carries a
     * CollapseViewInfo tag, and both animations and onLayoutCompleted walk this list.
     */
    private final List<View> mViewList = new ArrayList<>();
    /**
     * Set by collapseViews and cleared in onLayoutCompleted, so each request causes exactly one
     * instant collapse.
     */
    private boolean mIsSettingCollapseViews;
    private CollapseViewCallback mCallback;
    private int mStartIndex;
    private int mCountItem;

    public OSCollapseLinerLayoutManager(Context context) {
        super(context);
        init();
    }

    private void init() {

    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
    }

    @Override
    public void onAdapterChanged(@Nullable RecyclerView.Adapter oldAdapter, @Nullable RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
    }

    @Override
    public void onItemsChanged(@NonNull RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // After detach the list is empty, so expandViewsWithAnim sums zero and returns without
        // animating until the rows are measured again.
        mViewList.clear();
    }

    /**
     * Sums the recorded heights into one counter running from 0 to the total, then reveals each
     * row in turn from the top of the run while all rows fade in together.
     */
    public void expandViewsWithAnim(int startIndex, int countItem) {
        int measureHeight = 0;
        // 获取需要展开的高度
        for (View view : mViewList) {
            Object obj = view.getTag(R.id.os_collapse_liner_layout_manager_child_tag);
            if (obj instanceof CollapseViewInfo) {
                CollapseViewInfo viewInfo = (CollapseViewInfo) obj;
                measureHeight += viewInfo.mHeightUsed;
            }
        }
        // An empty list, or one whose heights are all zero, starts no animation.
        if (measureHeight <= 0) {
            return;
        }

        // The animated value is how many pixels of the run are currently revealed, measured from
        // its top.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, measureHeight);
        valueAnimator.setDuration(OSListItemView.ANIM_DURATION);
        valueAnimator.setInterpolator(new PathInterpolator(0.25f, 0f, 0f, 1f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object obj = animation.getAnimatedValue();
                if (!(obj instanceof Integer)) {
                    return;
                }
                int measureHeight = (int) obj;
                float animatedFraction = animation.getAnimatedFraction();
                for (final View view : mViewList) {
                    view.setAlpha(animatedFraction);
                    // 根据计算的高度，设置给子view展开动画
                    Object objChild = view.getTag(R.id.os_collapse_liner_layout_manager_child_tag);
                    if (objChild instanceof CollapseViewInfo) {
                        if (view instanceof OSListItemView) {
                            CollapseViewInfo viewInfo = (CollapseViewInfo) objChild;
                            OSListItemView listItemView = (OSListItemView) view;
                            // Example with heights 100 and 50, giving offsets [0,100] and
                            // [100,150]: at value 120 the first row is set to its full 100 and the
                            // second to 120 - 100 = 20; rows whose top lies below the value keep
                            // their current height.
                            if (measureHeight >= viewInfo.getTop()) {
                                // 处于top和bottom之间
                                if (measureHeight <= viewInfo.getBottom()) {
                                    listItemView.setFixedHeight(measureHeight - viewInfo.getTop());
                                } else if (listItemView.getFixedHeight() != viewInfo.getHeightUsed()) {
                                    listItemView.setFixedHeight(viewInfo.getHeightUsed());
                                }
                            }
                        }
                    }
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                for (final View view : mViewList) {
                    // Rows start fully transparent, so the first frame does not show them at full
                    // opacity.
                    view.setAlpha(0f);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The end state is forced to full height and full opacity, whatever the last
                // update frame left behind.
                for (final View view : mViewList) {
                    view.setAlpha(1f);
                    Object obj = view.getTag(R.id.os_collapse_liner_layout_manager_child_tag);
                    if (obj instanceof CollapseViewInfo) {
                        if (view instanceof OSListItemView) {
                            CollapseViewInfo viewInfo = (CollapseViewInfo) obj;
                            OSListItemView listItemView = (OSListItemView) view;
                            listItemView.setFixedHeight(viewInfo.getHeightUsed());
                        }
                    }
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Measures the range afresh, which rebuilds mViewList, then shrinks the rows from the bottom
     * of the run upward while fading them out; the caller's listener, if any, is told of start and
     * end.
     */
    public void collapseViewsWithAnim(int startIndex, int countItem, AnimatorListenerAdapter animatorAdapter) {
        int measureHeight = computeCollapseHeight(startIndex, countItem);
        if (measureHeight <= 0) {
            return;
        }

        // The counter runs from the total down to 0 and marks the bottom edge of the still-visible
        // part of the run.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(measureHeight, 0);
        valueAnimator.setDuration(OSListItemView.ANIM_DURATION);
        valueAnimator.setInterpolator(new PathInterpolator(0.25f, 0f, 0f, 1f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object obj = animation.getAnimatedValue();
                if (!(obj instanceof Integer)) {
                    return;
                }
                int measureHeight = (int) obj;
                // Alpha goes from 1 to 0 as the fraction goes from 0 to 1.
                float animatedFraction = 1 - animation.getAnimatedFraction();
                for (final View view : mViewList) {
                    view.setAlpha(animatedFraction);

                    Object objChild = view.getTag(R.id.os_collapse_liner_layout_manager_child_tag);
                    if (objChild instanceof CollapseViewInfo) {
                        if (view instanceof OSListItemView) {
                            CollapseViewInfo viewInfo = (CollapseViewInfo) objChild;
                            OSListItemView listItemView = (OSListItemView) view;
                            // Example with offsets [0,100] and [100,150]: at 120 the second row
                            // becomes 50 - (150 - 120) = 20 and the first is left untouched; at 80
                            // the second row's top is below the value, so it goes to 0, and the
                            // first becomes 100 - (100 - 80) = 80.
                            if (viewInfo.getBottom() >= measureHeight) {
                                // 处于top和bottom之间
                                if (viewInfo.getTop() <= measureHeight) {
                                    listItemView.setFixedHeight(viewInfo.getHeightUsed() - (viewInfo.getBottom() - measureHeight));
                                } else if (listItemView.getFixedHeight() != 0) {
                                    listItemView.setFixedHeight(0);
                                }
                            }
                        }
                    }
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                for (View view : mViewList) {
                    view.setAlpha(1f);
                }
                // The caller's start callback runs after the rows have been made opaque.
                if (animatorAdapter != null) {
                    animatorAdapter.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Every recorded view ends transparent, and every OSListItemView ends with zero
                // height, even if the last frame stopped short of zero.
                for (View view : mViewList) {
                    view.setAlpha(0f);
                    if (view instanceof OSListItemView) {
                        OSListItemView listItemView = (OSListItemView) view;
                        listItemView.setFixedHeight(0);
                    }
                }
                if (animatorAdapter != null) {
                    animatorAdapter.onAnimationEnd(animation);
                }
            }
        });
        valueAnimator.start();
    }


    /**
     * Single-row form of the range method.
     */
    public void expandViewsWithAnim(int index) {
        this.expandViewsWithAnim(index, 1);
    }

    /**
     * Single-row form of collapseViewsWithAnim, forwarding the caller's listener.
     */
    public void collapseViewsWithAnim(int index, AnimatorListenerAdapter animatorAdapter) {
        this.collapseViewsWithAnim(index, 1, animatorAdapter);
    }

    /**
     * Clears and refills mViewList with the attached rows of the range and returns the height of
     * the run, which is the sum of each row's measured height plus its top and bottom margins.
     */
    private int computeCollapseHeight(int startIndex, int countItem) {
        mViewList.clear();

        int measureHeight = 0;
        // 先测量子view的高度
        for (int i = startIndex; i < startIndex + countItem; i++) {
            // startIndex and countItem are adapter positions; rows that are not attached are
            // skipped.
            final View child = findViewByPosition(i);
            if (child != null) {
                // Measures the child now, so the height does not depend on an earlier layout pass.
                measureChildWithMargins(child, 0, 0);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                int heightUsed = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                CollapseViewInfo viewInfo = null;
                Object obj = child.getTag(R.id.os_collapse_liner_layout_manager_child_tag);
                // A tag is created only on first sight; an existing tag keeps the height it first
                // recorded, while the running offset uses the fresh measurement.
                if (obj == null) {
                    viewInfo = new CollapseViewInfo(heightUsed);
                    child.setTag(R.id.os_collapse_liner_layout_manager_child_tag, viewInfo);
                } else if (obj instanceof CollapseViewInfo) {
                    viewInfo = (CollapseViewInfo) obj;
                }
                // A tag of another type ends the walk early, returning the height summed so far
                // and leaving later rows out of mViewList.
                if (viewInfo == null) {
                    return measureHeight;
                }
                // Offsets are relative to the first recorded row; heights 100 then 50 give [0,100]
                // and [100,150].
                viewInfo.setTop(measureHeight);
                measureHeight += heightUsed;
                viewInfo.setBottom(measureHeight);
                mViewList.add(child);
            }
        }
        return measureHeight;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The flag is cleared before the work, so the collapse does not run again on later
        // layouts.
        if (mIsSettingCollapseViews) {
            mIsSettingCollapseViews = false;
            computeCollapseHeight(mStartIndex, mCountItem);
            // 收起需要折叠的视图
            for (View view : mViewList) {
                if (view instanceof OSListItemView) {
                    OSListItemView listItemView = (OSListItemView) view;
                    // Rows are set to zero height at once, with no animation.
                    listItemView.setFixedHeight(0);
                }
            }
            if (mViewList.size() > 0) {
                // The callback is posted to the first row's queue so it runs after the current
                // layout pass; if no row in the range is attached, it is never called.
                mViewList.get(0).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onLayoutCompleted();
                        }
                    }
                });
            }
        }
    }

    /**
     * Only stores the range and callback; the collapse happens in the next onLayoutCompleted, and
     * a later call before then replaces both.
     */
    public void collapseViews(int startIndex, int countItem, CollapseViewCallback collapseViewCallback) {
        this.mIsSettingCollapseViews = true;
        this.mCallback = collapseViewCallback;
        mStartIndex = startIndex;
        mCountItem = countItem;

        findViewByPosition(startIndex);
    }

    public void collapseViews(int index, CollapseViewCallback collapseViewCallback) {
        this.collapseViews(index, 1, collapseViewCallback);
    }

    /**
     * Notified once the rows requested through collapseViews have been set to zero height.
     */
    public interface CollapseViewCallback {
        void onLayoutCompleted();
    }

    /**
     * Per-view tag data: the measured height with margins, and the row's top and bottom offsets
     * within the run, which are rewritten on each measurement.
     */
    private final static class CollapseViewInfo {
        private final int mHeightUsed;
        private int mTop;
        private int mBottom;

        CollapseViewInfo(int heightUsed) {
            this.mHeightUsed = heightUsed;
        }

        @Override
        public String toString() {
            return "CollapseViewInfo{" +
                    "mHeightUsed=" + mHeightUsed +
                    ", mTop=" + mTop +
                    ", mBottom=" + mBottom +
                    '}';
        }

        public int getHeightUsed() {
            return mHeightUsed;
        }

        public int getTop() {
            return mTop;
        }

        public void setTop(int top) {
            this.mTop = top;
        }

        public int getBottom() {
            return mBottom;
        }

        public void setBottom(int bottom) {
            this.mBottom = bottom;
        }
    }

}

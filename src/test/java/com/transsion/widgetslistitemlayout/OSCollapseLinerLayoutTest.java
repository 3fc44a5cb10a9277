/*
 * Checks OSCollapseLinerLayout's animated and plain collapse and expand on three children of known
 * height. Each animated call is followed by idle(400) so the animation ends before heights and
 * alpha are read. Ranges are given either as a start view with a count or as a first and last
 * view.
 */
package com.transsion.widgetslistitemlayout;

import static com.transsion.widgetslistitemlayout.OSListItemViewTest.clippedCorners;
import static com.transsion.widgetslistitemlayout.OSListItemViewTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * setUp builds a fresh layout for each test, so heights start at 180 every time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OSCollapseLinerLayoutTest {
    private Activity mActivity;
    private OSCollapseLinerLayout mLayout;
    private final View[] mChildren = new View[3];

    /** A layout of three children, 50, 60 and 70 px high: 180 in all. */
    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mLayout = new OSCollapseLinerLayout(mActivity);
        for (int i = 0; i < mChildren.length; i++) {
            mChildren[i] = new View(mActivity);
            // Child i gets height 50 + 10 * i: 50, 60 and 70.
            mLayout.addView(mChildren[i], ViewGroup.LayoutParams.MATCH_PARENT, 50 + 10 * i);
        }
        mActivity.setContentView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        idle(0);
    }

    @Test
    public void expandGrowsFromTheFixedHeightAndFadesTheRangeIn() {
        // Pinning the height to 50 hides children 1 and 2; expanding child 1 alone then grows the
        // layout by 60, to 110.
        mLayout.setFixedHeight(50);
        idle(0);
        mChildren[1].setAlpha(0f);
        mLayout.expandViewsWithAnim(mChildren[1]);
        idle(400);
        assertEquals(110, mLayout.getHeight());
        assertEquals(1f, mChildren[1].getAlpha(), 0f);

        mLayout.setFixedHeight(50);
        idle(0);
        // Expanding from child 1 through child 2 grows the layout from 50 by 60 + 70 = 130, to
        // 180.
        mLayout.expandViewsWithAnim(mChildren[1], mChildren[2]);
        idle(400);
        assertEquals(180, mLayout.getHeight());
    }

    @Test
    public void collapseShrinksFromTheMeasuredHeightAndFadesTheRangeOut() {
        // Collapsing children 1 and 2 shrinks the layout from 180 by 130 to 50; the relayout
        // afterwards shows that the height of 50 holds.
        mLayout.collapseViewsWithAnim(mChildren[1], mChildren[2]);
        idle(400);
        mLayout.requestLayout();
        idle(0);
        assertEquals(50, mLayout.getHeight());
        assertEquals(0f, mChildren[1].getAlpha(), 0f);
        assertEquals(0f, mChildren[2].getAlpha(), 0f);
        // Collapsing child 0, the only visible height left (50), brings the layout to 0.
        mLayout.collapseViewsWithAnim(mChildren[0]);
        idle(400);
        assertEquals(0, mLayout.getHeight());
    }

    @Test
    public void collapseViewsPinsTheShrunkHeightAfterAPostOverAClippedBackground() {
        // The plain form changes nothing at once: the layout stays at 180 until posted work runs,
        // then shows 50, and child 2's alpha stays 1 because this form does not fade.
        mLayout.collapseViews(mChildren[1], 2);
        assertEquals(180, mLayout.getHeight());
        idle(0);
        assertEquals(50, mLayout.getHeight());
        assertEquals(1f, mChildren[2].getAlpha(), 0f);

        // A fresh layout under the default OS type has the normal color as its background and
        // clips both left corners.
        OSCollapseLinerLayout plain = new OSCollapseLinerLayout(mActivity);
        assertEquals(mActivity.getColor(R.color.os_liv_hios_normal), ((ColorDrawable) plain.getBackground()).getColor());
        assertArrayEquals(new boolean[]{true, true}, clippedCorners(plain));
    }

    @Test
    public void missingOrEmptyRangesDoNothing() {
        // A view that is not a child, a count of 0, and a range whose last view comes before its
        // first all leave height and alpha unchanged.
        View stranger = new View(mActivity);
        mLayout.expandViewsWithAnim(stranger);
        mLayout.collapseViewsWithAnim(stranger);
        mLayout.collapseViews(stranger);
        mLayout.expandViewsWithAnim(mChildren[1], 0);
        mLayout.collapseViewsWithAnim(mChildren[1], 0);
        mLayout.collapseViewsWithAnim(mChildren[2], mChildren[1]);
        idle(400);
        assertEquals(180, mLayout.getHeight());
        for (View child : mChildren) {
            assertEquals(1f, child.getAlpha(), 0f);
        }
    }

    @Test
    public void aZeroHeightRangeStartsNoAnimation() {
        // A child 0 px high gives a range with no height, so neither call animates: the alpha of
        // 0.5 set just before survives, and the layout stays at 180.
        View flat = new View(mActivity);
        mLayout.addView(flat, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        idle(0);
        flat.setAlpha(0.5f);
        mLayout.collapseViewsWithAnim(flat);
        mLayout.expandViewsWithAnim(flat);
        idle(400);
        assertEquals(0.5f, flat.getAlpha(), 0f);
        assertEquals(180, mLayout.getHeight());
    }
}

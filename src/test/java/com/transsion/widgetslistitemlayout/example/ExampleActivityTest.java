/*
 * Starts the example activity visible and checks it as a user would see it. The rows built from
 * lil_* attributes show the expected parts and clipped corners. Touching the group title or the
 * first list title collapses and restores their rows. Group B's rows start collapsed, with one log
 * line written.
 */
package com.transsion.widgetslistitemlayout.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.transsion.widgetslistitemlayout.OSListItemViewTest.clippedCorners;
import static com.transsion.widgetslistitemlayout.OSListItemViewTest.idle;
import static org.junit.Assert.assertArrayEquals;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.widgetslistitemlayout.OSCollapseLinerLayout;
import com.transsion.widgetslistitemlayout.OSCollapseLinerLayoutManager;
import com.transsion.widgetslistitemlayout.OSListItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The example as a user starts it: rows made from lil_* attributes, and touches on group titles.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleActivityTest {
    private ExampleActivity mActivity;
    private float mDensity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(ExampleActivity.class).setup().visible().get();
        // Density converts the dp sizes in the layout to px, rounded the way layout sizes are.
        mDensity = mActivity.getResources().getDisplayMetrics().density;
        idle(0);
    }

    private OSListItemView row(int index) {
        // Children are read by index in the collapse layout: 0 is the title, and the code-made row
        // sits just before storage.
        return (OSListItemView) ((OSCollapseLinerLayout) mActivity.findViewById(R.id.example_collapse_layout)).getChildAt(index);
    }

    @Test
    public void rowsFromXmlShowTheirParts() {
        assertEquals("Connections", row(0).getViewGroupTitle().getText().toString());
        assertTrue(row(0).findViewById(com.transsion.widgetslistitemlayout.R.id.lil_type_item_group_title_arrow).isShown());

        OSListItemView wifi = row(1);
        assertEquals("Wi-Fi", wifi.getViewTitle().getText().toString());
        assertEquals("Connected", wifi.getViewSubtitle().getText().toString());
        assertEquals("On", wifi.getViewDescribeTitle().getText().toString());
        assertEquals("5 GHz", wifi.getViewDescribeSubtitle().getText().toString());
        assertNotNull(wifi.getRightImageView().getDrawable());
        // The small left image is 24 dp wide.
        assertEquals(Math.round(24 * mDensity), wifi.getViewLeftImage(OSListItemView.LEFT_DRAWABLE_DIMEN_SMALL).getWidth());

        OSListItemView bluetooth = row(2);
        assertEquals(Math.round(38 * mDensity), bluetooth.getViewLeftImage(OSListItemView.LEFT_DRAWABLE_DIMEN_BIG).getHeight());
        assertTrue(bluetooth.getSwitch().isShown());
        assertTrue(bluetooth.getViewRightDivideLine().isShown());
        assertTrue(bluetooth.getBadgeView().isShown());

        assertTrue(row(3).getRadioButton().isShown());
        assertTrue(row(3).getSeekBar().isShown());
        // Child 5 is the storage row, moved one place down by the code-made row inserted before
        // it; its progress of 40 was set in onCreate.
        assertEquals(40, row(5).getProgressBar().getProgress());
        OSListItemView about = mActivity.findViewById(R.id.example_about);
        assertTrue(about.getRightImageView().getDrawable() instanceof GradientDrawable);
        assertArrayEquals(new boolean[]{true, true}, clippedCorners(about));
        // The about row clips both left corners, while the Wi-Fi row clips only the top one.
        assertArrayEquals(new boolean[]{true, false}, clippedCorners(wifi));
    }

    @Test
    public void touchingGroupTitlesCollapsesAndExpandsTheirRows() {
        OSCollapseLinerLayout group = mActivity.findViewById(R.id.example_collapse_layout);
        OSListItemView title = row(0);
        int fullHeight = group.getHeight();
        // The first touch collapses every row, so the group ends as tall as its title and the flag
        // reads false.
        title.performClick();
        idle(500);
        assertEquals(title.getHeight(), group.getHeight());
        assertEquals(0f, row(1).getAlpha(), 0f);
        assertFalse(title.isGroupArrowExpend());
        // The second touch brings back the full height, alpha 1 and the expanded flag.
        title.performClick();
        idle(500);
        assertEquals(fullHeight, group.getHeight());
        assertEquals(1f, row(1).getAlpha(), 0f);
        assertTrue(title.isGroupArrowExpend());

        RecyclerView list = mActivity.findViewById(R.id.example_recycler);
        int rowHeight = list.getChildAt(1).getHeight();
        // List child 0 is group A's title; touching it collapses positions 1 and 2 to height 0 and
        // alpha 0, and a second touch restores them.
        list.getChildAt(0).performClick();
        idle(500);
        for (int i = 1; i <= 2; i++) {
            assertEquals(0, list.getChildAt(i).getHeight());
            assertEquals(0f, list.getChildAt(i).getAlpha(), 0f);
        }
        list.getChildAt(0).performClick();
        idle(500);
        for (int i = 1; i <= 2; i++) {
            assertEquals(rowHeight, list.getChildAt(i).getHeight());
            assertEquals(1f, list.getChildAt(i).getAlpha(), 0f);
        }
    }

    @Test
    public void secondGroupStartsCollapsedAndDetachingTheListDropsItsRows() {
        RecyclerView list = mActivity.findViewById(R.id.example_recycler);
        // Children 4 and 5 are group B's rows, collapsed in onCreate, while group A's row at child
        // 1 keeps its height.
        for (int i = 4; i <= 5; i++) {
            assertEquals(0, list.getChildAt(i).getHeight());
        }
        assertTrue(list.getChildAt(1).getHeight() > 0);
        // Exactly one log line under the activity's tag shows that the start-up callback ran once.
        assertEquals(1, ShadowLog.getLogsForTag("ExampleActivity").size());

        // The row is held before the list is taken out of the window.
        OSListItemView row = (OSListItemView) list.getChildAt(4);
        ((ViewGroup) list.getParent()).removeView(list);
        ((OSCollapseLinerLayoutManager) list.getLayoutManager()).expandViewsWithAnim(4, 2);
        idle(500);
        // After the list is detached, the expand of positions 4 and 5 leaves the held row with a
        // fixed height of 0.
        assertEquals(0, row.getFixedHeight());
    }
}

/*
 * Starts the example activity visible and lets it lay out. Each test then takes the list, its
 * manager, and the height of a plain row as a reference. Tests call collapse methods with adapter
 * positions, advance the main looper 400 ms so the animations run out, and check row heights,
 * alpha and listener calls.
 */
package com.transsion.widgetslistitemlayout;

import static com.transsion.widgetslistitemlayout.OSListItemViewTest.idle;
import static org.junit.Assert.assertEquals;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.widgetslistitemlayout.example.ExampleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The layout manager in the example's list: rows 1 and 2 lie under the first group title.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OSCollapseLinerLayoutManagerTest {
    private RecyclerView mList;
    private OSCollapseLinerLayoutManager mManager;
    private int mRowHeight;

    @Before
    public void setUp() {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().visible().get();
        idle(0);
        mList = activity.findViewById(com.transsion.widgetslistitemlayout.example.R.id.example_recycler);
        mManager = (OSCollapseLinerLayoutManager) mList.getLayoutManager();
        // Child 2 is a plain row under the first title; it serves as the height that rows outside
        // a collapse must keep.
        mRowHeight = mList.getChildAt(2).getHeight();
    }

    @Test
    public void collapsingOneRowTellsTheListenerOfStartAndEnd() {
        List<String> heard = new ArrayList<>();
        // The form with one position and a listener collapses a single row, here position 1.
        mManager.collapseViewsWithAnim(1, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                heard.add("start");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                heard.add("end");
            }
        });
        idle(400);
        assertEquals(Arrays.asList("start", "end"), heard);
        // Child 1 ends at height 0 and alpha 0, while child 2 keeps its height, which shows that
        // only one row was collapsed.
        assertEquals(0, mList.getChildAt(1).getHeight());
        assertEquals(0f, mList.getChildAt(1).getAlpha(), 0f);
        assertEquals(mRowHeight, mList.getChildAt(2).getHeight());
    }

    @Test
    public void positionsCountFromTheAdapterWhenTheListIsScrolled() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mList.getLayoutParams();
        // Weight 0 lets the fixed height of two rows take effect, so the list is short enough to
        // scroll.
        params.weight = 0;
        params.height = 2 * mRowHeight;
        mList.setLayoutParams(params);
        idle(0);
        // Scrolling by the title's height makes child 0 adapter position 1, so the checks go
        // through findViewByPosition instead of child indexes.
        mList.scrollBy(0, mList.getChildAt(0).getHeight());
        mManager.collapseViewsWithAnim(2, null);
        idle(400);
        assertEquals(0, mManager.findViewByPosition(2).getHeight());
        assertEquals(mRowHeight, mManager.findViewByPosition(1).getHeight());
    }

    @Test
    public void aForeignTagEndsThePass() {
        // A value the manager did not set is placed under the manager's tag key on row 1;
        // collapsing positions 1 and 2 then leaves row 2 at full height and alpha.
        mList.getChildAt(1).setTag(R.id.os_collapse_liner_layout_manager_child_tag, "foreign");
        mManager.collapseViewsWithAnim(1, 2, null);
        idle(400);
        assertEquals(mRowHeight, mList.getChildAt(2).getHeight());
        assertEquals(1f, mList.getChildAt(2).getAlpha(), 0f);
    }

    @Test
    public void noCallbackWhenNoRowWasKept() {
        int[] calls = {0};
        // Position 40 lies past the six items, so no row is kept; after a layout pass the callback
        // has not run and the rows keep their height.
        mManager.collapseViews(40, 1, () -> calls[0]++);
        mList.requestLayout();
        idle(0);
        assertEquals(0, calls[0]);
        assertEquals(mRowHeight, mList.getChildAt(2).getHeight());
    }
}

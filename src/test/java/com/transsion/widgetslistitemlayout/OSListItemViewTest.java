/*
 * Checks OSListItemView's part getters, its group-title arrow, corner clipping, background and
 * padding under each OS type, and the pinned height it shares with OSCollapseLinerLayout. The OS
 * type comes from a system property that tearDown clears. idle and clippedCorners are static so
 * the other test classes reuse them.
 */
package com.transsion.widgetslistitemlayout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.Switch;

import com.transsion.widgetslib.view.BadgeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OSListItemViewTest {
    private Activity mActivity;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clearing the property keeps the other-OS-type test from changing later tests, which
        // expect the default type.
        System.clearProperty("widgetscore.osType");
    }

    /**
     * Advances Robolectric's main looper by the given time, running animation frames and posted
     * work that are due by then.
     */
    public static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The int cast truncates; for example, 15 dp at density 1.5 gives 22.5, which becomes 22.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mActivity.getResources().getDisplayMetrics());
    }

    /**
     * getDimensionPixelOffset truncates as well, so these values compare directly with padding and
     * minimum height.
     */
    private int px(int dimen) {
        return mActivity.getResources().getDimensionPixelOffset(dimen);
    }

    /** Draws the view, 200 x 100, over black: true where its top-left or bottom-left corner is clipped. */
    public static boolean[] clippedCorners(View view) {
        // An exact 200 x 100 size puts the corners at known pixels, (0, 0) and (0, 99).
        view.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Starting from black, a corner pixel that is still black after drawing means the view
        // drew nothing there.
        bitmap.eraseColor(Color.BLACK);
        view.draw(new Canvas(bitmap));
        return new boolean[]{bitmap.getPixel(0, 0) == Color.BLACK, bitmap.getPixel(0, 99) == Color.BLACK};
    }

    @Test
    public void gettersBuildPartsAndReturnNullForTheWrongType() {
        OSListItemView row = new OSListItemView(mActivity);
        Switch aSwitch = row.getSwitch();
        // Each later getter runs layoutViews again, past the switch already built.
        assertNotNull(row.getViewTitle());
        assertNotNull(row.getViewSubtitle());
        assertNotNull(row.getProgressBar());
        assertNotNull(row.getSeekBar());
        assertNotNull(row.getRadioButton());
        assertNotNull(row.getViewRightDivideLine());
        // The big left image is 38 dp wide.
        assertEquals(dp(38), row.getViewLeftImage(OSListItemView.LEFT_DRAWABLE_DIMEN_BIG).getLayoutParams().width);
        assertNotNull(row.getViewDescribeTitle());
        assertNotNull(row.getViewDescribeSubtitle());
        assertNotNull(row.getRightImageView().getDrawable());
        // Later getters do not rebuild the switch: the same instance comes back.
        assertSame(aSwitch, row.getSwitch());
        BadgeView badge = row.getBadgeView();
        // Hiding the red dot sets the badge to GONE rather than INVISIBLE.
        row.setRedDotVisible(false);
        assertEquals(View.GONE, badge.getVisibility());
        // A plain row has no group title part.
        assertNull(row.getViewGroupTitle());

        // Type 1 builds a group title: every row-part getter returns null and only
        // getViewGroupTitle gives a view.
        OSListItemView title = new OSListItemView(mActivity, 1);
        assertNull(title.getSwitch());
        assertNull(title.getRadioButton());
        assertNull(title.getProgressBar());
        assertNull(title.getSeekBar());
        assertNull(title.getViewTitle());
        assertNull(title.getViewSubtitle());
        assertNull(title.getViewDescribeTitle());
        assertNull(title.getViewDescribeSubtitle());
        assertNull(title.getRightImageView());
        assertNull(title.getBadgeView());
        assertNull(title.getViewLeftImage(OSListItemView.LEFT_DRAWABLE_DIMEN_SMALL));
        assertNull(title.getViewRightDivideLine());
        assertNotNull(title.getViewGroupTitle());
    }

    @Test
    public void groupTitleArrowTurnsFlipsItsFlagAndStopsOnDetach() {
        OSListItemView title = new OSListItemView(mActivity, 1);
        mActivity.setContentView(title);
        title.setShowGroupTitleArrow(true);
        ImageView arrow = title.findViewById(R.id.lil_type_item_group_title_arrow);
        title.startTypeTitleArrowAnim();
        idle(400);
        // The first turn ends at rotationX 180 with the flag set; the second turn ends back at 0
        // with the flag cleared.
        assertEquals(180f, arrow.getRotationX(), 0f);
        assertTrue(title.isGroupArrowExpend());
        title.startTypeTitleArrowAnim();
        idle(400);
        assertEquals(0f, arrow.getRotationX(), 0f);
        assertFalse(title.isGroupArrowExpend());
        title.setShowGroupTitleArrow(false);
        assertEquals(View.GONE, arrow.getVisibility());

        // A third turn is stopped 100 ms in by replacing the content view, which detaches the
        // title; afterwards it is no longer running and the flag reads true.
        title.startTypeTitleArrowAnim();
        idle(100);
        mActivity.setContentView(new View(mActivity));
        assertFalse(title.isTypeTitleArrowAnimRunning());
        assertTrue(title.isGroupArrowExpend());
    }

    @Test
    public void cornersClipDrawOnHiOS() {
        OSListItemView row = new OSListItemView(mActivity);
        // Under the default OS type, a new row clips no corner; cornersRound clips both,
        // topCornersRound only the top, bottomCornersRound only the bottom, and resetCornersRadius
        // none.
        assertArrayEquals(new boolean[]{false, false}, clippedCorners(row));
        row.cornersRound();
        assertArrayEquals(new boolean[]{true, true}, clippedCorners(row));
        row.topCornersRound();
        assertArrayEquals(new boolean[]{true, false}, clippedCorners(row));
        row.bottomCornersRound();
        assertArrayEquals(new boolean[]{false, true}, clippedCorners(row));
        row.resetCornersRadius();
        assertArrayEquals(new boolean[]{false, false}, clippedCorners(row));
    }

    @Test
    public void hiOsBackgroundIsAnInsetPressedLayerAndPaddingsAreEven() {
        OSListItemView row = new OSListItemView(mActivity);
        Drawable background = row.getBackground();
        // In the pressed state the current drawable is a LayerDrawable whose second layer is an
        // InsetDrawable; in the normal state it is a ColorDrawable of the normal color.
        background.setState(new int[]{android.R.attr.state_pressed});
        LayerDrawable pressed = (LayerDrawable) background.getCurrent();
        assertTrue(pressed.getDrawable(1) instanceof InsetDrawable);
        background.setState(new int[0]);
        assertEquals(mActivity.getColor(R.color.os_liv_hios_normal), ((ColorDrawable) background.getCurrent()).getColor());
        assertEquals(px(R.dimen.os_list_item_padding), row.getPaddingLeft());
        assertEquals(px(R.dimen.os_list_item_padding), row.getPaddingRight());
        // Top padding is 15 dp, while the left and right paddings both equal the shared padding
        // dimension.
        assertEquals(dp(15), row.getPaddingTop());
        assertEquals(px(R.dimen.os_list_item_content_min_height), row.getMinimumHeight());

        OSListItemView title = new OSListItemView(mActivity, 1);
        // A group title has no background and uses the title minimum height instead of the content
        // one.
        assertNull(title.getBackground());
        assertEquals(px(R.dimen.os_list_item_padding), title.getPaddingLeft());
        assertEquals(px(R.dimen.os_list_item_title_min_height), title.getMinimumHeight());
    }

    @Test
    public void xOsUsesThemeBackgroundItsOwnPaddingsAndNoClip() {
        // Switches the OS type for this test only; tearDown clears it again.
        System.setProperty("widgetscore.osType", "XOS");
        TypedValue themeBackground = new TypedValue();
        mActivity.getTheme().resolveAttribute(android.R.attr.colorBackground, themeBackground, true);

        OSListItemView row = new OSListItemView(mActivity);
        Drawable background = row.getBackground();
        background.setState(new int[]{android.R.attr.state_pressed});
        // Pressed shows the press color; normal shows the theme's colorBackground.
        assertEquals(mActivity.getColor(R.color.os_press_primary_color), ((ColorDrawable) background.getCurrent()).getColor());
        background.setState(new int[0]);
        assertEquals(themeBackground.data, ((ColorDrawable) background.getCurrent()).getColor());
        assertEquals(px(R.dimen.os_list_item_padding_xos), row.getPaddingLeft());
        // Right padding is 24 dp without a switch and drops to 22 dp once the switch is built.
        assertEquals(dp(24), row.getPaddingRight());
        row.getSwitch();
        assertEquals(dp(22), row.getPaddingRight());
        // Under this OS type, cornersRound leaves the corners unclipped.
        row.cornersRound();
        assertArrayEquals(new boolean[]{false, false}, clippedCorners(row));
        assertEquals(px(R.dimen.os_list_item_padding_xos), new OSListItemView(mActivity, 1).getPaddingLeft());

        // The collapse layout also takes the theme background and clips no corner.
        OSCollapseLinerLayout layout = new OSCollapseLinerLayout(mActivity);
        assertEquals(themeBackground.data, ((ColorDrawable) layout.getBackground()).getColor());
        assertArrayEquals(new boolean[]{false, false}, clippedCorners(layout));
    }

    @Test
    public void fixedHeightPinsTheHeightKeepsTheWidthAndHoldsOnlyInTheLayout() {
        // Width is AT_MOST 300 and height UNSPECIFIED, so without a pin each view picks its own
        // natural height.
        int width = MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST);
        int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        OSListItemView row = new OSListItemView(mActivity);
        OSCollapseLinerLayout layout = new OSCollapseLinerLayout(mActivity);
        layout.addView(new View(mActivity), 100, 80);
        View[] views = {row, layout};
        // After requestLayout, the row goes back to the content minimum height, while the layout
        // keeps its pinned 7.
        int[] heightsAfterRelayout = {px(R.dimen.os_list_item_content_min_height), 7};
        for (int i = 0; i < views.length; i++) {
            views[i].measure(width, height);
            // The natural width is recorded first to show that pinning the height leaves the width
            // alone.
            int naturalWidth = views[i].getMeasuredWidth();
            ((OSFixedClipLayout) views[i]).setFixedHeight(7);
            views[i].measure(width, height);
            assertEquals(7, views[i].getMeasuredHeight());
            assertEquals(naturalWidth, views[i].getMeasuredWidth());
            // requestLayout drops the pin on the row only.
            views[i].requestLayout();
            views[i].measure(width, height);
            assertEquals(heightsAfterRelayout[i], views[i].getMeasuredHeight());
        }
    }
}

/*
 * Builds one list row as a RelativeLayout, either a content row or a group-title row. The
 * constructors read the XML attributes into fields, and `init` then sets the minimum height, the
 * padding and a default pressed or normal background. After that, `layoutViews` inflates only the
 * ViewStubs whose flags are set and recomputes the padding. The public getters set a flag and
 * rerun `layoutViews` when their view does not exist yet, so child views are created on demand and
 * each is guarded by a null check. `draw` clips the row to rounded corners on HiOS, and
 * `onMeasure` applies a fixed height for a single measure pass.
 */
package com.transsion.widgetslistitemlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.transsion.widgetscore.utils.CoreUtils;
import com.transsion.widgetslib.view.BadgeView;
import com.transsion.widgetslib.widget.seekbar.OSSeekbar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

public class OSListItemView extends RelativeLayout implements OSFixedClipLayout {

    /**
     * Row kinds: 0 is a content row and 1 is a group-title row. The kind comes from the
     * constructor or from `lil_item_type`, and most getters return null for the wrong kind.
     */
    private static final int ITEM_TYPE_CONTENT = 0;
    private static final int ITEM_TYPE_TITLE = 1;

    // 属性
    private String mTitle;
    private String mSubtitle;
    private String mDescribeTitle;
    private String mDescribeSubtitle;

    // 左边ImageView大图标尺寸(高、宽)
    public static final int LEFT_DRAWABLE_DIMEN_SMALL = 0;
    /**
     * Left image sizes: small is 24dp and big is 38dp, both applied in `layoutViews`.
     */
    public static final int LEFT_DRAWABLE_DIMEN_BIG = 1;
    @IntDef({LEFT_DRAWABLE_DIMEN_SMALL, LEFT_DRAWABLE_DIMEN_BIG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LeftDrawableDimenType {
    }

    /**
     * Drawable from `lil_left_image`. It is set on the left image only when it is non-null.
     */
    private Drawable mLeftDrawable;
    private Drawable mRightDrawable;

    /**
     * Set by `lil_left_image` or by `getViewLeftImage`, and causes the left image stub to be
     * inflated. The `lil_left_image` attribute sets it even when its drawable resolves to null.
     */
    private boolean mIsShowLeftDrawable;
    /**
     * When the right layout type is image and this flag is true, the right ImageView shows
     * `mRightDrawable`, or the `os_list_item_next` resource if that is null.
     */
    private boolean mIsSetRightDrawable;

    private int mLeftDrawableDimen;

    // 右边布局类型
    private static final int RIGHT_LAYOUT_TYPE_NOTHING = 0;
    /**
     * CUSTOM inflates only the right container, while IMAGE, RADIO_BUTTON and SWITCH also inflate
     * their own child.
     */
    private static final int RIGHT_LAYOUT_TYPE_CUSTOM = 1;
    private static final int RIGHT_LAYOUT_TYPE_IMAGE = 2;
    private static final int RIGHT_LAYOUT_TYPE_RADIO_BUTTON = 3;
    private static final int RIGHT_LAYOUT_TYPE_SWITCH = 4;

    private int mRightLayoutType;
    /**
     * 0 means no rounding, 1 all corners, 2 the top corners and 3 the bottom corners. It is read
     * only in `draw`, and only on HiOS.
     */
    private int mCornersAngleType;

    private boolean mIsSubProgressbar;
    private boolean mIsSubSeekbar;
    private boolean mIsShowRightDivideLine;
    private boolean mIsShowRedDot;
    private boolean mIsShowGroupTitleArrow;

    /**
     * Allocated lazily in `draw` on the first HiOS frame and reused on every later frame, to avoid
     * allocating during drawing.
     */
    private Path mPath;
    private RectF mRectF;
    private float[] mRadii;

    /**
     * Corner radius in pixels for the `draw` clip, from `os_list_item_corners_radius`.
     */
    private float mRadius;

    private Switch mSwitch;
    private RadioButton mRadioButton;
    private ProgressBar mProgressBar;
    private OSSeekbar mSeekBar;
    private TextView mViewTitle;
    private TextView mViewSubtitle;
    private TextView mViewGroupTitle;
    private TextView mViewDescribeTitle;
    private TextView mViewDescribeSubtitle;
    private ImageView mRightImageView;
    private BadgeView mBadgeView;
    private ImageView mViewGroupTitleArrow;
    private OSRoundImageView mViewLeftImage;

    /**
     * Flipped when the arrow animation ends, so while a run is in progress it still holds the
     * state from before that run.
     */
    private boolean mIsGroupArrowExpend;
    /**
     * Created by `initGroupTitleArrow` only after the group title view exists; it stays null
     * otherwise.
     */
    private ObjectAnimator mAnimArrowExpend;

    // OSFixedClipLayout的Override
    private boolean mIsSettingFixedHeight;
    private int mFixedHeight;

    private int mItemType;

    /**
     * Values in dp. ITEM_MIN_HEIGHT is used only to compute the top padding for a big left image;
     * the real minimum height comes from dimension resources.
     */
    private static final int ITEM_MIN_HEIGHT = 60;
    private static final int ITEM_PADDING_TOP = 15;
    private static final int LEFT_IMAGE_BIG_DIMEN = 38;

    /**
     * Arrow rotation duration in milliseconds.
     */
    public static final int ANIM_DURATION = 300;

    /**
     * True when `CoreUtils.getOsType()` matches the first entry of `CoreUtils.mOsType`, ignoring
     * case. It is computed once in `init`, while `draw` repeats the check on every frame.
     */
    private boolean mIsHiOS;

    // 控制的布局
    private View mTitleLayout;
    private View mRightLayout;
    private View mDescribeLayout;
    private View mViewRightDivideLine;

    /**
     * Creates a content row with no attributes.
     */
    public OSListItemView(Context context) {
        this(context, ITEM_TYPE_CONTENT);
    }

    /**
     * No attributes are read, so every flag keeps its default and only the type given here
     * applies.
     */
    public OSListItemView(Context context, int type) {
        super(context);
        this.mItemType = type;
        init(context, null);
    }

    /**
     * The row type comes from `lil_item_type` and otherwise stays 0, a content row.
     */
    public OSListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OSListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Attributes must be read first, because the inflated layout, the height, the padding and the
     * background all depend on them. `layoutViews` runs last, after the stub layout has been
     * inflated.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OSListItemView);
            int attrCount = ta.getIndexCount();
            // Iterates only over attributes actually present in XML, so absent ones keep their
            // field defaults.
            for (int i = 0; i < attrCount; i++) {
                int attr = ta.getIndex(i);
                if (attr == R.styleable.OSListItemView_lil_title) {
                    mTitle = ta.getString(attr);
                } else if (attr == R.styleable.OSListItemView_lil_subtitle) {
                    mSubtitle = ta.getString(attr);
                } else if (attr == R.styleable.OSListItemView_lil_describe_title) {
                    mDescribeTitle = ta.getString(attr);
                } else if (attr == R.styleable.OSListItemView_lil_describe_subtitle) {
                    mDescribeSubtitle = ta.getString(attr);
                } else if (attr == R.styleable.OSListItemView_lil_left_image) {
                    mLeftDrawable = ta.getDrawable(attr);
                    mIsShowLeftDrawable = true;
                } else if (attr == R.styleable.OSListItemView_lil_left_image_dimen) {
                    mLeftDrawableDimen = ta.getInt(attr, LEFT_DRAWABLE_DIMEN_SMALL);
                } else if (attr == R.styleable.OSListItemView_lil_right_layout_type) {
                    mRightLayoutType = ta.getInt(attr, RIGHT_LAYOUT_TYPE_NOTHING);
                    // Choosing the image type in XML also enables the right drawable, so the
                    // default arrow shows when `lil_right_image` is not given.
                    if (mRightLayoutType == RIGHT_LAYOUT_TYPE_IMAGE) {
                        mIsSetRightDrawable = true;
                    }
                } else if (attr == R.styleable.OSListItemView_lil_right_image) {
                    mRightDrawable = ta.getDrawable(attr);
                } else if (attr == R.styleable.OSListItemView_lil_sub_progressbar) {
                    mIsSubProgressbar = ta.getBoolean(attr, false);
                } else if (attr == R.styleable.OSListItemView_lil_sub_seekbar) {
                    mIsSubSeekbar = ta.getBoolean(attr, false);
                } else if (attr == R.styleable.OSListItemView_lil_right_show_divide_line) {
                    mIsShowRightDivideLine = ta.getBoolean(attr, false);
                } else if (attr == R.styleable.OSListItemView_lil_corners_angle_type) {
                    mCornersAngleType = ta.getInt(attr, 0);
                } else if (attr == R.styleable.OSListItemView_lil_item_type) {
                    mItemType = ta.getInt(attr, ITEM_TYPE_CONTENT);
                } else if (attr == R.styleable.OSListItemView_lil_describe_show_red_dot) {
                    mIsShowRedDot = ta.getBoolean(attr, false);
                } else if (attr == R.styleable.OSListItemView_lil_group_title_show_arrow) {
                    mIsShowGroupTitleArrow = ta.getBoolean(attr, false);
                }
            }
            ta.recycle();
        }
        setClickable(true);
        // Adds the shared layout holding every ViewStub. It must happen before `layoutViews` looks
        // the stubs up.
        inflate(getContext(), R.layout.os_view_list_item_layout, this);
        mRadius = getResources().getDimension(R.dimen.os_list_item_corners_radius);

        mIsHiOS = CoreUtils.mOsType[0].equalsIgnoreCase(CoreUtils.getOsType());

        // Title rows get a minimum height and horizontal padding only; their vertical padding
        // stays as it was.
        if (mItemType == ITEM_TYPE_TITLE) {
            int itemMinHeight = getResources().getDimensionPixelOffset(R.dimen.os_list_item_title_min_height);
            setMinimumHeight(itemMinHeight);

            int paddingHorizontal;
            if (mIsHiOS) {
                paddingHorizontal = getResources().getDimensionPixelOffset(R.dimen.os_list_item_padding);
            } else {
                paddingHorizontal = getResources().getDimensionPixelOffset(R.dimen.os_list_item_padding_xos);
            }
            setPadding(paddingHorizontal, getPaddingTop(), paddingHorizontal, getPaddingBottom());
        } else {
            int itemMinHeight = getResources().getDimensionPixelOffset(R.dimen.os_list_item_content_min_height);
            setMinimumHeight(itemMinHeight);

            // A background from XML or a style is kept; only a row with no background gets the
            // state list built below.
            if (getBackground() == null) {
                int pressColor = ContextCompat.getColor(getContext(), R.color.os_press_primary_color);
                Drawable normalDrawable;
                Drawable pressedDrawable;

                // On HiOS the pressed look is the normal color with an inset rounded rectangle in
                // the press color drawn over it. All eight radius entries are equal, so every
                // corner of the inset shape is rounded the same.
                if (mIsHiOS) {
                    float radius = getResources().getDimension(R.dimen.os_list_item_corners_radius_inset);
                    float[] radii = new float[8];
                    Arrays.fill(radii, radius);

                    ShapeDrawable pressedShapeDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
                    pressedShapeDrawable.getPaint().setColor(pressColor);
                    float inset = getResources().getDimension(R.dimen.os_list_item_bg_inset_padding);
                    InsetDrawable insetDrawable = new InsetDrawable(pressedShapeDrawable, (int) inset);
                    normalDrawable = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.os_liv_hios_normal));
                    pressedDrawable = new LayerDrawable(new Drawable[]{normalDrawable, insetDrawable});

                } else {
                    normalDrawable = new ColorDrawable(CoreUtils.getOsBgPrimary(getContext()));
                    pressedDrawable = new ColorDrawable(pressColor);
                }

                // StateListDrawable picks the first matching state set. The empty set matches
                // every state, so the pressed entry must be added before it.
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                stateListDrawable.addState(new int[]{}, normalDrawable);

                // 设置背景
                setBackground(stateListDrawable);
            }
        }

        layoutViews();
    }

    /**
     * Can run many times: each stub is inflated at most once, while the padding is recomputed from
     * scratch on each call and reapplied at the end. Text is written only for non-empty strings,
     * so the getters can pass "" to force a view into existence without overwriting text a caller
     * set.
     */
    private void layoutViews() {
        if (mItemType == ITEM_TYPE_TITLE) {
            if (mViewGroupTitle == null) {
                ((ViewStub) findViewById(R.id.lil_stub_type_item_group_title)).inflate();
                mViewGroupTitle = findViewById(R.id.lil_type_item_group_title_title);
            }
            // A title row only inflates its group title and, when requested, the arrow; no padding
            // is changed here.
            if (!TextUtils.isEmpty(mTitle)) {
                mViewGroupTitle.setText(mTitle);
            }
            if (mIsShowGroupTitleArrow) {
                initGroupTitleArrow();
            }
        } else {
            int paddingLeft;
            // Starts at 15dp. The left-image, subtitle and bar branches below may overwrite it in
            // that order, so the last matching branch wins.
            int paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_PADDING_TOP,
                    getResources().getDisplayMetrics());
            int paddingRight;

            // xOS 和 hiOS 相关的尺寸在这里匹配
            if (mIsHiOS) {
                paddingLeft = getResources().getDimensionPixelOffset(R.dimen.os_list_item_padding);
                // On HiOS the right padding equals the left padding.
                paddingRight = paddingLeft;
            } else {
                paddingLeft = getResources().getDimensionPixelOffset(R.dimen.os_list_item_padding_xos);
                // Non-HiOS rows default to 22dp right padding.
                paddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22,
                        getResources().getDisplayMetrics());
            }

            if (mIsShowLeftDrawable) {
                if (!mIsHiOS) {
                    // Non-HiOS rows with a left image use 22dp left padding.
                    paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22,
                            getResources().getDisplayMetrics());
                }
                // On first creation the image is pinned to the start and centered vertically. If
                // an earlier call already placed the title layout at the parent start, it is moved
                // after the image.
                if (mViewLeftImage == null) {
                    ViewStub stubLeftImage = findViewById(R.id.lil_stub_left_layout);
                    mViewLeftImage = (OSRoundImageView) stubLeftImage.inflate();
                    LayoutParams leftImageViewLp = (LayoutParams) mViewLeftImage.getLayoutParams();
                    leftImageViewLp.addRule(RelativeLayout.CENTER_VERTICAL);
                    leftImageViewLp.addRule(RelativeLayout.ALIGN_PARENT_START);
                    mViewLeftImage.setLayoutParams(leftImageViewLp);

                    if (mTitleLayout != null) {
                        LayoutParams titleLayoutLayoutParams = (LayoutParams) mTitleLayout.getLayoutParams();
                        titleLayoutLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                        titleLayoutLayoutParams.addRule(RelativeLayout.END_OF, mViewLeftImage.getId());
                        mTitleLayout.setLayoutParams(titleLayoutLayoutParams);
                    }
                }

                int leftImageSize;
                // Big image: 38 + 15 + 15 = 68 dp, which is more than 60 with these constants. The
                // top padding therefore becomes (60 - 38) / 2 = 11dp, so 11 + 38 + 11 fits the
                // 60dp height.
                if (mLeftDrawableDimen == LEFT_DRAWABLE_DIMEN_BIG) {
                    leftImageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LEFT_IMAGE_BIG_DIMEN,
                            getResources().getDisplayMetrics());
                    int resolvedMinHeight =
                        LEFT_IMAGE_BIG_DIMEN + ITEM_PADDING_TOP + ITEM_PADDING_TOP;

                    if (resolvedMinHeight > ITEM_MIN_HEIGHT) {
                        paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                (ITEM_MIN_HEIGHT - LEFT_IMAGE_BIG_DIMEN) / 2,
                                getResources().getDisplayMetrics());
                    }
                } else {
                    // Small image is 24dp square.
                    leftImageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                            getResources().getDisplayMetrics());
                }

                LayoutParams leftImageViewLayoutParams = (LayoutParams) mViewLeftImage.getLayoutParams();
                leftImageViewLayoutParams.width = leftImageSize;
                leftImageViewLayoutParams.height = leftImageSize;

                mViewLeftImage.setLayoutParams(leftImageViewLayoutParams);

                if (mLeftDrawable != null) {
                    mViewLeftImage.setImageDrawable(mLeftDrawable);
                }
            }

            // A non-null title, even "", creates the title layout. The subtitle, red dot, progress
            // bar and seek bar all live inside it, so none of them can appear without it.
            if (mTitle != null) {
                if (mTitleLayout == null) {
                    ViewStub stubTitle = findViewById(R.id.lil_stub_title_layout);
                    mTitleLayout = stubTitle.inflate();
                    LayoutParams titleLayoutLayoutParams = (LayoutParams) mTitleLayout.getLayoutParams();
                    // The title is anchored to the left image when one exists, and otherwise to
                    // the parent start.
                    if (mViewLeftImage == null) {
                        titleLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                    } else {
                        titleLayoutLayoutParams.addRule(RelativeLayout.END_OF, mViewLeftImage.getId());
                    }
                    titleLayoutLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

                    mTitleLayout.setLayoutParams(titleLayoutLayoutParams);
                }

                if (mViewTitle == null) {
                    mViewTitle = mTitleLayout.findViewById(R.id.lil_title);
                }
                if (!TextUtils.isEmpty(mTitle)) {
                    mViewTitle.setText(mTitle);
                }

                // The red dot badge is inflated from a stub inside the title layout.
                if (mIsShowRedDot) {
                    if (mBadgeView == null) {
                        ViewStub stubBadge = mTitleLayout.findViewById(R.id.os_stub_list_view_red_point);
                        mBadgeView = (BadgeView) stubBadge.inflate();
                    }
                }

                if (mSubtitle != null) {
                    if (mViewSubtitle == null) {
                        ViewStub stubSubtitle = mTitleLayout.findViewById(R.id.lil_stub_subtitle);
                        mViewSubtitle = (TextView) stubSubtitle.inflate();
                    }

                    // A subtitle restores 15dp top padding, overriding the 11dp set for a big left
                    // image.
                    paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            ITEM_PADDING_TOP, getResources().getDisplayMetrics());
                    if (!TextUtils.isEmpty(mSubtitle)) {
                        mViewSubtitle.setText(mSubtitle);
                    }
                }

                // The 10dp top margin is decided only on first inflation, from whether a subtitle
                // exists at that moment; a subtitle added later leaves the margin in place.
                if (mIsSubProgressbar) {
                    if (mProgressBar == null) {
                        ViewStub stubProgressBar = mTitleLayout.findViewById(R.id.lil_stub_sub_progressbar);
                        mProgressBar = (ProgressBar) stubProgressBar.inflate();
                        LinearLayout.LayoutParams progressBarLayoutParams =
                            (LinearLayout.LayoutParams) mProgressBar.getLayoutParams();
                        if (mViewSubtitle == null) {
                            progressBarLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    10, getResources().getDisplayMetrics());
                        }
                        mProgressBar.setLayoutParams(progressBarLayoutParams);
                    }

                    // A row with a bar takes 10dp top padding.
                    paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                            getResources().getDisplayMetrics());

                    // Also gives the title layout a 5dp top padding.
                    setTitleLayoutPadding(getResources().getDisplayMetrics(), mTitleLayout);
                }

                if (mIsSubSeekbar) {
                    if (mSeekBar == null) {
                        ViewStub stubSeekBar = mTitleLayout.findViewById(R.id.lil_stub_sub_seekbar);
                        mSeekBar = (OSSeekbar) stubSeekBar.inflate();
                        // 1dp horizontal padding on the seek bar.
                        int pHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                                getResources().getDisplayMetrics());
                        mSeekBar.setPadding(pHorizontal, 0, pHorizontal, 0);
                        LinearLayout.LayoutParams seekBarLayoutParams =
                            (LinearLayout.LayoutParams) mSeekBar.getLayoutParams();
                        if (mViewSubtitle == null) {
                            seekBarLayoutParams.topMargin = (int) TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                        }
                        mSeekBar.setLayoutParams(seekBarLayoutParams);
                    }

                    // Same 10dp row padding as the progress bar. Because this runs after the
                    // subtitle branch, it overrides the subtitle's 15dp.
                    paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                            getResources().getDisplayMetrics());

                    setTitleLayoutPadding(getResources().getDisplayMetrics(), mTitleLayout);
                }
            }

            // With nothing on the right, non-HiOS rows use 24dp right padding, while HiOS keeps
            // the right padding equal to the left.
            if (mRightLayoutType == RIGHT_LAYOUT_TYPE_NOTHING) {
                if (!mIsHiOS) {
                    paddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                            getResources().getDisplayMetrics());
                }
            } else {
                // The right container is created for every type other than NOTHING, including
                // CUSTOM.
                if (mRightLayout == null) {
                    ViewStub stubRightLayout = findViewById(R.id.lil_stub_right_layout);
                    mRightLayout = stubRightLayout.inflate();
                }

                if (mIsShowRightDivideLine) {
                    if (mViewRightDivideLine == null) {
                        ViewStub stubRightLayout = findViewById(R.id.lil_stub_right_divide_line);
                        mViewRightDivideLine = stubRightLayout.inflate();
                    }
                }

                if (mRightLayoutType == RIGHT_LAYOUT_TYPE_IMAGE) {
                    if (mRightImageView == null) {
                        ViewStub stubRightImg = findViewById(R.id.lil_stub_right_image);
                        mRightImageView = (ImageView) stubRightImg.inflate();
                    }
                    // Without this flag the right ImageView keeps whatever image the layout gives
                    // it.
                    if (mIsSetRightDrawable) {
                        if (mRightDrawable == null) {
                            mRightImageView.setImageResource(R.drawable.os_list_item_next);
                        } else {
                            mRightImageView.setImageDrawable(mRightDrawable);
                        }
                    }

                    // Describe texts exist only when the right layout is the image type and
                    // `mDescribeTitle` is non-null.
                    if (mDescribeTitle != null) {
                        if (mDescribeLayout == null) {
                            ViewStub describeLayout = findViewById(R.id.lil_stub_describe_layout);
                            mDescribeLayout = describeLayout.inflate();
                        }
                        if (mViewDescribeTitle == null) {
                            ViewStub describeTitleStub = findViewById(R.id.lil_stub_describe_title);
                            mViewDescribeTitle = (TextView) describeTitleStub.inflate();
                        }
                        if (!TextUtils.isEmpty(mDescribeTitle)) {
                            mViewDescribeTitle.setText(mDescribeTitle);
                        }

                        if (mDescribeSubtitle != null) {
                            if (mViewDescribeSubtitle == null) {
                                ViewStub describeSubTitleStub = findViewById(R.id.lil_stub_describe_subtitle);
                                mViewDescribeSubtitle = (TextView) describeSubTitleStub.inflate();
                            }

                            if (!TextUtils.isEmpty(mDescribeSubtitle)) {
                                mViewDescribeSubtitle.setText(mDescribeSubtitle);
                            }
                        }
                        // The padding values are copied into finals so the posted Runnable can use
                        // them after this method returns.
                        final int finalPaddingLeft = paddingLeft;
                        final int finalPaddingRight = paddingRight;
                        // Posting defers the width calculation until after layout, when the row
                        // and image widths are known. If the row is still unmeasured when the
                        // Runnable runs, it returns and is not retried.
                        mRightImageView.post(new Runnable() {
                            @Override public void run() {
                                // 计算 mViewDescribeTitle 宽度的，防止折行
                                LinearLayout.LayoutParams describeLayoutParams =
                                    (LinearLayout.LayoutParams) mDescribeLayout.getLayoutParams();
                                int itemWidth = getWidth();
                                if (itemWidth <= 0) {
                                    // not measured yet
                                    return;
                                }

                                // Caps the describe text at half the row's content width minus the
                                // right image and the describe margins. For example, width 1080,
                                // paddings 48 and 66, an image 72 wide and margins 16 and 0 give
                                // (1080 - 48 - 66) / 2 - 72 - 16 - 0 = 395 px.
                                int maxWidth = (itemWidth - finalPaddingLeft - finalPaddingRight) / 2
                                    - mRightImageView.getWidth() - describeLayoutParams.rightMargin
                                    - describeLayoutParams.leftMargin;

                                mViewDescribeTitle.setMaxWidth(maxWidth);
                                if (mViewDescribeSubtitle != null) {
                                    mViewDescribeSubtitle.setMaxWidth(maxWidth);
                                }
                            }
                        });
                    }
                } else if (mRightLayoutType == RIGHT_LAYOUT_TYPE_RADIO_BUTTON) {
                    if (mRadioButton == null) {
                        ViewStub radioStub = findViewById(R.id.lil_stub_right_radio);
                        mRadioButton = (RadioButton) radioStub.inflate();
                    }
                } else if (mRightLayoutType == RIGHT_LAYOUT_TYPE_SWITCH) {
                    if (mSwitch == null) {
                        ViewStub switchStub = findViewById(R.id.lil_stub_right_switch);
                        mSwitch = (Switch) switchStub.inflate();
                    }
                }

                // The right container is centered vertically and pinned to the end. Re-adding the
                // same rules on a later call leaves the layout unchanged.
                LayoutParams rightImageLayoutParams = (LayoutParams) mRightLayout.getLayoutParams();
                rightImageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                rightImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                mRightLayout.setLayoutParams(rightImageLayoutParams);

                // The title stops before the right container so the two do not overlap.
                if (mTitleLayout != null) {
                    LayoutParams titleLayoutLayoutParams = (LayoutParams) mTitleLayout.getLayoutParams();
                    titleLayoutLayoutParams.addRule(RelativeLayout.START_OF, mRightLayout.getId());
                    mTitleLayout.setLayoutParams(titleLayoutLayoutParams);
                }
            }

            // paddingTop is used for both top and bottom.
            setPadding(paddingLeft, paddingTop, paddingRight, paddingTop);
        }
    }

    /**
     * Changes only the top padding, to 5dp, and keeps the other three sides.
     */
    private void setTitleLayoutPadding(DisplayMetrics displayMetrics, View titleLayout) {
        titleLayout.setPadding(titleLayout.getPaddingLeft(),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics),
                titleLayout.getPaddingRight(),
                titleLayout.getPaddingBottom());
    }

    /**
     * The normal measure runs first, so the width comes from super. The fixed height then replaces
     * the measured height for this single pass, and the flag is cleared so later passes measure
     * normally.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mIsSettingFixedHeight) {
            setMeasuredDimension(getMeasuredWidth(), mFixedHeight);
            mIsSettingFixedHeight = false;
        }
    }

    // OSFixedClipLayout的Override
    @Override public void setFixedHeight(int fixedHeight) {
        // Stores the height and arms the flag. `requestLayout` triggers the measure pass that
        // applies it.
        mFixedHeight = fixedHeight;
        mIsSettingFixedHeight = true;
        requestLayout();
    }

    /**
     * Returns the last value set, even after the measure pass has used it.
     */
    @Override public int getFixedHeight() {
        return mFixedHeight;
    }

    /**
     * Needs `mAnimArrowExpend` from `initGroupTitleArrow`, meaning a title row whose group title
     * exists. Calls made while a run is in progress are ignored. A collapsed arrow turns 0 to 180,
     * an expanded one 180 to 0, and the state flag flips when the run ends.
     */
    public void startTypeTitleArrowAnim() {
        if (isTypeTitleArrowAnimRunning()) {
            return;
        }
        if (mIsGroupArrowExpend) {
            mAnimArrowExpend.setFloatValues(180, 0);
        } else {
            mAnimArrowExpend.setFloatValues(0, 180);
        }
        mAnimArrowExpend.start();
    }

    public boolean isTypeTitleArrowAnimRunning() {
        return mAnimArrowExpend != null && mAnimArrowExpend.isRunning();
    }

    public boolean isShowGroupTitleArrow() {
        return mIsShowGroupTitleArrow;
    }

    /**
     * Only title rows react. The arrow is inflated the first time it is needed, and later calls
     * just toggle its visibility.
     */
    public void setShowGroupTitleArrow(boolean isShowGroupTitleArrow) {
        if (mItemType != ITEM_TYPE_TITLE) {
            return;
        }
        this.mIsShowGroupTitleArrow = isShowGroupTitleArrow;

        if (mViewGroupTitleArrow == null) {
            initGroupTitleArrow();
        }

        mViewGroupTitleArrow.setVisibility(isShowGroupTitleArrow ? VISIBLE : GONE);
    }

    /**
     * The arrow stub is inflated once. If the group title has not been inflated yet, the method
     * returns before anchoring the title or creating the animator.
     */
    private void initGroupTitleArrow() {
        if (mViewGroupTitleArrow == null) {
            ViewStub stubTitleArrow = findViewById(R.id.lil_stub_type_item_group_title_arrow);
            mViewGroupTitleArrow = (ImageView) stubTitleArrow.inflate();
        }

        if (mViewGroupTitle == null) {
            return;
        }
        LayoutParams layoutParams = (LayoutParams) mViewGroupTitle.getLayoutParams();
        layoutParams.addRule(RelativeLayout.START_OF, mViewGroupTitleArrow.getId());
        mViewGroupTitle.setLayoutParams(layoutParams);

        // Rotates around the X axis, flipping the arrow vertically. The start and end values are
        // set on each run by `startTypeTitleArrowAnim`.
        mAnimArrowExpend = ObjectAnimator.ofFloat(mViewGroupTitleArrow, "rotationX", 0, 0);
        mAnimArrowExpend.setInterpolator(AnimationUtils.loadInterpolator(getContext(), R.anim.os_interpolator_liv_item_collapse));

        mAnimArrowExpend.setDuration(ANIM_DURATION);
        // Android also calls `onAnimationEnd` after `cancel`, so a run cancelled on detach still
        // flips the expand state.
        mAnimArrowExpend.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIsGroupArrowExpend = !mIsGroupArrowExpend;
            }
        });
    }

    /**
     * Stops a running arrow animation so it does not keep animating a detached view.
     */
    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimArrowExpend != null && mAnimArrowExpend.isRunning()) {
            mAnimArrowExpend.cancel();
        }
    }

    /**
     * On HiOS the whole row, background included, is clipped to a rounded rectangle before super
     * draws. Path radii come as x/y pairs in the order top-left, top-right, bottom-right,
     * bottom-left, so entries 0 to 3 are the two top corners.
     */
    @Override public void draw(Canvas canvas) {
        if (CoreUtils.mOsType[0]
            .equalsIgnoreCase(CoreUtils.getOsType())) {
            if (mPath == null) {
                mPath = new Path();
                mRectF = new RectF();
                mRadii = new float[8];
            }

            if (mCornersAngleType == 1) {
                Arrays.fill(mRadii, mRadius);
            } else if (mCornersAngleType == 2) {
                Arrays.fill(mRadii, 0, 4, mRadius);
                Arrays.fill(mRadii, 4, mRadii.length, 0);
            } else if (mCornersAngleType == 3) {
                Arrays.fill(mRadii, 0, 4, 0);
                Arrays.fill(mRadii, 4, mRadii.length, mRadius);
            } else {
                Arrays.fill(mRadii, 0);
            }

            mPath.reset();

            // The rectangle uses the current size, so the clip follows any resize.
            mRectF.set(0, 0, getWidth(), getHeight());
            mPath.addRoundRect(mRectF, mRadii, Path.Direction.CCW);
            canvas.clipPath(mPath);

        }
        super.draw(canvas);
    }

    /**
     * The corner setters change only the type and redraw. They have a visible effect only on HiOS,
     * where `draw` clips.
     */
    public void resetCornersRadius() {
        mCornersAngleType = 0;
        invalidate();
    }

    public void cornersRound() {
        mCornersAngleType = 1;
        invalidate();
    }

    public void topCornersRound() {
        mCornersAngleType = 2;
        invalidate();
    }

    public void bottomCornersRound() {
        mCornersAngleType = 3;
        invalidate();
    }

    /**
     * Switches the right layout to a switch and builds it on first call. A right child inflated
     * earlier for another type is not removed.
     */
    @Nullable public Switch getSwitch() {
        if (mItemType != ITEM_TYPE_CONTENT) {
            return null;
        }

        mRightLayoutType = RIGHT_LAYOUT_TYPE_SWITCH;

        if (mSwitch == null) {
            layoutViews();
        }

        return mSwitch;
    }

    @Nullable public RadioButton getRadioButton() {
        if (mItemType != ITEM_TYPE_CONTENT) {
            return null;
        }
        mRightLayoutType = RIGHT_LAYOUT_TYPE_RADIO_BUTTON;

        if (mRadioButton == null) {
            layoutViews();
        }

        return mRadioButton;
    }

    /**
     * Setting the title to "" ensures the title layout that hosts the bar exists, without
     * overwriting text the title view already shows.
     */
    @Nullable public ProgressBar getProgressBar() {
        if (mItemType != ITEM_TYPE_CONTENT) {
            return null;
        }

        mTitle = "";

        mIsSubProgressbar = true;

        if (mProgressBar == null) {
            layoutViews();
        }

        return mProgressBar;
    }

    @Nullable public OSSeekbar getSeekBar() {
        if (mItemType != ITEM_TYPE_CONTENT) {
            return null;
        }

        mTitle = "";

        mIsSubSeekbar = true;

        if (mSeekBar == null) {
            layoutViews();
        }

        return mSeekBar;
    }

    /**
     * The same "" trick forces the title layout into existence and returns its title TextView.
     */
    @Nullable public TextView getViewTitle() {
        if (mItemType != ITEM_TYPE_CONTENT) {
            return null;
        }
        mTitle = "";

        if (mViewTitle == null) {
            layoutViews();
        }

        return mViewTitle;
    }

    /**
     * Returns null when `mTitle` is null, because the subtitle stub is inflated only inside the
     * title branch of `layoutViews`.
     */
    @Nullable public TextView getViewSubtitle() {
        if (mItemType != ITEM_TYPE_CONTENT) {
            return null;
        }
        mSubtitle = "";

        if (mViewSubtitle == null) {
            layoutViews();
        }

        return mViewSubtitle;
    }

    /**
     * Forces the image right layout and enables the right drawable, so the default arrow appears
     * when no drawable was given. It then builds the describe area.
     */
    @Nullable public TextView getViewDescribeTitle() {
        if (mItemType != ITEM_TYPE_CONTENT) {
            return null;
        }
        mRightLayoutType = RIGHT_LAYOUT_TYPE_IMAGE;

        mDescribeTitle = "";
        mIsSetRightDrawable = true;

        if (mViewDescribeTitle == null) {
            layoutViews();
        }

        return mViewDescribeTitle;
    }

    /**
     * Returns null unless `mDescribeTitle` is non-null, since the describe subtitle is inflated
     * only in that branch. It does not enable the right drawable.
     */
    @Nullable public TextView getViewDescribeSubtitle() {
        if (mItemType != ITEM_TYPE_CONTENT) {
            return null;
        }
        mRightLayoutType = RIGHT_LAYOUT_TYPE_IMAGE;

        mDescribeSubtitle = "";

        if (mViewDescribeSubtitle == null) {
            layoutViews();
        }

        return mViewDescribeSubtitle;
    }

    /**
     * Forces the image right layout and returns the right ImageView, building it when needed.
     */
    @Nullable public ImageView getRightImageView() {
        if (mItemType != ITEM_TYPE_CONTENT) {
            return null;
        }
        mRightLayoutType = RIGHT_LAYOUT_TYPE_IMAGE;

        if (mRightImageView == null) {
            layoutViews();
        }

        return mRightImageView;
    }

    public boolean isGroupArrowExpend() {
        return mIsGroupArrowExpend;
    }

    /**
     * Sets the expand state without animating, for title rows only, and shows the arrow. A
     * rotation of -180 displays the arrow flipped.
     */
    public void setGroupArrowExpend(boolean groupArrowExpend) {
        if (mItemType != ITEM_TYPE_TITLE) {
            return;
        }

        mIsGroupArrowExpend = groupArrowExpend;

        setShowGroupTitleArrow(true);

        if (mViewGroupTitleArrow != null) {
            mViewGroupTitleArrow.setRotationX(groupArrowExpend ? -180 : 0);
        }
    }

    /**
     * Returns the group title TextView of a title row, inflating it on first call.
     */
    @Nullable
    public TextView getViewGroupTitle() {
        if (mItemType != ITEM_TYPE_TITLE) {
            return null;
        }

        if (mViewGroupTitle == null) {
            layoutViews();
        }

        return mViewGroupTitle;
    }

    /**
     * Forces the title layout and the red-dot flag, then returns the badge.
     */
    @Nullable
    public BadgeView getBadgeView() {
        if (mItemType != ITEM_TYPE_CONTENT) {
            return null;
        }

        mTitle = "";
        mIsShowRedDot = true;

        if (null == mBadgeView) {
            layoutViews();
        }

        return mBadgeView;
    }

    /**
     * Does nothing until the title TextView exists. The badge stub is inflated on first use, and
     * later calls only toggle visibility.
     */
    public void setRedDotVisible(boolean visible) {
        if (mViewTitle == null) {
            return;
        }

        if (null == mBadgeView) {
            // inflate stub when shown for the first time
            ViewStub stubBadge = findViewById(R.id.os_stub_list_view_red_point);
            mBadgeView = (BadgeView) stubBadge.inflate();
        }

        mBadgeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The size is applied only when this call creates the image; if the image already exists,
     * `layoutViews` is not rerun and a new size is ignored.
     */
    @Nullable public OSRoundImageView getViewLeftImage(@LeftDrawableDimenType int drawableDimen) {
        if (mItemType != ITEM_TYPE_CONTENT) {
            return null;
        }
        mIsShowLeftDrawable = true;
        mLeftDrawableDimen = drawableDimen;

        if (mViewLeftImage == null) {
            layoutViews();
        }
        return mViewLeftImage;
    }

    /**
     * Returns null when nothing is on the right. Otherwise the divider stub is inflated directly,
     * without rerunning `layoutViews`.
     */
    @Nullable public View getViewRightDivideLine() {
        if (mItemType != ITEM_TYPE_CONTENT) {
            return null;
        }
        if (mRightLayoutType == RIGHT_LAYOUT_TYPE_NOTHING) {
            return null;
        }
        if (mViewRightDivideLine == null) {
            ViewStub stubDivideLine = findViewById(R.id.lil_stub_right_divide_line);
            mViewRightDivideLine = stubDivideLine.inflate();
        }
        return mViewRightDivideLine;
    }
}

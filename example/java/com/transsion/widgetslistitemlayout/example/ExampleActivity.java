/*
 * Builds the library's demo screen in onCreate. A row made in code is inserted into the
 * collapsible group, and touching the group title collapses or expands every row under it. A
 * RecyclerView gets an OSCollapseLinerLayoutManager that the Adapter also holds, so a title's
 * click handler can collapse or expand the adapter positions right after it. Group B's rows are
 * collapsed once at start, before the first layout, through a callback form of collapseViews.
 */
package com.transsion.widgetslistitemlayout.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.widgetslistitemlayout.OSCollapseLinerLayout;
import com.transsion.widgetslistitemlayout.OSCollapseLinerLayoutManager;
import com.transsion.widgetslistitemlayout.OSListItemView;

/**
 * The library's example: a collapsible group of rows made from lil_* attributes and one made in
 * code, and a RecyclerView of rows under two group titles. Touching a group title collapses or
 * expands the rows under it.
 */
public class ExampleActivity extends Activity {
    private static final String TAG = "ExampleActivity";
    /**
     * Positions 0 and 3 are group titles, and each is followed by GROUP_ROWS plain rows;
     * getItemViewType depends on this spacing.
     */
    private static final String[] ITEMS = {"Group A", "Alpha", "Beta", "Group B", "Gamma", "Delta"};
    private static final int GROUP_B = 3;
    private static final int GROUP_ROWS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example_activity);

        OSCollapseLinerLayout collapseLayout = findViewById(R.id.example_collapse_layout);
        OSListItemView codeRow = new OSListItemView(this);
        codeRow.getViewTitle().setText("Battery");
        codeRow.getViewSubtitle().setText("Made in code");
        codeRow.getViewLeftImage(OSListItemView.LEFT_DRAWABLE_DIMEN_SMALL).setImageResource(R.drawable.example_icon);
        codeRow.getSwitch().setChecked(true);
        codeRow.setRedDotVisible(true);
        OSListItemView storage = findViewById(R.id.example_storage);
        // Inserting at storage's current index puts the code-made row directly above storage and
        // pushes storage one child further down.
        collapseLayout.addView(codeRow, collapseLayout.indexOfChild(storage));
        storage.getProgressBar().setProgress(40);

        OSListItemView groupTitle = findViewById(R.id.example_group_title);
        groupTitle.setGroupArrowExpend(true);
        groupTitle.setOnClickListener(v -> {
            // Touches are ignored while the arrow is still turning, so each collapse or expand is
            // matched by exactly one arrow turn.
            if (groupTitle.isTypeTitleArrowAnimRunning()) {
                return;
            }
            // Child 0 is the title itself, so the range runs from child 1 through the last child.
            int rows = collapseLayout.getChildCount() - 1;
            if (groupTitle.isGroupArrowExpend()) {
                collapseLayout.collapseViewsWithAnim(collapseLayout.getChildAt(1), rows);
            } else {
                collapseLayout.expandViewsWithAnim(collapseLayout.getChildAt(1), rows);
            }
            // The arrow turn starts after the layout animation has been requested; the turn is
            // what flips isGroupArrowExpend, and the next touch reads that flag.
            groupTitle.startTypeTitleArrowAnim();
        });

        // One manager is shared with the Adapter, so that click handlers and the start-up collapse
        // work on the same positions.
        OSCollapseLinerLayoutManager layoutManager = new OSCollapseLinerLayoutManager(this);
        RecyclerView recyclerView = findViewById(R.id.example_recycler);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new Adapter(layoutManager));
        // GROUP_B + 1 = 4 and GROUP_ROWS = 2, so positions 4 and 5 start collapsed; the callback
        // logs once when this runs during layout.
        layoutManager.collapseViews(GROUP_B + 1, GROUP_ROWS, () -> Log.d(TAG, "Group B starts collapsed"));
    }

    private static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final OSCollapseLinerLayoutManager mLayoutManager;

        Adapter(OSCollapseLinerLayoutManager layoutManager) {
            mLayoutManager = layoutManager;
        }

        @Override
        public int getItemViewType(int position) {
            // With GROUP_ROWS + 1 = 3, positions 0 and 3 give type 1 (a group title) and every
            // other position gives type 0 (a plain row).
            return position % (GROUP_ROWS + 1) == 0 ? 1 : 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view type becomes the OSListItemView type, so a type 1 view is built as a group
            // title and its row-part getters return null.
            OSListItemView row = new OSListItemView(parent.getContext(), viewType);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            OSListItemView row = (OSListItemView) holder.itemView;
            // Plain rows only get their title text and return before any group-title setup is
            // reached.
            if (getItemViewType(position) == 0) {
                row.getViewTitle().setText(ITEMS[position]);
                return;
            }
            row.getViewGroupTitle().setText(ITEMS[position]);
            row.setShowGroupTitleArrow(true);
            // Group B's title returns before its arrow flag and click listener are set, so its
            // arrow stays in the collapsed state that matches its rows, and touching it does
            // nothing.
            if (position == GROUP_B) {
                return;
            }
            row.setGroupArrowExpend(true);
            row.setOnClickListener(v -> {
                if (row.isTypeTitleArrowAnimRunning()) {
                    return;
                }
                if (row.isGroupArrowExpend()) {
                    // position + 1 is the first row under this title; position is the value
                    // captured at bind time.
                    mLayoutManager.collapseViewsWithAnim(position + 1, GROUP_ROWS, null);
                } else {
                    mLayoutManager.expandViewsWithAnim(position + 1, GROUP_ROWS);
                }
                row.startTypeTitleArrowAnim();
            });
        }

        @Override
        public int getItemCount() {
            return ITEMS.length;
        }
    }
}

/*
 * Shows cross items from ShareManager in a two-column grid and hides its inflated content when the
 * list is empty. Both constructors and onFinishInflate call initView, and the rootView guard makes
 * only the first call inflate, wire the adapter and log show events. Each time the window gains
 * focus, refresh reloads the list and updates visibility. A click on an item is tracked by its id
 * and then opened through ShareManager.
 */
package com.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrador.delegate.dialog.CrossAdapter;
import com.zenrador.shareui.R;
import com.im.pro.share.adapter.BaseRecyclerAdapter;
import com.im.pro.share.data.CrossData;

import java.util.ArrayList;
import java.util.List;

import unnamed.SdkInitializer;
import unnamed.ShareManager;
import unnamed.EventTracker;

public class CrossItemsView extends FrameLayout {
    private View rootView;
    private RecyclerView recyclerView;
    private CrossAdapter adapter;
    private List<CrossData> crossItems;
    /**
     * Number of grid columns given to the GridLayoutManager.
     */
    private int spanCount = 2;

    public CrossItemsView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CrossItemsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void refresh() {
        if (rootView == null) {
            return;
        }
        loadItems();
        updateVisibility();
    }

    private void initView(Context context) {
        // Stops a second inflation when onFinishInflate follows a constructor that has already
        // initialised the view.
        if (rootView != null) {
            return;
        }
        // With attachToRoot set to true, the layout is added as a child of this FrameLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.share_cro_item_info, this, true);

        recyclerView = rootView.findViewById(R.id.share_list);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setClipChildren(false);

        // Setup grid layout manager
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Initialize cross items list
        if (crossItems == null) {
            // The list must exist before the adapter is built around it.
            crossItems = new ArrayList<>();
        }

        // Setup adapter
        adapter = new CrossAdapter(context, crossItems);
        adapter.setOnItemClickListener(
                new BaseRecyclerAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            // The position indexes the current crossItems field, which loadItems
                            // may replace. Any exception, such as an index out of range, is caught
                            // and printed.
                            final CrossData item = crossItems.get(position);
                            EventTracker.trackCrossItemClick(item.getId());
                            ShareManager.getInstance().openCrossItem(item.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
        recyclerView.setAdapter(adapter);

        loadItems();
        updateVisibility();
        // Show events are logged only for the items loaded during initialisation. Later refreshes
        // log none.
        for (CrossData data : crossItems) {
            if (data != null) {
                EventTracker.trackCrossItemShow(data.getId());
            }
        }
    }


    private void loadItems() {
        try {
            boolean result = SdkInitializer.getInstance().isEnabled();
            // When the SDK is disabled, the previous list and adapter contents stay as they are.
            if (!result) {
                return;
            }
            crossItems = ShareManager.getInstance().getCrossDataList();
            if (crossItems == null) {
                crossItems = new ArrayList<>();
            }
            // The adapter is cleared and then given the new list, so items never pile up across
            // refreshes.
            adapter.clearAll();
            adapter.notify(crossItems);
        } catch (Exception e) {
        }
    }

    private void updateVisibility() {
        if (rootView == null) {
            return;
        }
        // The content is hidden when the list is null or empty and shown otherwise.
        rootView.setVisibility(crossItems == null || crossItems.size() == 0 ? GONE : VISIBLE);
        requestLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView(getContext());

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // Posting delays the reload until the focus change has been fully dispatched.
            post(() -> {
                refresh();
            });
        }
    }
}

/*
 * Stand-in for the sticky-headers library (com.brandongogetap:stickyheaders), which no registry
 * serves. Written for this app from its callers; only what the app uses.
 */
package com.brandongogetap.stickyheaders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

import java.util.List;

/**
 * Vertical list whose last {@link StickyHeader} row above the visible rows stays pinned at the top.
 * Once that header row scrolls out of view, a copy of it (made and bound by the RecyclerView's own
 * adapter) is laid over the list; the RecyclerView's parent must therefore be a FrameLayout.
 */
public class StickyLayoutManager extends LinearLayoutManager {

    private final StickyHeaderHandler headerHandler;
    private boolean elevateHeaders;
    private RecyclerView recyclerView;
    private RecyclerView.ViewHolder stickyHolder;
    private int stickyPosition = RecyclerView.NO_POSITION;
    private final Runnable updateSticky = new Runnable() {
        @Override
        public void run() {
            updateStickyHeader();
        }
    };

    public StickyLayoutManager(Context context, StickyHeaderHandler headerHandler) {
        super(context, VERTICAL, false);
        this.headerHandler = headerHandler;
    }

    /**
     * Gives the pinned header a shadow (elevation) so it stands out from the rows under it.
     */
    public void elevateHeaders(boolean elevateHeaders) {
        this.elevateHeaders = elevateHeaders;
        if (stickyHolder != null) {
            setElevation(stickyHolder.itemView);
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        // The parent may be detaching its children right now: hide the pinned copy, don't remove it.
        view.removeCallbacks(updateSticky);
        hideSticky();
        recyclerView = null;
        super.onDetachedFromWindow(view, recycler);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // The data may have changed: bind the pinned copy again.
        stickyPosition = RecyclerView.NO_POSITION;
        postUpdate();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        if (scrolled != 0) {
            postUpdate();
        }
        return scrolled;
    }

    private void postUpdate() {
        if (recyclerView != null) {
            recyclerView.removeCallbacks(updateSticky);
            recyclerView.post(updateSticky);
        }
    }

    @SuppressWarnings("unchecked")
    private void updateStickyHeader() {
        if (recyclerView == null || recyclerView.getAdapter() == null || getChildCount() == 0) {
            hideSticky();
            return;
        }
        List<?> data = headerHandler.getAdapterData();
        int first = findFirstVisibleItemPosition();
        int header = RecyclerView.NO_POSITION;
        for (int i = Math.min(first, data.size() - 1); i >= 0; i--) {
            if (data.get(i) instanceof StickyHeader) {
                header = i;
                break;
            }
        }
        View headerRow = header == RecyclerView.NO_POSITION ? null : findViewByPosition(header);
        if (header == RecyclerView.NO_POSITION || (headerRow != null && headerRow.getTop() >= 0)) {
            // No header above, or the header row itself is still fully in view.
            hideSticky();
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int viewType = adapter.getItemViewType(header);
        if (stickyHolder == null || stickyHolder.getItemViewType() != viewType
                || stickyHolder.itemView.getParent() != recyclerView.getParent()) {
            if (!(recyclerView.getParent() instanceof FrameLayout)) {
                return;
            }
            FrameLayout parent = (FrameLayout) recyclerView.getParent();
            if (stickyHolder != null && stickyHolder.itemView.getParent() == parent) {
                parent.removeView(stickyHolder.itemView);
            }
            stickyHolder = adapter.createViewHolder(recyclerView, viewType);
            parent.addView(stickyHolder.itemView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setElevation(stickyHolder.itemView);
            stickyPosition = RecyclerView.NO_POSITION;
        }
        if (stickyPosition != header) {
            adapter.onBindViewHolder(stickyHolder, header);
            stickyPosition = header;
        }
        stickyHolder.itemView.setVisibility(View.VISIBLE);
    }

    private void hideSticky() {
        if (stickyHolder != null) {
            stickyHolder.itemView.setVisibility(View.GONE);
        }
    }

    private void setElevation(View view) {
        float density = view.getResources().getDisplayMetrics().density;
        ViewCompat.setElevation(view, elevateHeaders ? 4 * density : 0);
    }
}

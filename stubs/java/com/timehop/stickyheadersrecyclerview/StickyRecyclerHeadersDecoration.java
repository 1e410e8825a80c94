// Stand-in for sticky-headers-recyclerview, on androidx RecyclerView: an ItemDecoration for a
// vertical list that leaves room above the first row of each header group and draws that group's
// header view there; the header of the group at the top of the list stays pinned to the top until
// the next group's header pushes it up. Header views are made and bound through the adapter and
// kept per header id. Written for this project from its callers; not the vendor's code.
package com.timehop.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter adapter;
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = adapter;
        // The stub registers its own observer, so header views are dropped on every data change;
        // with the library, the app must register an observer that calls invalidateHeaders itself.
        if (adapter instanceof RecyclerView.Adapter) {
            ((RecyclerView.Adapter<?>) adapter).registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    invalidateHeaders();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    invalidateHeaders();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    invalidateHeaders();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    invalidateHeaders();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    invalidateHeaders();
                }
            });
        }
    }

    /** Drops the cached header views, e.g. after the data changed. */
    public void invalidateHeaders() {
        headers.clear();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || !startsGroup(position)) {
            return;
        }
        // The space always goes above the row, because the stub handles vertical lists only; the
        // library also places headers beside rows in horizontal lists.
        outRect.top = headerView(parent, position).getHeight();
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int listTop = parent.getPaddingTop();
        boolean drewTop = false;

        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= adapter.getItemCount()) {
                continue;
            }
            long id = adapter.getHeaderId(position);
            if (id < 0) {
                continue;
            }
            boolean firstVisible = !drewTop;
            if (!firstVisible && !startsGroup(position)) {
                continue;
            }
            View header = headerView(parent, position);
            int top;
            if (firstVisible) {
                // The top group's header sticks to the top of the list ...
                top = Math.max(listTop, child.getTop() - header.getHeight());
                // ... until the first row of the next group comes up beneath it.
                View nextGroupChild = nextGroupStart(parent, i, id);
                if (nextGroupChild != null) {
                    View nextHeader = headerView(parent, parent.getChildAdapterPosition(nextGroupChild));
                    int nextHeaderTop = nextGroupChild.getTop() - nextHeader.getHeight();
                    top = Math.min(top, nextHeaderTop - header.getHeight());
                }
                drewTop = true;
            } else {
                top = child.getTop() - header.getHeight();
            }
            canvas.save();
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private View nextGroupStart(RecyclerView parent, int fromChild, long id) {
        for (int j = fromChild + 1; j < parent.getChildCount(); j++) {
            View next = parent.getChildAt(j);
            int pos = parent.getChildAdapterPosition(next);
            if (pos != RecyclerView.NO_POSITION && pos < adapter.getItemCount()) {
                long nextId = adapter.getHeaderId(pos);
                if (nextId >= 0 && nextId != id) {
                    return next;
                }
            }
        }
        return null;
    }

    private boolean startsGroup(int position) {
        if (position >= adapter.getItemCount()) {
            return false;
        }
        long id = adapter.getHeaderId(position);
        if (id < 0) {
            return false;
        }
        return position == 0 || adapter.getHeaderId(position - 1) != id;
    }

    @SuppressWarnings("unchecked")
    private View headerView(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View view = holder.itemView;
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int width = Math.max(0, parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight());
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    0, view.getLayoutParams().height);
            view.measure(widthSpec, childHeightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            if (width > 0) {
                headers.put(id, holder);
            }
        }
        return holder.itemView;
    }
}

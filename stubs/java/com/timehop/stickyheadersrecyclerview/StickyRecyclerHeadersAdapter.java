// Stand-in for sticky-headers-recyclerview (the served one is built on the old support
// RecyclerView): the adapter side, giving each row a header id and binding header views.
// Rows with the same header id share one header; a negative id means no header.
// Written for this project from its callers; not the vendor's code.
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}

/*
 * Feeds a RecyclerView grid from a cursor. The constructor turns a "w:h" text into a
 * height-per-width factor. onCreateViewHolder sizes each thumbnail from the grid's width and span
 * count. onBindViewHolder moves the cursor to the row and leaves filling the view to the hosting
 * activity's ItemBindingUtils. swapCursor replaces the rows and redraws, and the old cursor is not
 * closed here.
 */
package com.mivorio.dev620048.app720850;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the cursor's rows as grid items whose pictures keep a "width:height" ratio, each bound
 * through the activity's ItemBindingUtils.
 */
public class AspectRatioAdapter extends RecyclerView.Adapter<AspectRatioAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The context must be a MivorioRecyclerActivity; the constructor casts it and fails with
     * ClassCastException otherwise.
     */
    private final MivorioRecyclerActivity activity;
    private final float heightPerWidth;
    private Cursor cursor;

    public AspectRatioAdapter(Context context, String ratio) {
        this.activity = (MivorioRecyclerActivity) context;
        String[] parts = ratio.split(":");
        // The second part is divided by the first: "2:3" gives 3 / 2 = 1.5, so a thumb is one and
        // a half times as tall as it is wide. Text with no colon throws
        // ArrayIndexOutOfBoundsException.
        this.heightPerWidth = Float.parseFloat(parts[1]) / Float.parseFloat(parts[0]);
    }

    public void swapCursor(Cursor newCursor) {
        // Handing in the same cursor again does nothing, so there is no redraw.
        if (newCursor == cursor) return;
        cursor = newCursor;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
        RecyclerView.LayoutManager layoutManager = ((RecyclerView) parent).getLayoutManager();
        // A layout manager other than a grid counts as one span.
        int spans = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        // The parent's width is divided by the span count as integers, then scaled: 1080 px over 3
        // spans is 360, and 360 times 1.5 gives a thumb 540 px high.
        view.findViewById(R.id.thumb).getLayoutParams().height = (int) (parent.getWidth() / spans * heightPerWidth);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A missing cursor, or a row the cursor can't reach, leaves the holder as it was.
        if (cursor != null && cursor.moveToPosition(position)) {
            activity.getItemBindingUtils().bind(holder.itemView, cursor);
        }
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }
}

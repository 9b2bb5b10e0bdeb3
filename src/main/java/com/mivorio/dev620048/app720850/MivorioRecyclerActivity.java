/*
 * Builds the grid in onCreate, after the base class has set the layout. The span count comes from
 * the screen width and the subclass's limits, every item gets equal spacing in dp, and
 * createAdapter supplies the adapter. swapCursor later passes rows to that adapter, which must be
 * an AspectRatioAdapter.
 */
package com.mivorio.dev620048.app720850;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * A screen that shows its items in a grid: the spans and spacing come from the subclass's layout
 * values, the adapter from createAdapter, and the items from the cursor handed to swapCursor.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    private RecyclerView.Adapter adapter;

    protected abstract RecyclerView.Adapter createAdapter();

    public abstract ItemBindingUtils getItemBindingUtils();

    protected abstract float getDecorationSize();

    protected abstract int getDecorationType();

    protected abstract int getLayoutColumns();

    protected abstract boolean getLayoutMatchNaturalSpanSize();

    protected abstract float getLayoutMaxSpanSize();

    protected abstract int getLayoutMaxSpansLandscape();

    protected abstract int getLayoutMaxSpansPortrait();

    protected abstract float getLayoutMinSpanSize();

    protected abstract int getLayoutMinSpans();

    protected abstract int getLayoutStyle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout set by super.onCreate must contain R.id.recycler_view.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount()));
        // dp become pixels, cut to an int: 4 dp at density 2.75 gives 11 px.
        final int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getDecorationSize(),
                getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every side gets the spacing, so two neighbouring items stand twice the spacing
                // apart.
                outRect.set(spacing, spacing, spacing, spacing);
            }
        });
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * As many spans of at least getLayoutMinSpanSize dp as the screen's width holds, within the
     * minimum and the orientation's maximum.
     */
    int getSpanCount() {
        Configuration config = getResources().getConfiguration();
        int max = config.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? getLayoutMaxSpansLandscape() : getLayoutMaxSpansPortrait();
        // For example, a 411 dp wide screen with a 150 dp minimum fits 2 spans. A portrait maximum
        // of 3 keeps 2, and a minimum of 1 leaves 2. A screen too narrow for one span still gets
        // getLayoutMinSpans.
        int fitting = (int) (config.screenWidthDp / getLayoutMinSpanSize());
        return Math.max(getLayoutMinSpans(), Math.min(max, fitting));
    }

    /**
     * The cast throws ClassCastException if createAdapter returned any other adapter type.
     */
    protected void swapCursor(Cursor cursor) {
        ((AspectRatioAdapter) adapter).swapCursor(cursor);
    }
}

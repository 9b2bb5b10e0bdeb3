/*
 * Screen that shows a YouTube feed in a grid, set up entirely through YouTubeActivityBase
 * overrides. The feed URL and titles come from string resources, and the adapter is an
 * AspectRatioAdapter given "16:9". Grid, decoration and analytics values are fixed constants. A
 * SwipeRefreshLayout shows progress for the base class and turns a pull gesture into
 * refreshFeed(true).
 */
package com.mivorio.dev620048.app720850;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Youtube171266 extends YouTubeActivityBase {

    /**
     * Static, so one helper is shared by every instance; isParentReachable passes it this activity
     * and the string "material".
     */
    private static MivorioActivity.ActivityHelper themeHelper = new MivorioActivity.ActivityHelper();
    /**
     * Static and created on the first getItemBindingUtils call, so every instance of this screen
     * shares one GridBindingUtils.
     */
    private static GridBindingUtils itemBindingUtils;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Youtube171266_youtube_feed_url);
    }

    @Override
    protected final void hideProgress() {
        // Null when the layout has no swipe_container or it has not been looked up yet; progress
        // is then simply not shown.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected final void showProgress() {
        // The first refresh runs from the base onCreate, before onCreate below looks the view up.
        if (refreshLayout == null) refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new AspectRatioAdapter(this, "16:9");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Youtube171266_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "YouTube";
    }

    @Override
    protected float getDecorationSize() {
        return 4;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        if (itemBindingUtils == null) {
            itemBindingUtils = new GridBindingUtils();
        }
        return itemBindingUtils;
    }

    /**
     * Grid settings handed to the base class: 4 columns and minimum spans, at most 4 spans in
     * portrait and 5 in landscape, minimum span size 180 and maximum 0. Their units are set by the
     * base class.
     */
    @Override
    protected int getLayoutColumns() {
        return 4;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0;
    }

    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }

    @Override
    protected int getLayoutMaxSpansPortrait() {
        return 4;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        return 180;
    }

    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }

    @Override
    protected int getLayoutStyle() {
        return 0;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return themeHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Youtube171266_activity_title);

        // Looked up again even if showProgress already set it, so the refresh listener is attached
        // either way.
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    refreshFeed(true);
                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds this screen's menu items first, then returns whatever the base class returns for
        // the same menu.
        getMenuInflater().inflate(R.menu.youtube_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)  {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void setContentView() {
        // This layout supplies swipe_container; without it, progress calls do nothing and no
        // refresh listener is attached.
        setContentView(R.layout.youtube_main);
    }

}

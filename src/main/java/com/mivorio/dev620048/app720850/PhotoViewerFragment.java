/*
 * Shows one gallery photo with its title and caption. newInstance packs the texts and the caption
 * state into the arguments, which outlive recreation. The ImageLoader is only a field and is
 * rebuilt when missing. setCaptionsVisible writes the state back into the arguments, so a view
 * built later starts as last asked, and moves the panel now if the view exists.
 */
package com.mivorio.dev620048.app720850;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One gallery page: the photo from the assets, and its title and caption in a SlidingPanel.
 */
public class PhotoViewerFragment extends Fragment {

    private ImageLoader imageLoader;
    private SlidingPanel captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionsShown, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString("assetPath", assetPath);
        args.putString("title", title);
        args.putString("caption", caption);
        args.putBoolean("captionsShown", captionsShown);
        fragment.setArguments(args);
        // Kept outside the arguments, so it is null in a fragment the system recreates.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString("caption"));
        captionPanel = (SlidingPanel) view.findViewById(R.id.caption_panel);
        // The panel is set to its stored state without sliding, so a rebuilt page does not animate
        // into place.
        captionPanel.setPanelShown(args.getBoolean("captionsShown"), false);

        final ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // A page that the pager restored has lost its loader with the old activity.
        if (imageLoader == null) imageLoader = ImageLoader.create(getActivity());
        // The callback writes into this page's ImageView when the bitmap arrives.
        imageLoader.load(args.getString("assetPath"), new ImageLoader.ImageCallback() {
            @Override
            public void onBitmapLoaded(BitmapDrawable drawable) {
                photo.setImageDrawable(drawable);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view, so a call to setCaptionsVisible while no view exists only records
        // the state.
        captionPanel = null;
    }

    /**
     * Shows or hides the caption panel, sliding it when asked to.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // getArguments is non-null here only for fragments made through newInstance.
        getArguments().putBoolean("captionsShown", visible);
        if (captionPanel != null) {
            captionPanel.setPanelShown(visible, animate);
        }
    }
}

/*
 * Fills a recycled grid item from the current cursor row. It sets the title text, loads the
 * thumbnail URL into a ColorFilterTarget through Glide, and makes a tap open the row's video on
 * YouTube.
 */
package com.mivorio.dev620048.app720850;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Binds a video to a grid item: its title, its thumbnail through Glide, and a tap that opens it.
 */
public class GridBindingUtils implements ItemBindingUtils {

    @Override
    public void bind(View itemView, Cursor cursor) {
        ((TextView) itemView.findViewById(R.id.title)).setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        ImageView thumb = (ImageView) itemView.findViewById(R.id.thumb);
        Glide.with(itemView.getContext()).load(cursor.getString(cursor.getColumnIndexOrThrow("thumb")))
                .into(new ColorFilterTarget(thumb, null));
        final String videoId = cursor.getString(cursor.getColumnIndexOrThrow("video_id"));
        // The listener is replaced on every bind, so a recycled view opens the video of the row it
        // now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com/watch?v=" + videoId)));
            }
        });
    }
}

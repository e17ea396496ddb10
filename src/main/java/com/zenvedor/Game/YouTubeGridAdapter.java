/*
 * Adapts a cursor of entries rows to a RecyclerView. swapCursor replaces the data and redraws
 * everything. onCreateViewHolder inflates one cell per holder. onBindViewHolder moves the cursor
 * to the row, stores the row's video id in the holder, and hands the view, the cursor and a
 * placeholder to the screen's bindings. The click handler reads the id stored by the latest bind,
 * so a recycled holder opens the video it currently shows.
 */
package com.zenvedor.Game;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the rows of the entries cursor in the given item layout, bound by the screen's
 * ItemBindingUtils. Until its thumbnail arrives a row shows a grey placeholder of the given aspect
 * ("16:9"). A tap opens the video.
 */
public class YouTubeGridAdapter extends RecyclerView.Adapter<YouTubeGridAdapter.ViewHolder> {

    static final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        String videoId;

        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Opens the watch page through an ACTION_VIEW intent on its https URL, using the id
            // set in the latest bind.
            v.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.youtube.com/watch?v=" + videoId)));
        }
    }

    private final Context context;
    private final int itemLayout;
    private final int aspectWidth;
    private final int aspectHeight;
    private final ItemBindingUtils bindings;
    private Cursor cursor;

    public YouTubeGridAdapter(Context context, int itemLayout, String aspect) {
        this.context = context;
        this.itemLayout = itemLayout;
        // aspect must be two integers joined by a colon: "16:9" gives width 16 and height 9, which
        // become the placeholder's size. A string without a colon, or with a non-number, throws
        // here.
        String[] sides = aspect.split(":");
        aspectWidth = Integer.parseInt(sides[0]);
        aspectHeight = Integer.parseInt(sides[1]);
        // The context must be an AndromoRecyclerActivity; any other context fails this cast at
        // construction.
        bindings = ((AndromoRecyclerActivity) context).getItemBindingUtils();
    }

    /**
     * Shows the new cursor. The old one is not closed: the CursorLoader that delivered it does.
     */
    public void swapCursor(Cursor newCursor) {
        cursor = newCursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With no cursor yet, the grid is empty rather than failing.
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        cursor.moveToPosition(position);
        holder.videoId = cursor.getString(cursor.getColumnIndexOrThrow("video_id"));
        GradientDrawable placeholder = new GradientDrawable();
        placeholder.setColor(0xFFBDBDBD);
        placeholder.setSize(aspectWidth, aspectHeight);
        bindings.bind(holder.itemView, cursor, placeholder);
    }
}

/*
 * Binds a cursor row to an item view by pairing columns[i] with viewIds[i]. The view found for
 * each id decides the binding: an ImageView loads the value as an image URL, and a TextView shows
 * the text, with the pubdate column formatted as a local date. The two arrays must have the same
 * length and matching order.
 */
package com.zenvedor.Game;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.util.Date;

/**
 * Binds the columns of one entry row to the views of an item layout: the thumb URL to an
 * ImageView through Picasso, pubdate as a date, any other column as text. A view the layout
 * lacks is skipped.
 */
public abstract class ItemBindingUtils {
    private final String[] columns;
    private final int[] viewIds;

    protected ItemBindingUtils(String[] columns, int[] viewIds) {
        this.columns = columns;
        this.viewIds = viewIds;
    }

    public void bind(View itemView, Cursor cursor, Drawable placeholder) {
        for (int i = 0; i < columns.length; i++) {
            // findViewById may return null, which fails both instanceof tests, so that column is
            // skipped.
            View view = itemView.findViewById(viewIds[i]);
            // A column missing from the cursor throws IllegalArgumentException, even when its view
            // is absent.
            String value = cursor.getString(cursor.getColumnIndexOrThrow(columns[i]));
            if (view instanceof ImageView) {
                // Picasso refuses an empty path; null shows the placeholder.
                Picasso.with(view.getContext()).load(TextUtils.isEmpty(value) ? null : value)
                        .placeholder(placeholder).into((ImageView) view);
            } else if (view instanceof TextView) {
                ((TextView) view).setText("pubdate".equals(columns[i]) ? formatDate(value) : value);
            }
        }
    }

    private static String formatDate(String timestamp) {
        Date date = timestamp == null ? null : TimeUtils.parse(timestamp);
        // Text that doesn't parse is shown as it is; e.g. "2015-03-04T10:00:00Z" becomes a date in
        // the device's default locale and time zone.
        return date == null ? timestamp : DateFormat.getDateInstance().format(date);
    }
}

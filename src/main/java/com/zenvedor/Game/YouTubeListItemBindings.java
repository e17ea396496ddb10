/*
 * Pairs the four entries columns with views by array index, so both arrays must keep the same
 * order and length.
 */
package com.zenvedor.Game;

/**
 * A list row: the thumbnail, the title, the description and the date.
 */
public class YouTubeListItemBindings extends ItemBindingUtils {
    public YouTubeListItemBindings() {
        super(new String[] {"thumb", "title", "description", "pubdate"},
                new int[] {R.id.thumbnail, R.id.title, R.id.description, R.id.date});
    }
}

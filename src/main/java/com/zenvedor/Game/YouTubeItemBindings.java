/*
 * Pairs columns with views by array index: thumb with thumbnail, title with title.
 */
package com.zenvedor.Game;

/**
 * A grid cell: the thumbnail and the title.
 */
public class YouTubeItemBindings extends ItemBindingUtils {
    public YouTubeItemBindings() {
        super(new String[] {"thumb", "title"}, new int[] {R.id.thumbnail, R.id.title});
    }
}

/*
 * A layout that uses its first draw to record the canvas's maximum bitmap width and height in
 * TextureLimits. The constructors turn drawing on so that onDraw runs, and onDraw turns it off
 * again.
 */
package com.zenvedor.Game;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default, so without this the size would never be recorded.
        this.setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setWillNotDraw(false);
    }

    // Records the canvas's maximum bitmap size once, then stops drawing.
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only a hardware-accelerated canvas on API 14 or later is measured; otherwise the
        // TextureLimits fields are left as they were.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
            TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
            TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
        }

        // Drawing stops after the first pass even if nothing was recorded.
        this.setWillNotDraw(true);
    }
}

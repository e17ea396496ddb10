/*
 * Two shared fields that ImageLoadTask reads when choosing a sample size; a field left at zero is
 * skipped in that check.
 */
package com.zenvedor.Game;

/**
 * The largest bitmap the hardware canvas accepts, as MaxTextureSizeLinearLayout records it. Zero
 * until then, which means no limit is known.
 */
public final class TextureLimits {
    public static int maxBitmapWidth = 0;
    public static int maxBitmapHeight = 0;
}

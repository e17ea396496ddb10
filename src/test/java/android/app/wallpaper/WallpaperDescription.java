package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which SDK 35 lacks,
 * so WallpaperManager can't load in a test without it. Only the name is needed.
 */
public final class WallpaperDescription {
}

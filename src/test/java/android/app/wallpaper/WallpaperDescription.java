package android.app.wallpaper;

/**
 * Host fix, not app code: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class,
 * which SDK 35 lacks, so WallpaperManager cannot load on SDK 35 without it. Nothing uses it.
 */
public final class WallpaperDescription {
}

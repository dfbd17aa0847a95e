package android.app.wallpaper;

/**
 * Host gap: Robolectric 4.18's ShadowWallpaperManager names this API 36 type in its members, while the android-all
 * the tests run on is API 35, so WallpaperManager (Context.setWallpaper) cannot load without it. Only the type is needed.
 */
public final class WallpaperDescription {
}

/*
 * Robolectric tests that drive the gallery index and detail screens against the bundled photo
 * assets. They check thumbnails, paging, captions, sharing through the asset provider, and each
 * wallpaper path. The await helper idles the main looper between short sleeps, so background image
 * loads can post their results. Static state such as the image cache and TextureLimits is shared
 * across tests, so the one test that changes the texture limit resets it before asserting.
 */
package com.zenvedor.Game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import mediastore.MediaStoreStandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Asset folder the tests read photo_1.jpg to photo_3.jpg from.
     */
    private static final String DIR = "Gallery162430/gallery_830296_695047_162430/";
    /**
     * Prefix of every share URI; the asset path is appended to it unchanged.
     */
    private static final String PROVIDER = "content://com.zenvedor.Game.provider.FileAssetProvider/";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the condition holds, giving the AsyncTasks time to finish. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, before the final assert fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling runs posted callbacks, such as a finished load delivering its drawable to the
            // view.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static ActivityController<Gallery162430_Content> detail(int position) {
        // index_position is the extra the detail screen opens at; setup runs create, start and
        // resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery162430_Content.class)
                .putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery162430_Content.class, intent).setup();
    }

    private static View page(Gallery162430_Content activity) {
        // Finds the current page's fragment through the adapter's fragmentRefs and returns its
        // root view.
        return activity.pagerAdapter.fragmentRefs.get(activity.viewPager.getCurrentItem()).get().getView();
    }

    private static Intent chosen(Intent chooser, String action) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share and wallpaper both wrap their intent in a chooser, so the real intent sits in
        // EXTRA_INTENT.
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    @Test
    public void gridShowsOneDecodedThumbnailPerIndexFile() throws Exception {
        Gallery162430 activity = Robolectric.buildActivity(Gallery162430.class).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // Three index entries give three cells, all laid out by setup.
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView thumb = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            // Thumbnails arrive after a background decode, so each one is awaited.
            await(() -> thumb.getDrawable() != null);
            // Cells must be square.
            assertEquals(thumb.getLayoutParams().width, thumb.getLayoutParams().height);
            BitmapDrawable image = (BitmapDrawable) thumb.getDrawable();
            // The view must show the very instance the cache holds, not a second decode.
            assertSame(image, ImageCache.getInstance(activity).getDrawable(DIR + "photo_" + (i + 1) + ".jpg", null));
            assertEquals(64, image.getBitmap().getWidth());
            // red, green, blue in the arrays' order
            int pixel = image.getBitmap().getPixel(10, 10);
            // For i = 1 (green), this requires green above 120 and both blue and red below 60; the
            // modulo walks the two other channels.
            int[] rgb = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
            assertTrue(rgb[i] > 120 && rgb[(i + 1) % 3] < 60 && rgb[(i + 2) % 3] < 60);
        }
        // A recorded texture limit halves the decode until it fits.
        TextureLimits.maxBitmapWidth = 32;
        ImageView view = new ImageView(activity);
        view.setTag(DIR + "photo_1.jpg");
        new ImageLoadTask(view, DIR + "photo_1.jpg").execute();
        await(() -> view.getDrawable() != null);
        // Reset before asserting, so a failed check can't leave the 32-pixel limit set for later
        // tests.
        TextureLimits.maxBitmapWidth = 0;
        // The 64-pixel photo halved once is 32 pixels wide.
        assertEquals(32, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void tapOpensDetailAtThatPhotoAndCaptionStateSurvives() throws Exception {
        Gallery162430 index = Robolectric.buildActivity(Gallery162430.class).setup().get();
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(1).performClick();
        // Clicking the second cell starts the detail screen with position 1.
        Intent opened = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery162430_Content.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("index_position", -1));

        ActivityController<Gallery162430_Content> controller =
                Robolectric.buildActivity(Gallery162430_Content.class, opened).setup();
        Gallery162430_Content activity = controller.get();
        // The pager opens at that position, on the green photo's title and caption.
        assertEquals(1, activity.viewPager.getCurrentItem());
        View page = page(activity);
        assertEquals("Green", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A green placeholder photo.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        await(() -> photo.getDrawable() != null);
        assertSame(photo.getDrawable(), ImageCache.getInstance(activity).getDrawable(DIR + "photo_2.jpg", null));
        // captionsEnabled is false: captions start hidden and their menu item is gone
        assertEquals(View.GONE, page.findViewById(R.id.caption_panel).getVisibility());
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));

        // arrowScroll moves one page right, to the blue photo at position 2.
        activity.viewPager.arrowScroll(View.FOCUS_RIGHT);
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals("Blue", ((TextView) page(activity).findViewById(R.id.title)).getText().toString());

        // The screen handles the captions id even though the item is absent from its menu;
        // handling it shows the caption panel.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, page(activity).findViewById(R.id.caption_panel).getVisibility());
        // recreate saves and restores state. The panel on another page is still visible
        // afterwards, so caption visibility is kept for the whole screen, not per page.
        activity = controller.recreate().get();
        activity.viewPager.setCurrentItem(0, false);
        assertEquals(View.VISIBLE, page(activity).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void shareSendsTheProviderUriThatOpensThePhoto() throws Exception {
        // Position 2 shares photo_3.jpg.
        Gallery162430_Content activity = detail(2).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        Intent send = chosen(shadowOf(app).getNextStartedActivity(), Intent.ACTION_SEND);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(PROVIDER + DIR + "photo_3.jpg", uri.toString());
        // On the detail screen the context item with id 0 shares the same URI as the options menu.
        // On the index, item id 2 is expected to give that photo too.
        assertTrue(activity.onContextItemSelected(new RoboMenu(activity).add(3, 0, 0, "Share")));
        assertEquals(uri, chosen(shadowOf(app).getNextStartedActivity(), Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));
        Gallery162430 index = Robolectric.buildActivity(Gallery162430.class).setup().get();
        assertTrue(index.onContextItemSelected(new RoboMenu(index).add(3, 2, 0, "Share")));
        assertEquals(uri, chosen(shadowOf(app).getNextStartedActivity(), Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));

        byte[] photo;
        try (InputStream in = app.getAssets().open(DIR + "photo_3.jpg")) {
            photo = in.readAllBytes();
        }
        // Reading back through the resolver must return the asset's exact bytes.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(photo, in.readAllBytes());
        }
        // The query must report the OpenableColumns name and size that receiving apps read.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_3.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The provider must declare grantUriPermissions so the share can grant the receiver read
        // access.
        assertTrue(app.getPackageManager().resolveContentProvider(uri.getAuthority(), 0).grantUriPermissions);
    }

    @Test
    public void wallpaperAsksPermissionCopiesPhotoAndFallsBackToWallpaperManager() throws Exception {
        // Registers MediaStoreStandIn under the MediaStore authority, so the row the screen
        // inserts can be checked through its paths list.
        MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        Gallery162430_Content activity = detail(0).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 2 is handed back below in onRequestPermissionsResult.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(app).getNextStartedActivity(); // the permission dialog

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is granted both in the shadow and through the callback, so the copy goes
        // ahead.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // The first copy is wallpaper.jpg in a subfolder of the public Pictures directory.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Ben Super 10");
        File copy = new File(dir, "wallpaper.jpg");
        try (InputStream in = app.getAssets().open(DIR + "photo_1.jpg")) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
        Intent attach = chosen(shadowOf(app).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);
        assertEquals("image/*", attach.getType());
        // The attach intent's data ends in the row id. Ids start at 1, so id minus one indexes
        // paths, and that path must be the copy.
        assertEquals(copy.getAbsolutePath(), media.paths.get(Integer.parseInt(attach.getData().getLastPathSegment()) - 1));

        Gallery162430 index = Robolectric.buildActivity(Gallery162430.class).setup().get();
        MenuItem wallpaper = new RoboMenu(index).add(1, 1, 0, "Set as wallpaper");
        assertTrue(index.onContextItemSelected(wallpaper));
        // Because wallpaper.jpg already exists, the second copy is named wallpaper1.jpg instead of
        // overwriting it.
        assertTrue(new File(dir, "wallpaper1.jpg").exists());
        chosen(shadowOf(app).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);

        // Nothing takes the chooser: the photo goes straight to WallpaperManager.
        shadowOf(app).checkActivities(true);
        assertTrue(index.onContextItemSelected(wallpaper));
        // Sending WALLPAPER_CHANGED and idling the looper lets the screen show its confirmation
        // toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set.", ShadowToast.getTextOfLatestToast());

        // No chooser starts, but an app takes SET_WALLPAPER: that app opens.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), new ResolveInfo());
        assertTrue(index.onContextItemSelected(wallpaper));
        // Once SET_WALLPAPER resolves, that intent is started directly.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void unboundPositionFallsThroughAndOutOfRangeSharesNothing() throws Exception {
        Gallery162430 index = Robolectric.buildActivity(Gallery162430.class).setup().get();
        // Item id -1 is not handled: the call returns false and nothing starts.
        assertFalse(index.onContextItemSelected(new RoboMenu(index).add(3, -1, 0, "Share")));
        assertNull(shadowOf(app).getNextStartedActivity());
        Gallery162430_Content activity = detail(0).get();
        java.lang.reflect.Method share = Gallery162430_Content.class.getDeclaredMethod("createShareIntent", int.class);
        share.setAccessible(true);
        // Position 3 is past the last photo, so createShareIntent returns null; setAccessible lets
        // the test call it whatever its access.
        assertNull(share.invoke(activity, 3));
    }
}

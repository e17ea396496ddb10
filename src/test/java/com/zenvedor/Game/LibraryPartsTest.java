/*
 * Exercises the app's custom views and helpers under Robolectric: aspect-ratio and tinted image
 * views, sliding panels, texture limit recording, feed teardown, column grids, the item store
 * pool, the parcelable audio item, a flag helper, and the Glide module with its clearing target.
 * The private helpers build a set-up Activity, advance the main looper's clock, make exact measure
 * specs and build an AspectRatioImageView holding a 100x50 bitmap. Some checks touch static state:
 * the TextureLimits fields are zeroed again after use, and the large-screen qualifier is set only
 * at the very end of the first test.
 */
package com.zenvedor.Game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.view.animation.*;
import android.widget.*;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.*;
import com.bumptech.glide.request.Request;
import com.zenvedor.Game.ads.AdPosition;
import java.lang.reflect.*;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    /**
     * Builds and fully sets up a plain Activity, which serves as a Context and as a host for
     * content views.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Advances Robolectric's main looper clock by the given seconds and runs every task that falls
     * due in that span. This is how delayed hides and animations are allowed to finish.
     */
    private static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * An EXACTLY spec forces the view to take this size in that dimension.
     */
    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    /** A 100x50 bitmap in a view given adjust, target_view, width_ratio, height_ratio. */
    private static AspectRatioImageView ratioView(Activity activity, String... attrs) {
        // attrs are applied by position to ids: one string sets only adjust, and four set all of
        // them. At most four may be given.
        var set = Robolectric.buildAttributeSet();
        int[] ids = {R.attr.adjust, R.attr.target_view, R.attr.width_ratio, R.attr.height_ratio};
        for (int i = 0; i < attrs.length; i++) set.addAttribute(ids[i], attrs[i]);
        AspectRatioImageView view = new AspectRatioImageView(activity, set.build());
        // The 100x50 bitmap gives the 2:1 intrinsic ratio that every measure check below relies
        // on.
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));
        return view;
    }

    /**
     * Returns the span count that a ColumnGridLayoutManager built with 3 settles on once its
     * RecyclerView is laid out at twice the screen width.
     */
    private static int spansOfGridTwiceScreenWide() {
        Activity activity = activity();
        RecyclerView recycler = new RecyclerView(activity);
        ColumnGridLayoutManager grid = new ColumnGridLayoutManager(activity, 3);
        recycler.setLayoutManager(grid);
        FrameLayout frame = new FrameLayout(activity);
        // A height of -1 is MATCH_PARENT.
        frame.addView(recycler, new FrameLayout.LayoutParams(2 * ScreenUtils.getScreenWidth(activity), -1));
        activity.setContentView(frame);
        idleFor(1);
        frame.removeView(recycler); // a reattached grid keeps its count
        frame.addView(recycler, new FrameLayout.LayoutParams(2 * ScreenUtils.getScreenWidth(activity), -1));
        idleFor(1);
        return grid.getSpanCount();
    }

    @Test
    public void viewsSizeTintSlideRecordLimitsDetachAndPickColumns() {
        Activity activity = activity(); // the YouTube grid item adjusts its thumbnail's height
        View item = LayoutInflater.from(activity).inflate(R.layout.grid_wide_title_auto_01, null);
        ImageView thumb = item.findViewById(R.id.thumbnail);
        thumb.setImageDrawable(ratioView(activity).getDrawable());
        // The height spec 0 is UNSPECIFIED with size 0, so the thumbnail chooses its own height.
        // At a width of 200 with the 2:1 bitmap, that height is 100.
        item.measure(exactly(200), 0);
        assertEquals(100, thumb.getMeasuredHeight());
        // With adjust set to height, the measured width becomes 120, twice the exact 60 height.
        // The bitmap ratio decides the width, not the 500 that was offered.
        ImageView byHeight = ratioView(activity, "height");
        byHeight.measure(exactly(500), exactly(60));
        assertEquals(120, byHeight.getMeasuredWidth());
        // This view has adjust width|height, target_view R.id.recycler and both ratios at 0.5. The
        // loop measures it inside a 400x400 ancestor, first while the ancestor has no id and then
        // once it carries R.id.recycler.
        ImageView both = ratioView(activity, "width|height", "@id/recycler", "0.5", "0.5");
        FrameLayout ancestor = new FrameLayout(activity);
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
        ancestor.addView(both);
        for (int id : new int[] {View.NO_ID, R.id.recycler}) {
            ancestor.setId(id);
            both.measure(exactly(300), exactly(300));
            // With no matching ancestor, a width of 300 gives 300x150 from the bitmap ratio. Once
            // the ancestor has the target id, half of its 400 width (200) is used, and the height
            // follows at 100.
            assertEquals(id == View.NO_ID ? "300x150" : "200x100",
                    both.getMeasuredWidth() + "x" + both.getMeasuredHeight());
        }

        ImageView tinted = new TintableImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tint, "@color/abc_secondary_text_material_light").build());
        // The tint is a color state list applied as an SRC_IN filter. The first pass expects the
        // enabled color; setEnabled(false) at the end of that pass makes the second pass expect
        // the disabled color.
        for (int color : new int[] {R.color.secondary_text_default_material_light,
                R.color.secondary_text_disabled_material_light}) {
            assertEquals(new PorterDuffColorFilter(activity.getColor(color), PorterDuff.Mode.SRC_IN),
                    tinted.getColorFilter());
            tinted.setEnabled(false);
        }

        // The duration attribute of 120 becomes the length of the slide-out animation, checked
        // later through out.getDuration().
        SlidingPanel panel = new SlidingPanel(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.duration, "120").build());
        panel.addView(new TextView(activity));
        panel.setVisibility(View.GONE);
        RelativeLayout page = new RelativeLayout(activity);
        page.addView(panel);
        activity.setContentView(page);
        // Sliding in makes the GONE panel visible at once and gives it an ALIGN_PARENT_BOTTOM
        // rule, which is why its parent must be a RelativeLayout.
        panel.slide(true, true);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(RelativeLayout.TRUE,
                ((RelativeLayout.LayoutParams) panel.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        idleFor(1);
        // Sliding out starts an AnimationSet whose first member fades. The panel stays VISIBLE
        // while that runs and turns GONE only after the clock moves on a second.
        panel.slide(false, true);
        AnimationSet out = (AnimationSet) panel.getAnimation();
        assertEquals(120, out.getDuration());
        assertTrue(out.getAnimations().get(0) instanceof AlphaAnimation);
        assertEquals(View.VISIBLE, panel.getVisibility());
        idleFor(1);
        assertEquals(View.GONE, panel.getVisibility());

        // Zeroing both static limits lets the draws below record fresh values. After draws
        // reporting 4096x2048 and then 8192x4096, the fields still hold the first pair, so a
        // recorded limit is kept.
        TextureLimits.maxBitmapWidth = TextureLimits.maxBitmapHeight = 0;
        FrameLayout window = new FrameLayout(activity);
        LayoutInflater.from(activity).inflate(R.layout.photo_main, window);
        window.measure(exactly(100), exactly(100));
        window.layout(0, 0, 100, 100);
        for (int limit : new int[] {4096, 8192}) {
            // This Canvas claims hardware acceleration and the given maximum bitmap size. Drawing
            // the photo_main layout into it is what sets TextureLimits.
            window.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
                @Override public boolean isHardwareAccelerated() { return true; }
                @Override public int getMaximumBitmapWidth() { return limit; }
                @Override public int getMaximumBitmapHeight() { return limit / 2; }
            });
        }
        assertEquals("4096x2048", TextureLimits.maxBitmapWidth + "x" + TextureLimits.maxBitmapHeight);
        TextureLimits.maxBitmapWidth = TextureLimits.maxBitmapHeight = 0; // no cap for later tests

        // After the feed activity is paused, stopped and destroyed, its RecyclerView must hold no
        // adapter, which shows that teardown detaches it.
        var feed = Robolectric.buildActivity(Youtube174945.class).setup();
        RecyclerView recycler = feed.get().findViewById(R.id.recycler);
        assertNotNull(recycler.getAdapter());
        feed.pause().stop().destroy();
        assertNull(recycler.getAdapter());

        // At normal size, a grid twice the screen width keeps the 3 columns it was built with.
        // With the large qualifier added, the same width gives 6.
        assertEquals(3, spansOfGridTwiceScreenWide());
        // +large appends a qualifier to the current configuration, and it stays in place for the
        // rest of this test.
        RuntimeEnvironment.setQualifiers("+large");
        assertEquals(6, spansOfGridTwiceScreenWide());
    }

    @Test
    public void slidePanelShowsItsViewAndAutoHidesItUpOrDown() {
        Activity activity = activity();
        FrameLayout container = new FrameLayout(activity);
        // An anonymous SlidePanel whose view creation always succeeds, which always asks to be
        // shown, and which inflates index_grid_entry.
        SlidePanel panel = new SlidePanel() {
            @Override protected boolean onViewCreated(Activity a, View view) { return true; }
            @Override protected boolean shouldShow() { return true; }
            @Override protected int getLayoutResId() { return R.layout.index_grid_entry; }
        };
        // show returns false for a null activity or a null container. Given both, it returns true
        // and adds the inflated view as the container's first child.
        assertFalse(panel.show(null, container, AdPosition.DOWN));
        assertFalse(panel.show(activity, null, AdPosition.DOWN));
        assertTrue(panel.show(activity, container, AdPosition.DOWN));
        // Before the settings flag is written, 30 seconds pass with no animation started, so the
        // view is not hidden automatically.
        idleFor(30);
        assertEquals(0, shadowOf(container.getChildAt(0)).getAnimations().size());
        // With flag set to 12 in these preferences, every position in the loop below expects its
        // hide to start at the 20-second mark.
        activity.getSharedPreferences("com.zenvedor.Game.AppSettings", 0).edit().putInt("flag", 12).commit();
        for (AdPosition position : AdPosition.values()) {
            container.removeAllViews();
            assertTrue(panel.show(activity, container, position));
            View view = container.getChildAt(0);
            // Nothing has started after 19 seconds; the next second crosses 20 seconds, when the
            // hide animation begins.
            idleFor(19);
            assertEquals(0, shadowOf(view).getAnimations().size());
            idleFor(1); // Robolectric runs a started view animation to its end
            List<Animation> slides = shadowOf(view).getAnimations();
            // NONE starts no animation. Every other position gets exactly one slide and ends GONE.
            assertEquals(position == AdPosition.NONE ? 0 : 1, slides.size());
            if (position == AdPosition.NONE) continue;
            assertEquals(View.GONE, view.getVisibility());
            Transformation end = new Transformation();
            float[] matrix = new float[9];
            // Initializing with a 10x10 view and parent makes a full-height shift equal 10. The
            // translation is read 500 ms after the slide starts: +10 for DOWN and -10 for the
            // other positions.
            slides.get(0).initialize(10, 10, 10, 10);
            slides.get(0).getTransformation(slides.get(0).getStartTime() + 500, end);
            end.getMatrix().getValues(matrix);
            assertEquals(position == AdPosition.DOWN ? 10 : -10, matrix[Matrix.MTRANS_Y], 0.01f);
        }
    }

    @Test
    public void itemStoresKeepTheirItemsAndPoolsObtainGrowAndRecycleThem() {
        StoreItem a = new StoreItem() { @Override public String toString() { return "a"; } };
        StoreItem b = new StoreItem() { };
        // A store with 4 slots. The puts at -1 and 4 leave no trace and put(3, null) leaves slot 3
        // empty, so toString runs only through slot 2, and the store later equals one that
        // received only put(2, a).
        SparseItemStore store = new SparseItemStore(4);
        assertNull(store.get(0));
        store.put(-1, a);
        store.put(4, a);
        store.put(2, a);
        store.put(3, null);
        assertSame(a, store.get(2));
        assertEquals("com.zenvedor.Game.SparseItemStore{0:null, 1:null, 2:a}", store.toString());
        SparseItemStore same = new SparseItemStore(4);
        same.put(2, a);
        // equals and hashCode compare contents, so two stores holding a at slot 2 match. Adding b
        // at slot 1 breaks the match.
        assertEquals(store, same);
        assertEquals(store.hashCode(), same.hashCode());
        same.put(1, b);
        assertNotEquals(store, same);

        // The constructor arguments 10, 4 and 5 are used as they stand. After the range 6 to 6 is
        // ensured, position 3 gets a store whose size field reads 5 after puts at 4 and 5.
        ItemStorePool dense = new ItemStorePool(10, 4, 5);
        dense.ensureCapacity(6, 6);
        SparseItemStore third = dense.obtain(3);
        third.put(4, a);
        third.put(5, a);
        assertEquals(5, third.size);
        // Widening the range to 9 keeps the same store for position 3. Position 11 gets a
        // different store.
        dense.ensureCapacity(9, 9);
        assertSame(third, dense.obtain(3));
        assertNotSame(third, dense.obtain(11));

        ItemStorePool sparse = new ItemStorePool(2, 4, 5); // 4 slots shared by 100 positions
        sparse.ensureCapacity(0, 100);
        // In this pool, positions 5 and 9 share one store, so a put made through one is visible
        // through the other. Once b is put at 1, the a stored at 0 is gone.
        SparseItemStore fifth = sparse.obtain(5);
        fifth.put(0, a);
        assertSame(fifth, sparse.obtain(9));
        fifth.put(1, b);
        assertNull(fifth.get(0));
        // Moving the range start to 6 keeps position 9 on the same store with b still in place,
        // while position 13 maps to another store.
        sparse.ensureCapacity(6, 100);
        assertSame(fifth, sparse.obtain(9));
        assertSame(b, fifth.get(1));
        assertNotSame(fifth, sparse.obtain(13));
    }

    @Test
    public void audioItemRoundTripsThroughAParcelAndFlag8IsBit3() {
        Parcel parcel = Parcel.obtain();
        // writeTypedArray writes a length, then a presence marker and the contents for each
        // element. createTypedArray must consume exactly those bytes for the trailing 42 to read
        // back.
        parcel.writeTypedArray(new AudioItem[] {new AudioItem((byte) 0)}, 0);
        parcel.writeInt(42);
        parcel.setDataPosition(0);
        AudioItem[] read = parcel.createTypedArray(AudioItem.CREATOR);
        assertTrue(read.length == 1 && read[0] instanceof AudioItem);
        assertEquals(42, parcel.readInt());

        // 8, 12 (8+4) and 0xff all contain 8, while 0, 4, 7 (4+2+1) and 16 do not, so only bit 3
        // decides the result.
        for (int flags : new int[] {8, 12, 0xff}) assertTrue(FlagUtils.hasFlag8(flags));
        for (int flags : new int[] {0, 4, 7, 16}) assertFalse(FlagUtils.hasFlag8(flags));
    }

    @Test
    public void glideAppliesTheManifestModuleAndClearsTheHeldRequest() throws Exception {
        // ManifestParser collects the GlideModule entries declared in the application's manifest
        // metadata; exactly one, a GlideConfiguration, must be present.
        List<GlideModule> modules = new ManifestParser(RuntimeEnvironment.getApplication()).parse();
        assertTrue(modules.size() == 1 && modules.get(0) instanceof GlideConfiguration);
        // getDecodeFormat is read by reflection with setAccessible, giving the format that the
        // module set on the Glide singleton.
        Method format = Glide.class.getDeclaredMethod("getDecodeFormat");
        format.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, format.invoke(Glide.get(RuntimeEnvironment.getApplication())));

        List<String> calls = new ArrayList<>();
        // A dynamic proxy Request records the name of each method called on it. Glide.clear must
        // call only clear, and the holder must then hold no request, so ClearingTarget stores its
        // request in the RequestHolder and drops it on clear.
        Request request = (Request) Proxy.newProxyInstance(Request.class.getClassLoader(),
                new Class<?>[] {Request.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        RequestHolder holder = new RequestHolder();
        ClearingTarget<Object> target = new ClearingTarget<>(holder);
        target.setRequest(request);
        Glide.clear(target);
        assertEquals(Arrays.asList("clear"), calls);
        assertNull(holder.getRequest());
    }
}

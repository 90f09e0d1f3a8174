/*
 * Shared helpers for Robolectric tests: driving the main looper, copying a bundled image into a
 * temporary folder, serving those paths as the device's images through a fake content provider,
 * opening the editor activity on a template, finding its collage view, and sending touches.
 * browserOnly() makes unresolved activity starts fail and registers a browser for two store pages.
 */
package bravivio.slightstudio.com.tetframe;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import bravivio.slightstudio.com.tetframe.model.SessionStore;
import bravivio.slightstudio.com.tetframe.model.Template;
import bravivio.slightstudio.com.tetframe.model.TemplateStore;
import bravivio.slightstudio.com.tetframe.ui.CollageView;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: photos on disk, the device's image list, the editor, touches. */
public class TestSupport {
    /** Runs the main looper until the condition holds, for work that other threads finish. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline of 10 seconds; every 20 ms the looper is drained and the condition
        // checked again.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Draining the main looper first runs any results that background threads posted back,
            // so the condition can see them.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail() throws an AssertionError, which is what ends the loop on timeout.
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    public static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task that falls due in that
        // window, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Created lazily on the first photo() call and kept for the rest of the run, so all photos
     * share one temporary folder.
     */
    private static File photos;

    /** A real image file in the named folder of the tests' temporary folder. */
    public static String photo(String folder, String name) throws Exception {
        if (photos == null) {
            photos = Files.createTempDirectory("photos").toFile();
        }
        File dir = new File(photos, folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // The source path is relative to the working directory, so tests must run from the module
        // folder; REPLACE_EXISTING lets the same name be asked for twice.
        Files.copy(new File("src/main/assets/images/t1.png").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file.getAbsolutePath();
    }

    /** Makes these files the device's images, as MediaStore lists them. */
    public static void deviceImages(String... paths) {
        // paths must be set before the provider is created, since query() reads this static list.
        Images.paths = Arrays.asList(paths);
        Robolectric.buildContentProvider(Images.class).create("media");
    }

    /** Opens the editor on a bundled template with these photos and waits for its collage. */
    public static EditorActivity openEditor(int template, String... photos) {
        return openEditor(TemplateStore.loadTemplates("collage", "frame").get(template), photos);
    }

    public static EditorActivity openEditor(Template template, String... photos) {
        SessionStore.getInstance().put("selected_template", template);
        // Both session entries are in place before the activity is built, so they are present when
        // setup() runs onCreate; the photo list is a mutable copy of the arguments.
        SessionStore.getInstance().put("selected_photos", new ArrayList<String>(Arrays.asList(photos)));
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // Gives the activity 1.5 seconds of looper time to finish delayed work before the editor
        // is returned.
        idle(1500);
        return editor;
    }

    public static CollageView collage(EditorActivity editor) {
        // Expects the collage to be the first child of the editor's content layout; any other view
        // there makes the cast throw.
        return (CollageView) ((FrameLayout) editor.findViewById(R.id.editorContentLayout)).getChildAt(0);
    }

    public static int[] center(View view) {
        Rect rect = new Rect();
        // The centre of the view's visible part, in window coordinates, for use with touch().
        view.getGlobalVisibleRect(rect);
        return new int[] { rect.centerX(), rect.centerY() };
    }

    public static void touch(View view, int action, int[] point) {
        // Down and event times are 0 and meta state is 0; the event is recycled after dispatch, so
        // it must not be kept.
        MotionEvent event = MotionEvent.obtain(0, 0, action, point[0], point[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Makes a missing app an error, as on a device, with a browser for web pages. */
    public static void browserOnly() {
        Application app = RuntimeEnvironment.getApplication();
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, as on a device.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only these two store pages resolve: the app's own listing and another package's listing.
        for (String page : new String[] { "https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                "https://play.google.com/store/apps/details?id=com.slightstudio.haipic" }) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        }
    }

    public static class Images extends ContentProvider {
        static List<String> paths;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row holds one value, the path, so the caller's projection must name exactly one
            // column; MatrixCursor rejects rows whose length differs from the column count.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) {
                cursor.addRow(new Object[] { path });
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

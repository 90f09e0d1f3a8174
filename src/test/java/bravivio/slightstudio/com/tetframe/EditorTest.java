/*
 * Robolectric tests that drive EditorActivity through helpers statically imported from
 * TestSupport. Each test opens the editor with a template index or parsed template plus photo
 * addresses, then reaches views by id, tag or child position. They check cell image paths,
 * visibility, started intents, toasts, notifications and dialogs. Image loads and panel animations
 * finish asynchronously, so tests poll with waitFor or advance time with idle before asserting.
 */
package bravivio.slightstudio.com.tetframe;

import static bravivio.slightstudio.com.tetframe.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import bravivio.slightstudio.com.tetframe.common.AppUtils;
import bravivio.slightstudio.com.tetframe.model.Template;
import bravivio.slightstudio.com.tetframe.ui.CircleBorderView;
import bravivio.slightstudio.com.tetframe.ui.CollageCell;
import bravivio.slightstudio.com.tetframe.ui.CollageView;
import bravivio.slightstudio.com.tetframe.ui.ItemTextView;
import bravivio.slightstudio.com.tetframe.ui.PhotoView;
import bravivio.slightstudio.com.tetframe.ui.PolygonMaskView;
import bravivio.slightstudio.com.tetframe.ui.RemoteImageView;
import bravivio.slightstudio.com.tetframe.ui.RotatingColorView;
import bravivio.slightstudio.com.tetframe.ui.StickerView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.ValueBar;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private String first, second;

    @Before
    public void photos() throws Exception {
        first = "file://" + photo("Holiday", "a.png");
        second = "file://" + photo("Holiday", "b.png");
    }

    /**
     * Cells are found by collage child position, so index 0 is the first element of the opened
     * template.
     */
    private static CollageCell cell(EditorActivity editor, int index) {
        return (CollageCell) collage(editor).getChildAt(index);
    }

    /**
     * DOWN and UP at the same point never pass CollageCell's touch slop, so the cell reports
     * onTouchUp rather than a drag.
     */
    private static void tap(View view) {
        int[] point = center(view);
        touch(view, MotionEvent.ACTION_DOWN, point);
        touch(view, MotionEvent.ACTION_UP, point);
    }

    /**
     * Clicks the button at this position in editPhotoLayout and returns the intent started for
     * result. The tests use 0 for the camera, 1 for the gallery and 2 for the photo editor.
     */
    private static Intent editMenu(EditorActivity editor, int button) {
        ((ViewGroup) editor.findViewById(R.id.editPhotoLayout)).getChildAt(button).performClick();
        return shadowOf(editor).getNextStartedActivityForResult().intent;
    }

    /**
     * Running idle(0) first lets posted work, such as a dialog click, start its activity before
     * the next one is read.
     */
    private static String startedData(Activity activity) {
        idle(0);
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void collageHasOneChildPerElementWithThePhotosInOrder() throws Exception {
        String third = "file://" + photo("Holiday", "c.png");
        EditorActivity editor = openEditor(0, first, second, third);
        CollageView collage = collage(editor);
        // The child count is asserted first, so the loop below never reads past the collage's
        // children.
        Class<?>[] kinds = { PhotoView.class, PhotoView.class, PolygonMaskView.class, ItemTextView.class, RemoteImageView.class };
        assertEquals(kinds.length, collage.getChildCount());
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(kinds[i], collage.getChildAt(i).getClass());
        }
        assertEquals(first, cell(editor, 0).getImagePath());
        assertEquals(second, cell(editor, 1).getImagePath());
        assertEquals(third, cell(editor, 2).getImagePath());
        // The skewed cell gets the bounds of its turned rectangle, wider than the element.
        double ratio = collage.getLayoutParams().width / 600.0;
        assertTrue(collage.getChildAt(1).getLayoutParams().width > 230 * ratio + 10);
        assertEquals("TetFrame", ((TextView) collage.getChildAt(3)).getText().toString());
        // The image loader works on its own threads, so the drawables are polled for rather than
        // checked at once.
        waitFor(() -> ((ImageView) collage.getChildAt(4)).getDrawable() != null);
        waitFor(() -> cell(editor, 0).getImageView().getDrawable() != null);
    }

    @Test
    public void customTemplateTakesItsImageFromTheMediaServer() throws Exception {
        // The stub server starts before the editor so the badge request reaches it and is counted.
        // The finally block stops it even when an assertion fails.
        StubServer server = new StubServer();
        try {
            EditorActivity editor = openEditor(2, first, second);
            CollageView collage = collage(editor);
            assertEquals(RotatingColorView.class, collage.getChildAt(0).getClass());
            assertEquals(CircleBorderView.class, collage.getChildAt(2).getClass());
            waitFor(() -> ((ImageView) collage.getChildAt(3)).getDrawable() != null);
            assertTrue(server.count("GET /media/badge.png") > 0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void saveWritesTheCollageAndNotifies() throws Exception {
        EditorActivity editor = openEditor(1, first, second);
        editor.findViewById(R.id.savePhoto).performClick();
        // Saving finishes asynchronously, so the toast is awaited before its text is compared.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(editor.getString(R.string.savesuccess), ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = (NotificationManager) editor.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test expects notification id 100, whose content intent's data path is the saved PNG.
        android.app.Notification saved = shadowOf(notifications).getNotification(100);
        File file = new File(shadowOf(saved.contentIntent).getSavedIntent().getData().getPath());
        assertTrue(file.getName().endsWith(".png"));
        assertTrue(file.length() > 0);
    }

    @Test
    public void shareOffersTheCollageFile() throws Exception {
        EditorActivity editor = openEditor(1, first, second);
        // Before the collage is laid out, share and save do nothing.
        EditorActivity early = Robolectric.buildActivity(EditorActivity.class).setup().get();
        early.findViewById(R.id.share).performClick();
        early.findViewById(R.id.savePhoto).performClick();
        idle(0);
        assertNull(shadowOf(early).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());

        editor.findViewById(R.id.share).performClick();
        // Unlike saving, sharing starts the chooser straight away, so no wait is needed.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(new File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void rateOpensTheStoreOrTheWebPage() throws Exception {
        EditorActivity editor = openEditor(1, first, second);
        editor.findViewById(R.id.rate).performClick();
        // The positive button of the rating dialog opens the store's market address.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=" + editor.getPackageName(), startedData(editor));

        // After browserOnly(), the same steps are expected to open the https store page instead.
        browserOnly();
        editor.findViewById(R.id.rate).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + editor.getPackageName(), startedData(editor));
    }

    @Test
    public void tapTogglesTheEditMenuAndTheCameraPhotoFillsTheCell() throws Exception {
        EditorActivity editor = openEditor(1, first, second);
        CollageCell cell = cell(editor, 1);
        View menu = editor.findViewById(R.id.editPhotoLayout);
        // A first tap shows the edit menu, and the tap at the end of this test hides it again.
        tap(cell);
        assertEquals(View.VISIBLE, menu.getVisibility());
        Intent camera = editMenu(editor, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertTrue(cell.getImagePath().startsWith("file://") && cell.getImagePath().endsWith(".jpg"));
        assertTrue(new File(cell.getImagePath().substring(7)).length() > 0);

        tap(cell);
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void galleryPhotoGoesIntoTheTappedCell() throws Exception {
        String picked = photo("Garden", "g.png");
        // The picked photo is registered as a device image so the selector's MediaStore query
        // lists it.
        deviceImages(picked);
        EditorActivity editor = openEditor(1, first, second);
        tap(cell(editor, 0));
        Intent gallery = editMenu(editor, 1);
        // SELECT_OPTION makes the selector return the tapped image instead of filling a template.
        assertTrue(gallery.getBooleanExtra("SELECT_OPTION", false));

        AlbumSelectorActivity selector = Robolectric.buildActivity(AlbumSelectorActivity.class, gallery).setup().get();
        ViewGroup albums = selector.findViewById(R.id.albumList);
        // The first click opens the folder in row 0, whose image rows replace the folder rows. The
        // second click on the same position picks that folder's first image and finishes the
        // selector.
        albums.getChildAt(0).performClick();
        albums.getChildAt(0).performClick();
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        assertEquals("file://" + picked, cell(editor, 0).getImagePath());
    }

    @Test
    public void editedPhotoComesBackUnderUrl() throws Exception {
        EditorActivity editor = openEditor(1, first, second);
        CollageCell cell = cell(editor, 1);
        tap(cell);
        Intent edit = editMenu(editor, 2);
        // The edit intent carries the cell's current address under "URL". A result's "URL"
        // replaces the cell's address.
        assertEquals("com.slightstudio.haipic.MainActivity2", edit.getAction());
        assertEquals(second, edit.getStringExtra("URL"));
        // A result without a URL leaves the cell as it was.
        shadowOf(editor).receiveResult(edit, Activity.RESULT_OK, new Intent());
        assertEquals(second, cell.getImagePath());
        shadowOf(editor).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("URL", first));
        assertEquals(first, cell.getImagePath());
    }

    @Test
    public void editPhotoWithoutTheEditorOffersItsDownload() throws Exception {
        EditorActivity editor = openEditor(1, first, second);
        // Here the edit action is expected to raise a download dialog, whose positive button opens
        // the photo editor's web store page.
        browserOnly();
        tap(cell(editor, 1));
        ((ViewGroup) editor.findViewById(R.id.editPhotoLayout)).getChildAt(2).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.dialog_edit_downloadHaiPic), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.slightstudio.haipic", startedData(editor));
    }

    @Test
    public void dragSwapsPhotosAndTheTrashClearsACell() throws Exception {
        EditorActivity editor = openEditor(1, first, second);
        CollageCell circle = cell(editor, 0), rect = cell(editor, 1);
        // Waiting for the photo to load means the drawable handed to onDragStart, and shown in the
        // overlay, is not null.
        waitFor(() -> circle.getImageView().getDrawable() != null);
        int[] from = center(circle), to = center(rect);
        touch(circle, MotionEvent.ACTION_DOWN, from);
        // A 40 px move passes the touch slop and starts the drag. idle(500) then lets the trash
        // layout appear.
        touch(circle, MotionEvent.ACTION_MOVE, new int[] { from[0] + 40, from[1] });
        idle(500);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.trashLayout).getVisibility());
        // The photo floats as a thumbnail under the finger.
        assertSame(circle.getImageView().getDrawable(), ((ImageView) editor.findViewById(R.id.overlayImageView)).getDrawable());
        // Moving over the other cell highlights it, and dropping there swaps the two paths and
        // removes the highlight.
        touch(circle, MotionEvent.ACTION_MOVE, to);
        assertTrue(rect.isHighlighted());
        touch(circle, MotionEvent.ACTION_UP, to);
        assertFalse(rect.isHighlighted());
        assertEquals(second, circle.getImagePath());
        assertEquals(first, rect.getImagePath());
        idle(500);

        // A second drag starts from the other cell, which now holds first. Dropping it on the
        // trash's centre empties that cell and leaves circle unchanged.
        touch(rect, MotionEvent.ACTION_DOWN, to);
        touch(rect, MotionEvent.ACTION_MOVE, new int[] { to[0] + 40, to[1] });
        idle(500);
        int[] trash = center(editor.findViewById(R.id.trashImageView));
        touch(rect, MotionEvent.ACTION_MOVE, trash);
        touch(rect, MotionEvent.ACTION_UP, trash);
        assertNull(rect.getImagePath());
        assertEquals(second, circle.getImagePath());
    }

    @Test
    public void photoDroppedOnItsOwnCellStays() throws Exception {
        EditorActivity editor = openEditor(1, first, second);
        CollageCell circle = cell(editor, 0);
        int[] from = center(circle);
        touch(circle, MotionEvent.ACTION_DOWN, from);
        touch(circle, MotionEvent.ACTION_MOVE, new int[] { from[0] + 40, from[1] });
        idle(500);
        // A drop back on the source cell is expected to leave both cells' paths as they were.
        touch(circle, MotionEvent.ACTION_UP, from);
        assertEquals(first, circle.getImagePath());
        assertEquals(second, cell(editor, 1).getImagePath());
    }

    @Test
    public void borderPanelSwipesTheThicknessAndTheTickClosesIt() throws Exception {
        EditorActivity editor = openEditor(1, first, second);
        View panel = editor.findViewById(R.id.borderAdjustLayout);
        TextView label = editor.findViewById(R.id.roundnessTextView);
        TextView value = editor.findViewById(R.id.roundnessValueTextView);
        editor.findViewById(R.id.borderButton).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Thickness", label.getText().toString());

        // The test expects one step per move event, judged by side of the down point at x 150.
        // Three moves at x 300 reach 3, even though two of them do not move, and one move at x 0
        // drops it to 2.
        touch(panel, MotionEvent.ACTION_DOWN, new int[] { 150, 10 });
        touch(panel, MotionEvent.ACTION_MOVE, new int[] { 300, 10 });
        touch(panel, MotionEvent.ACTION_MOVE, new int[] { 300, 10 });
        touch(panel, MotionEvent.ACTION_MOVE, new int[] { 300, 10 });
        assertEquals(3, collage(editor).getThickness());
        touch(panel, MotionEvent.ACTION_MOVE, new int[] { 0, 10 });
        assertEquals(2, collage(editor).getThickness());
        assertEquals("2", value.getText().toString());
        // A vertical swipe changes nothing.
        touch(panel, MotionEvent.ACTION_MOVE, new int[] { 150, 300 });
        assertEquals(2, collage(editor).getThickness());

        ((ViewGroup) panel).getChildAt(2).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        // The same panel is reused for corners with the label "Roundness". Its own value starts at
        // "0", and thickness stays at 2.
        editor.findViewById(R.id.cornerButton).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Roundness", label.getText().toString());
        // The corner option shows and swipes the roundness, and leaves the thickness.
        assertEquals("0", value.getText().toString());
        touch(panel, MotionEvent.ACTION_DOWN, new int[] { 150, 10 });
        touch(panel, MotionEvent.ACTION_MOVE, new int[] { 300, 10 });
        assertEquals(1, collage(editor).getRoundness());
        assertEquals("1", value.getText().toString());
        assertEquals(2, collage(editor).getThickness());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circleRingKeepsItsBorderThroughAHighlight() throws Exception {
        // A circle with a border width and no border colour.
        Template template = Template.parseTemplate(new JSONObject("{\"name\":\"p9\",\"size\":\"400,600\",\"items\":["
                + "{\"type\":\"circle\",\"center\":\"200,200\",\"radius\":150,\"borderWidth\":6}]}"));
        // The template is parsed from inline JSON rather than chosen by index.
        EditorActivity editor = openEditor(template, first);
        CollageCell circle = cell(editor, 0);
        waitFor(() -> circle.getImageView().getDrawable() != null);
        // A 40 thickness and a red background make the ring visible in the capture. NATIVE
        // graphics mode draws real pixels, so sameAs compares actual output after the highlight is
        // turned on and off.
        collage(editor).setThickness(40);
        collage(editor).setBackgroundColor(Color.RED);
        Bitmap before = AppUtils.captureView(circle);
        circle.setHighlight(true);
        circle.setHighlight(false);
        assertTrue(before.sameAs(AppUtils.captureView(circle)));
    }

    @Test
    public void patternTilesBehindTheCellsAndTheColourElement() throws Exception {
        EditorActivity editor = openEditor(2, first, second);
        View panel = editor.findViewById(R.id.patternScrollerParent);
        ViewGroup patterns = editor.findViewById(R.id.patternScroller);
        editor.findViewById(R.id.patternButton).performClick();
        // Advancing 500 ms lets the pattern panel open to a non-zero height, showing two pattern
        // thumbnails.
        idle(500);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(panel.getHeight() > 0);
        assertEquals(2, patterns.getChildCount());
        waitFor(() -> ((ImageView) patterns.getChildAt(1)).getDrawable() != null);

        // Clicking the second pattern tiles it with REPEAT behind cell 1's photo and also gives
        // child 0 a bitmap background.
        patterns.getChildAt(1).performClick();
        Drawable tile = cell(editor, 1).getImageView().getBackground();
        assertEquals(Shader.TileMode.REPEAT, ((BitmapDrawable) tile).getTileModeX());
        assertTrue(collage(editor).getChildAt(0).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void colourBarsColourTheCollage() throws Exception {
        EditorActivity editor = openEditor(2, first, second);
        ColorPicker picker = editor.findViewById(R.id.colorPicker);
        ((ValueBar) editor.findViewById(R.id.valueBar)).setValue(0.5f);
        assertEquals(picker.getColor(), ((ColorDrawable) collage(editor).getBackground()).getColor());
    }

    @Test
    public void slideBarTogglesOptionsAndSlideButtonsOpenThePanels() throws Exception {
        EditorActivity plain = openEditor(1, first, second);
        // Template 1 hides the slide editing bar, while template 2 below shows it.
        assertEquals(View.GONE, plain.findViewById(R.id.slideEditLayout).getVisibility());

        EditorActivity editor = openEditor(2, first, second);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.slideEditLayout).getVisibility());
        View bar = editor.findViewById(R.id.slideActionLayout);
        View options = editor.findViewById(R.id.layout_options);
        // Each click on the bar toggles the options between VISIBLE and INVISIBLE rather than
        // GONE.
        bar.performClick();
        assertEquals(View.VISIBLE, options.getVisibility());
        bar.performClick();
        assertEquals(View.INVISIBLE, options.getVisibility());

        ImageView optionsButton = editor.findViewById(R.id.optionsButton);
        // The menu button is the first child of the bar's second child. After its click, the test
        // expects it to carry the optionsButton id and the earlier options button to show its
        // icon.
        ImageView menuButton = (ImageView) ((ViewGroup) ((ViewGroup) bar).getChildAt(1)).getChildAt(0);
        Drawable icon = menuButton.getDrawable();
        menuButton.performClick();
        assertEquals(R.id.optionsButton, menuButton.getId());
        assertSame(icon, optionsButton.getDrawable());

        // The sticker, edit and help buttons open the pattern, colour picker and border panels
        // respectively.
        editor.findViewById(R.id.slideStickerButton).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.patternScrollerParent).getVisibility());
        editor.findViewById(R.id.slideEditButton).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.colorPickerLayout).getVisibility());
        editor.findViewById(R.id.slideHelpButton).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.borderAdjustLayout).getVisibility());
    }

    @Test
    public void templateTypeButtonsSaveOrOpenTheStore() throws Exception {
        EditorActivity editor = openEditor(1, first, second);
        View types = editor.findViewById(R.id.templateLayout);
        // Template type buttons are found by tag. Tags 0 and 1 open store pages of other packages,
        // and tag 2 is expected to end in a toast.
        types.findViewWithTag("0").performClick();
        assertEquals("market://details?id=bravivio.slightstudio.com.bravivio", startedData(editor));
        types.findViewWithTag("1").performClick();
        assertEquals("market://details?id=com.slight.lifeutilities", startedData(editor));
        types.findViewWithTag("2").performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void backAsksBeforeClosing() throws Exception {
        EditorActivity editor = openEditor(1, first, second);
        editor.onBackPressed();
        // Declining the back dialog keeps the editor open. The home item raises the "edit another"
        // dialog, whose positive button finishes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(editor.isFinishing());
        editor.onMenuItemSelected(0, new RoboMenuItem(android.R.id.home));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.dialog_edit_another), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void noInterstitialShows() throws Exception {
        EditorActivity editor = openEditor(1, first, second);
        // An interstitial request is expected to start no activity.
        editor.showInterstitialAd();
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void stickerMovesResizesRotatesFlipsAndDeletes() throws Exception {
        EditorActivity editor = openEditor(1, first, second);
        CollageView collage = collage(editor);
        int cells = collage.getChildCount();
        StickerView sticker = collage.addSticker(first);
        idle(100);
        // A sticker adds five children: the sticker itself, then delete, flip, resize and rotate
        // controls in that order after the cells. Delete stays hidden until the sticker is
        // touched.
        assertEquals(cells + 5, collage.getChildCount());
        View image = sticker.getChildAt(0);
        View delete = collage.getChildAt(cells + 1), flip = collage.getChildAt(cells + 2);
        View resize = collage.getChildAt(cells + 3), rotate = collage.getChildAt(cells + 4);
        assertEquals(View.GONE, delete.getVisibility());

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sticker.getLayoutParams();
        // A drag from (50, 50) to (80, 70) moves the sticker's margins by the same (30, 20).
        touch(image, MotionEvent.ACTION_DOWN, new int[] { 50, 50 });
        touch(image, MotionEvent.ACTION_MOVE, new int[] { 80, 70 });
        assertEquals(30, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(View.VISIBLE, delete.getVisibility());

        int size = params.width;
        // A (20, 20) drag on the resize control grows both sides by 20 px.
        touch(resize, MotionEvent.ACTION_DOWN, new int[] { 0, 0 });
        touch(resize, MotionEvent.ACTION_MOVE, new int[] { 20, 20 });
        assertEquals(size + 20, params.width);
        assertEquals(size + 20, params.height);
        // Shrinking stops once a side is no longer above 80 dp.
        for (int i = 1; i <= 10; i++) {
            touch(resize, MotionEvent.ACTION_MOVE, new int[] { 20 - 30 * i, 20 - 30 * i });
        }
        // Each shrink step is 30 px, so the width stops in the range from 80 dp minus 30 px,
        // exclusive, up to 80 dp inclusive.
        assertTrue(params.width <= (int) bravivio.slightstudio.com.tetframe.common.AppUtils.dpToPixels(80) && params.width > (int) bravivio.slightstudio.com.tetframe.common.AppUtils.dpToPixels(80) - 30);

        idle(100);
        int[] middle = center(sticker);
        // Dragging the rotate control from right of the sticker's centre to below it gives a
        // quarter turn.
        touch(rotate, MotionEvent.ACTION_DOWN, new int[] { middle[0] + 50, middle[1] });
        touch(rotate, MotionEvent.ACTION_MOVE, new int[] { middle[0], middle[1] + 50 });
        assertTrue(sticker.getBounds()[0] > middle[0]);

        flip.performClick();
        assertNotNull(((ImageView) image).getDrawable());

        Rect area = new Rect();
        collage.getGlobalVisibleRect(area);
        // A touch near the collage's bottom-right corner, away from the sticker, hides the delete
        // control.
        touch(collage, MotionEvent.ACTION_DOWN, new int[] { area.right - 2, area.bottom - 2 });
        assertEquals(View.GONE, delete.getVisibility());

        // Touching the sticker again shows delete, which removes all five added children.
        touch(image, MotionEvent.ACTION_DOWN, new int[] { 50, 50 });
        delete.performClick();
        assertEquals(cells, collage.getChildCount());
    }
}

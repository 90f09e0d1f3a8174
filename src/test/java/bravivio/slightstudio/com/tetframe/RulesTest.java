/*
 * Robolectric unit tests that pin down the app's rules by direct calls and assertions. They cover
 * parsing of frames, points, sizes, elements and templates, loading of saved templates from shared
 * preferences, and geometry helpers. They also cover hit testing, swapping and highlighting in a
 * laid-out collage, photo-slot filling, stepped zoom, thickness limits, collage fitting and text
 * shrinking. Helpers from TestSupport open editors, find a view's centre and idle the main looper.
 * Some tests leave values in the SessionStore singleton for the activity they start.
 */
package bravivio.slightstudio.com.tetframe;

import static bravivio.slightstudio.com.tetframe.TestSupport.*;
import static org.junit.Assert.*;

import bravivio.slightstudio.com.tetframe.common.AppUtils;
import bravivio.slightstudio.com.tetframe.model.CircleElement;
import bravivio.slightstudio.com.tetframe.model.Element;
import bravivio.slightstudio.com.tetframe.model.Frame;
import bravivio.slightstudio.com.tetframe.model.Point;
import bravivio.slightstudio.com.tetframe.model.PolygonElement;
import bravivio.slightstudio.com.tetframe.model.SessionStore;
import bravivio.slightstudio.com.tetframe.model.Size;
import bravivio.slightstudio.com.tetframe.model.Template;
import bravivio.slightstudio.com.tetframe.model.TemplateStore;
import bravivio.slightstudio.com.tetframe.model.TextElement;
import bravivio.slightstudio.com.tetframe.transform.ImageState;
import bravivio.slightstudio.com.tetframe.transform.ZoomAnimator;
import bravivio.slightstudio.com.tetframe.transform.ZoomListener;
import bravivio.slightstudio.com.tetframe.ui.AutoResizeTextView;
import bravivio.slightstudio.com.tetframe.ui.CollageCell;
import bravivio.slightstudio.com.tetframe.ui.CollageView;
import bravivio.slightstudio.com.tetframe.ui.JPhotoScroller;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Returns whatever Element.parseElement gives, so a test can check for null when the type is
     * unknown.
     */
    private static Element element(String json) throws Exception {
        return Element.parseElement(new JSONObject(json));
    }

    @Test
    public void textFormsOfFramePointAndSize() {
        // The text form is x,y,width,height, read in that order.
        Frame frame = new Frame("10,20,100,50");
        assertEquals(Arrays.asList(10.0, 20.0, 100.0, 50.0), Arrays.asList(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight()));
        // With only three parts the width is not filled, so it reads 0.
        assertEquals(0.0, new Frame("10,20,100").getWidth(), 0);
        // A third number after x and y is ignored.
        Point point = Point.parsePoint("3.5,-2,9");
        assertEquals(3.5, point.getX(), 0);
        assertEquals(-2, point.getY(), 0);
        // An empty string gives null rather than a point at the origin.
        assertNull(Point.parsePoint(""));
        assertEquals(480, Size.parseSize("320,480").getHeight(), 0);
        assertNull(Size.parseSize(null));
    }

    @Test
    public void elementsParseByType() throws Exception {
        // Type "video" is not a known element type, so parsing yields null instead of an
        // exception.
        assertNull(element("{\"type\":\"video\",\"frame\":\"0,0,1,1\"}"));
        assertEquals(15, element("{\"type\":\"rectangle\",\"frame\":\"0,0,1,1\",\"skewAngle\":15}").getSkewAngle(), 0);
        // A circle's frame is its bounding square: centre 50,60 and radius 10 give x = 50 − 10 =
        // 40, y = 60 − 10 = 50 and width = height = 2 × 10 = 20.
        Frame circle = ((CircleElement) element("{\"type\":\"circle\",\"center\":\"50,60\",\"radius\":10}")).getFrame();
        assertEquals(Arrays.asList(40.0, 50.0, 20.0, 20.0), Arrays.asList(circle.getX(), circle.getY(), circle.getWidth(), circle.getHeight()));
        PolygonElement polygon = (PolygonElement) element("{\"type\":\"polygon\",\"points\":[\"0,0\",\"4,0\",\"0,3\"]}");
        assertEquals(4, polygon.getPoints().get(1).getX(), 0);
        // fontStyle "uppercase" changes the stored text itself, and the string "yes" counts as
        // true for heightToFit.
        TextElement text = (TextElement) element("{\"type\":\"text\",\"text\":\"hi\",\"fontStyle\":\"uppercase\",\"heightToFit\":\"yes\"}");
        assertEquals("HI", text.getText());
        assertTrue(text.isHeightToFit());
    }

    @Test
    public void templateSortsItsElementsByIndexKeepingTies() throws Exception {
        Template template = Template.parseTemplate(new JSONObject("{\"name\":\"s9\",\"size\":\"10,10\",\"items\":["
                + "{\"type\":\"image\",\"index\":2,\"image\":\"a\"},{\"type\":\"color\",\"index\":0},{\"type\":\"video\",\"index\":1},"
                + "{\"type\":\"image\",\"index\":2,\"image\":\"b\"}]}"));
        // An item of unknown type is left out.
        assertEquals(3, template.getElements().size());
        // The sort is stable: indices 2(a), 0, 1(dropped), 2(b) become 0, 2(a), 2(b), so "a" stays
        // ahead of "b" at position 1.
        assertEquals(0, template.getElements().get(0).getIndex());
        assertEquals("a", ((bravivio.slightstudio.com.tetframe.model.ImageElement) template.getElements().get(1)).getImage());
        assertFalse(template.isCustom());
    }

    @Test
    public void savedTemplatesNeedTheirCategoryAndTheFormsLetter() {
        // Shared tail of each stored JSON, so the entries differ only in name; each name is also a
        // key whose value is its category.
        String item = "\",\"thumbnail\":\"t.png\",\"items\":[]}";
        RuntimeEnvironment.getApplication().getSharedPreferences("amazingcollage_prefs", Context.MODE_PRIVATE).edit()
                .putString("template_0", "{\"name\":\"c1" + item).putString("c1", "frame")
                .putString("template_1", "{\"name\":\"s2" + item).putString("s2", "frame")
                .putString("template_2", "{\"name\":\"c3" + item).putString("c3", "other")
                .putString("template_4", "{\"name\":\"c4" + item).putString("c4", "frame").commit();
        // The assertions below keep only c1 of the four stored entries and put it first, followed
        // by entries not stored here, such as s1.
        List<Template> saved = TemplateStore.loadTemplates("collage", "frame");
        assertEquals("c1", saved.get(0).getName());
        assertEquals("http://media.example/templates/media/t.png", saved.get(0).getThumbnail());
        assertEquals("s1", saved.get(1).getName());
        // c1 plus three entries that are not among those stored here; s2, c3 and c4 are all
        // excluded.
        assertEquals(4, saved.size());
        // A null form letter yields an empty list, even for a category that has matches.
        assertTrue(TemplateStore.loadTemplates(null, "frame").isEmpty());
    }

    @Test
    public void boundsAndPlacement() {
        // Turning 100×50 by 90° about its centre (50,25) gives 50×100 with the same centre, so x =
        // 50 − 25 = 25 and y = 25 − 50 = −25; values are rounded because the trigonometry leaves
        // tiny errors.
        Frame turned = AppUtils.rotateBounds(new Frame(0, 0, 100, 50), 90);
        assertEquals(Arrays.asList(25.0, -25.0, 50.0, 100.0), Arrays.asList((double) Math.round(turned.getX()),
                (double) Math.round(turned.getY()), (double) Math.round(turned.getWidth()), (double) Math.round(turned.getHeight())));
        Point a = Point.parsePoint("5,40"), b = Point.parsePoint("30,-2");
        // The union runs from the smallest to the largest coordinates: x 5..30 and y −2..40 give
        // width 25 and height 42.
        Frame union = AppUtils.unionBounds(Arrays.asList(a, b));
        assertEquals(Arrays.asList(5.0, -2.0, 25.0, 42.0), Arrays.asList(union.getX(), union.getY(), union.getWidth(), union.getHeight()));

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = new View(RuntimeEnvironment.getApplication());
        // Every frame value is multiplied by the scale 0.5 and becomes a margin or size of
        // FrameLayout.LayoutParams.
        AppUtils.placeView(parent, view, new Frame(150, 7, 101, 40), 0.5);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Fractions are dropped: 7 × 0.5 = 3.5 becomes 3 and 101 × 0.5 = 50.5 becomes 50.
        assertEquals(Arrays.asList(75, 3, 50, 20), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
    }

    /** The cells of three overlapping rectangles, the last on top, in a collage laid out on screen. */
    private static CollageCell[] overlapping(String... photos) throws Exception {
        // Rectangles at x 0, 50 and 100, each 100 wide, so neighbours share a 50-wide strip and
        // the middle overlaps both.
        Template template = Template.parseTemplate(new JSONObject("{\"name\":\"s8\",\"size\":\"300,100\",\"items\":["
                + "{\"type\":\"rectangle\",\"frame\":\"0,0,100,100\"},{\"type\":\"rectangle\",\"frame\":\"50,0,100,100\"},"
                + "{\"type\":\"rectangle\",\"frame\":\"100,0,100,100\"}]}"));
        template.setRatio(1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CollageView collage = new CollageView(activity, template, Arrays.asList(photos));
        activity.setContentView(collage);
        // The children are read only after idling, because callers use their on-screen centres.
        idle(100);
        return new CollageCell[] { (CollageCell) collage.getChildAt(0), (CollageCell) collage.getChildAt(1),
                (CollageCell) collage.getChildAt(2) };
    }

    /**
     * A move event at the view's centre, shifted dx pixels horizontally.
     */
    private static MotionEvent at(View view, int dx) {
        int[] point = center(view);
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, point[0] + dx, point[1], 0);
    }

    @Test
    public void dropSwapsWithTheTopmostCellOnly() throws Exception {
        CollageCell[] cells = overlapping("a", "b", "c");
        CollageCell first = cells[0], middle = cells[1], top = cells[2];
        ((CollageView) first.getParent()).swapImages(first, at(middle, 40));
        // The finger is over both the middle and the top cell; only the top one trades images with
        // the dragged first cell, and the middle keeps "b".
        assertEquals(Arrays.asList("c", "b", "a"), Arrays.asList(first.getImagePath(), middle.getImagePath(), top.getImagePath()));
    }

    @Test
    public void highlightGoesToTheTopmostCellUnderTheFingerButNotTheDraggedOne() throws Exception {
        CollageCell[] cells = overlapping("a", "b", "c");
        CollageCell first = cells[0], middle = cells[1], top = cells[2];
        CollageView collage = (CollageView) first.getParent();
        // Right of the middle cell's centre, where it overlaps the top cell, so the top cell wins.
        collage.updateHighlight(first, at(middle, 40));
        assertTrue(top.isHighlighted());
        assertFalse(middle.isHighlighted());
        // Left of the middle cell's centre, where it overlaps the first cell, which is the dragged
        // one and is skipped.
        collage.updateHighlight(first, at(middle, -40));
        assertFalse(top.isHighlighted());
        assertTrue(middle.isHighlighted());
        // When the topmost cell under the finger is the dragged one, no cell is highlighted, not
        // even the cell beneath it.
        collage.updateHighlight(middle, at(middle, -40));
        assertFalse(middle.isHighlighted());
        assertFalse(first.isHighlighted());
    }

    @Test
    public void polygonAndCircleCellsHitOnlyInsideTheirShape() throws Exception {
        EditorActivity square = openEditor(0, "a", "b", "c");
        CollageCell triangle = (CollageCell) collage(square).getChildAt(2);
        int[] middle = center(triangle);
        // Ten pixels below the centre lies inside the triangle.
        assertTrue(triangle.containsPoint(middle[0], middle[1] + 10));
        // The top corners of its bounds are outside the triangle.
        assertFalse(triangle.containsPoint(middle[0] - triangle.getWidth() / 2 + 3, middle[1] + triangle.getHeight() / 2 - 3));

        EditorActivity portrait = openEditor(1, "a", "b");
        CollageCell circle = (CollageCell) collage(portrait).getChildAt(0);
        int[] centre = center(circle);
        // The centre is inside the circle, but a point 2 px in from a corner of its bounds is not.
        assertTrue(circle.containsPoint(centre[0], centre[1]));
        assertFalse(circle.containsPoint(centre[0] - circle.getWidth() / 2 + 2, centre[1] - circle.getHeight() / 2 + 2));
    }

    @Test
    public void photoSlotsFillInOrderAndDropPhotosPastTheLast() {
        // The chosen template (entry 1 of the loaded list) has two photo slots, as isFull below
        // shows.
        SessionStore.getInstance().put("selected_template", TemplateStore.loadTemplates("collage", "frame").get(1));
        AlbumSelectorActivity selector = Robolectric.buildActivity(AlbumSelectorActivity.class).setup().get();
        JPhotoScroller slots = selector.findViewById(R.id.photoScroller);
        slots.addPhoto("a");
        slots.addPhoto("b");
        // Tapping a filled slot removes its photo and shifts "b" forward; the session list follows
        // at once.
        slots.getChildAt(0).findViewById(R.id.holderButton).performClick();
        assertFalse(slots.isFull());
        assertEquals(Arrays.asList("b"), SessionStore.getInstance().get("selected_photos"));
        // The second slot is empty after the removal, so its delete button is hidden.
        assertEquals(View.GONE, slots.getChildAt(1).findViewById(R.id.deleteButton).getVisibility());
        slots.addPhoto("c");
        // "d" comes when both slots hold photos, so it is dropped.
        slots.addPhoto("d");
        assertTrue(slots.isFull());
        assertEquals(Arrays.asList("b", "c"), slots.getPhotoList());
    }

    @Test
    public void zoomStepsToTheTargetAndEndsExactlyOnIt() {
        final List<float[]> updates = new ArrayList<float[]>();
        final int[] finished = new int[1];
        ZoomAnimator zoom = new ZoomAnimator();
        zoom.setListener(new ZoomListener() {
            public void onUpdate(float scale, float imageX, float imageY) {
                updates.add(new float[] { scale, imageX, imageY });
            }

            public void onFinished() {
                finished[0]++;
            }
        });
        zoom.setZoomRatio(2);
        zoom.setPivotX(100);
        zoom.setPivotY(100);
        ImageState state = new ImageState(0, 0, 1, 50, 60);
        // The first advance only records the start time and reports no update.
        assertTrue(zoom.advance(state, 0));
        assertTrue(updates.isEmpty());
        assertTrue(zoom.advance(state, 100));
        // The expected numbers keep the pivot fixed: imageX = 100 − (100 − 0) × 1.5 = −50.
        assertArrayEquals(new float[] { 1.5f, -50, -50 }, updates.get(0), 0.01f);
        // Returning false means the animation is over. Its last update lands exactly on 2 and
        // −100, and onFinished is called exactly once.
        assertFalse(zoom.advance(state, 150));
        assertArrayEquals(new float[] { 2, -100, -100 }, updates.get(1), 0.01f);
        assertEquals(1, finished[0]);

        // Zooming out goes back to the centre.
        zoom.setZoomRatio(0.5f);
        zoom.restart();
        // From scale 2 the ratio 0.5 gives target scale 1, and the position ends at the last two
        // ImageState arguments, 50 and 60.
        assertFalse(zoom.advance(new ImageState(10, 20, 2, 50, 60), 200));
        assertArrayEquals(new float[] { 1, 50, 60 }, updates.get(2), 0.01f);
    }

    @Test
    public void thicknessStaysWithinZeroToHundred() {
        EditorActivity editor = openEditor(1, "a", "b");
        // Decreasing stops at 0.
        editor.decreaseThickness();
        assertEquals(0, collage(editor).getThickness());
        collage(editor).setThickness(100);
        // Increasing at 100 leaves it at 100.
        editor.increaseThickness();
        assertEquals(100, collage(editor).getThickness());
    }

    @Test
    public void collageFillsTheFreeAreaByItsShape() throws Exception {
        // A 5 dp margin is kept on each side of the free area.
        int free = (int) AppUtils.dpToPixels(5);
        int width = AppUtils.getScreenWidth() - 2 * free;
        // The free height excludes the action bar, the status bar and a 60 dp strip.
        int height = AppUtils.getScreenHeight() - AppUtils.getActionBarHeight() - AppUtils.getStatusBarHeight()
                - (int) AppUtils.dpToPixels(60) - 2 * free;
        // Square: the shorter side; portrait and landscape here: the height, then the width.
        int[][] expected = { { Math.min(width, height), Math.min(width, height) }, { height * 400 / 600, height },
                { width, width * 400 / 600 } };
        // Editors 0, 1 and 2 open the square, portrait and landscape templates, and each collage
        // is centred in the free area; a tolerance of 1 covers integer rounding.
        for (int i = 0; i < 3; i++) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) collage(openEditor(i, "a", "b", "c")).getLayoutParams();
            assertEquals(expected[i][0], params.width, 1);
            assertEquals(expected[i][1], params.height, 1);
            assertEquals((width - params.width) / 2, params.leftMargin, 1);
            assertEquals((height - params.height) / 2, params.topMargin, 1);
        }
        // A portrait template wider than the free area fills its width.
        int side = (width + height) / 2;
        // Scaling to fit the width gives height = width × height / side, below the free height.
        Template wide = Template.parseTemplate(new JSONObject("{\"name\":\"p8\",\"size\":\"" + side + "," + height + "\",\"items\":[]}"));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) collage(openEditor(wide)).getLayoutParams();
        assertEquals(width, params.width, 1);
        assertEquals(width * height / side, params.height, 1);
    }

    @Test
    public void textShrinksForANewTextOfTheSameLength() {
        AutoResizeTextView text = new AutoResizeTextView(RuntimeEnvironment.getApplication());
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60);
        text.setLayoutParams(new ViewGroup.LayoutParams(300, 100));
        // A fixed 300×100 box is measured before text is set, so the view has a size to fit
        // against.
        text.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        text.setText("abcde");
        float oneLine = text.getTextSize();
        // Same five characters, but three lines must fit into 100 px, so the size drops.
        text.setText("a\nb\nc");
        assertTrue(text.getTextSize() < oneLine);
    }
}

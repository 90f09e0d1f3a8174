/*
 * Robolectric tests that start the app's activities against a local StubServer and check device
 * registration, the template list and photo picking. Each test gets a new server, stopped
 * afterwards, and reads the "Token" shared preferences where a successful registration stores its
 * token. Background work is awaited with waitFor and idle from TestSupport. Selections pass
 * between activities through the SessionStore singleton and started intents.
 */
package bravivio.slightstudio.com.tetframe;

import static bravivio.slightstudio.com.tetframe.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import bravivio.slightstudio.com.tetframe.model.SessionStore;
import bravivio.slightstudio.com.tetframe.model.Template;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * New for each test and stopped in stopServer; counts the requests it receives.
     */
    private StubServer server;
    private SharedPreferences tokens;

    @Before
    public void startServer() throws Exception {
        // Created before any activity starts, so the first registration request reaches it.
        server = new StubServer();
        tokens = RuntimeEnvironment.getApplication().getSharedPreferences("Token", Context.MODE_PRIVATE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startRegistersOnceAndListsTheTemplates() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Registration runs off the main thread; the token appears only after the server answers.
        waitFor(() -> tokens.getString("Token", null) != null);
        assertEquals(1, server.count("GET /smac2/insertDevice?data_request="));

        LinearLayout list = main.findViewById(R.id.templateList);
        assertEquals(3, list.getChildCount());
        // Thumbnails load asynchronously, so the first row is blank until its image arrives.
        waitFor(() -> ((ImageView) list.getChildAt(0)).getDrawable() != null);

        // The same token is not uploaded again.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Idle, sleep, then idle again give a second registration time to be sent and answered
        // before counting.
        idle(1000);
        Thread.sleep(500);
        idle(100);
        assertEquals(1, server.count("insertDevice"));
    }

    @Test
    public void tokenIsNotSavedWhenTheServerSaysNo() throws Exception {
        // The query the app adds then lands inside another parameter, so the server finds no
        // data_request and answers status false.
        StubServer.setRegistrationServer(server.address + "/smac2/insertDevice?other=");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the request, then idles so its response is handled before the token is
        // checked.
        waitFor(() -> server.count("insertDevice") == 1);
        idle(500);
        assertNull(tokens.getString("Token", null));
    }

    @Test
    public void savedTemplatesComeFirstWithTheirServerThumbnail() throws Exception {
        String saved = "{\"name\":\"c9\",\"thumbnail\":\"c9.png\",\"size\":\"100,100\",\"numberOfImages\":1,"
                + "\"items\":[{\"type\":\"rectangle\",\"frame\":\"0,0,100,100\"}]}";
        RuntimeEnvironment.getApplication().getSharedPreferences("amazingcollage_prefs", Context.MODE_PRIVATE).edit()
                .putString("template_0", saved).putString("c9", "frame").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout list = main.findViewById(R.id.templateList);
        // Three built-in rows plus the saved c9 row, which comes first.
        assertEquals(4, list.getChildCount());
        waitFor(() -> ((ImageView) list.getChildAt(0)).getDrawable() != null);
        // The saved template's thumbnail name is fetched from the server's /templates/media/ path.
        assertTrue(server.count("GET /templates/media/c9.png") > 0);

        list.getChildAt(0).performClick();
        assertEquals("c9", ((Template) SessionStore.getInstance().get("selected_template")).getName());
        // Lets the registration started by MainActivity finish before stopServer runs.
        waitFor(() -> tokens.getString("Token", null) != null);
    }

    @Test
    public void pickingPhotosFillsTheSlotsThenOpensTheEditor() throws Exception {
        String first = photo("Holiday", "a.png");
        String second = photo("Holiday", "b.png");
        // Three device images in two albums, Holiday and Work.
        deviceImages(first, second, photo("Work", "c.png"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) main.findViewById(R.id.templateList)).getChildAt(1).performClick();
        // Tapping template row 1 starts AlbumSelectorActivity; its intent is replayed to build
        // that activity.
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumSelectorActivity.class.getName(), pick.getComponent().getClassName());

        AlbumSelectorActivity selector = Robolectric.buildActivity(AlbumSelectorActivity.class, pick).setup().get();
        LinearLayout albums = selector.findViewById(R.id.albumList);
        // One row per album; the label is the row's second child.
        assertEquals(2, albums.getChildCount());
        assertEquals("Holiday", ((TextView) ((ViewGroup) albums.getChildAt(0)).getChildAt(1)).getText().toString());

        // The row count stays 2 after opening Holiday, and later taps on rows 0 and 1 pick a.png
        // and b.png, as the final order shows.
        albums.getChildAt(0).performClick();
        assertEquals(2, albums.getChildCount());
        albums.getChildAt(0).performClick();
        // A tap on a filled slot empties it again.
        ViewGroup slots = selector.findViewById(R.id.photoScroller);
        slots.getChildAt(0).findViewById(R.id.holderButton).performClick();
        assertNull(shadowOf(selector).getNextStartedActivity());

        albums.getChildAt(1).performClick();
        // The second photo fills the last slot, so the editor is started.
        albums.getChildAt(0).performClick();
        Intent editor = shadowOf(selector).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Arrays.asList("file://" + second, "file://" + first), (List<?>) SessionStore.getInstance().get("selected_photos"));
        waitFor(() -> tokens.getString("Token", null) != null);
    }
}

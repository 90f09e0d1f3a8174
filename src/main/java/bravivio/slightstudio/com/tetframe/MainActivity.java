/*
 * Fills a vertical list with one full-width 120 dp thumbnail per template, using the templates
 * that TemplateStore returns for the collage form and frame category. A tap stores that template
 * in SessionStore under "selected_template" and starts AlbumSelectorActivity, which reads it back
 * to size its photo scroller. Push registration runs first, on every creation of this activity.
 */
package bravivio.slightstudio.com.tetframe;

import bravivio.slightstudio.com.tetframe.common.AppUtils;
import bravivio.slightstudio.com.tetframe.common.FileUtils;
import bravivio.slightstudio.com.tetframe.model.SessionStore;
import bravivio.slightstudio.com.tetframe.model.Template;
import bravivio.slightstudio.com.tetframe.model.TemplateStore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The launcher: registers for push and lists the templates; a tap on one picks its photos.
 */
public class MainActivity extends Activity {
    /**
     * This form and category are the only filter passed to TemplateStore.loadTemplates.
     */
    private static final String TEMPLATE_FORM = "collage";
    private static final String TEMPLATE_CATEGORY = "frame";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AppUtils.registerGcm(this);

        LinearLayout templateList = (LinearLayout) findViewById(R.id.templateList);
        // The sizes are converted from dp once, outside the loop, and truncated to whole pixels.
        // Every thumbnail shares the same height and 5 dp margin on each side.
        int height = (int) AppUtils.dpToPixels(120);
        int margin = (int) AppUtils.dpToPixels(5);

        for (final Template template : TemplateStore.loadTemplates(TEMPLATE_FORM, TEMPLATE_CATEGORY)) {
            ImageView thumbnail = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            params.setMargins(margin, margin, margin, margin);
            templateList.addView(thumbnail, params);

            // A saved template's thumbnail is already an address; a bundled one is an asset.
            String uri = template.isSelected() ? template.getThumbnail() : FileUtils.getImagePath(template.getThumbnail());
            ImageLoader.getInstance().displayImage(uri, thumbnail);

            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This session entry is the hand-off read by AlbumSelectorActivity.onCreate. A
                    // later tap on another thumbnail overwrites it.
                    SessionStore.getInstance().put("selected_template", template);
                    startActivity(new Intent(MainActivity.this, AlbumSelectorActivity.class));
                }
            });
        }
    }
}

/*
 * Lists the device's images grouped by folder. Each folder row shows the folder's first image and
 * its name, and tapping a folder row replaces the list with one row per image in that folder.
 * loadFolders reads image paths from MediaStore and merges them into ImageFolder objects by list
 * lookup, so ImageFolder's equality decides what counts as one folder. In fill mode, the
 * JPhotoScroller is sized from the template stored in SessionStore, and its change listener opens
 * the editor.
 */
package bravivio.slightstudio.com.tetframe;

import bravivio.slightstudio.com.tetframe.common.AppUtils;
import bravivio.slightstudio.com.tetframe.model.ImageFolder;
import bravivio.slightstudio.com.tetframe.model.SessionStore;
import bravivio.slightstudio.com.tetframe.model.Template;
import bravivio.slightstudio.com.tetframe.ui.CompletionListener;
import bravivio.slightstudio.com.tetframe.ui.JPhotoScroller;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the device's images by folder. With SELECT_OPTION a tapped image is returned as
 * "selected_photo"; otherwise tapped images fill the selected template's slots, and the editor
 * opens once they are full.
 */
public class AlbumSelectorActivity extends Activity {
    private LinearLayout albumList;
    private JPhotoScroller photoScroller;
    /**
     * Set once in onCreate from the intent extra. It decides whether the scroller is shown and
     * what an image tap does.
     */
    private boolean selectOne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_selector);

        albumList = (LinearLayout) findViewById(R.id.albumList);
        photoScroller = (JPhotoScroller) findViewById(R.id.photoScroller);
        selectOne = getIntent().getBooleanExtra("SELECT_OPTION", false);

        if (selectOne) {
            photoScroller.setVisibility(View.GONE);
        } else {
            // MainActivity puts the tapped template here before starting this activity. The
            // scroller gets one slot per template image.
            Template template = (Template) SessionStore.getInstance().get("selected_template");
            photoScroller.setPhotoCount(template.getNumberOfImages());
            photoScroller.setOnChangePhotoList(new CompletionListener() {
                @Override
                public void onComplete() {
                    // The listener runs on each change to the scroller's photo list. For a
                    // three-image template, the first two added photos do nothing and the third
                    // starts EditorActivity.
                    if (photoScroller.isFull()) {
                        startActivity(new Intent(AlbumSelectorActivity.this, EditorActivity.class));
                    }
                }
            });
        }

        // Folder rows are built once here. Each listener keeps its own folder, which showImages
        // later expands in place of these rows.
        for (final ImageFolder folder : loadFolders()) {
            addRow(folder.getFirstFile(), folder.getFolderName(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showImages(folder);
                }
            });
        }
    }

    private List<ImageFolder> loadFolders() {
        List<ImageFolder> folders = new ArrayList<ImageFolder>();
        // Only the DATA column, a file path, is requested. No sort order is passed, so rows come
        // in the provider's default order.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        // A null cursor gives an empty list, so no rows are added.
        if (cursor == null) {
            return folders;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // A throwaway folder holding just this path lets indexOf find an equal existing
            // folder. If one is found, the path joins that folder and the throwaway is dropped.
            // For example, two images in one directory end up in one folder when ImageFolder's
            // equality matches them.
            ImageFolder folder = new ImageFolder();
            folder.addFile(path);
            int index = folders.indexOf(folder);
            if (index < 0) {
                folders.add(folder);
            } else {
                folders.get(index).addFile(path);
            }
        }
        cursor.close();
        return folders;
    }

    private void showImages(ImageFolder folder) {
        // Removing the folder rows first leaves the list showing only this folder's images.
        albumList.removeAllViews();
        for (final String photo : folder.getFiles()) {
            addRow(photo, null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectOne) {
                        setResult(RESULT_OK, new Intent().putExtra("selected_photo", photo));
                        finish();
                    } else {
                        // Otherwise, the photo goes into the scroller, whose listener set in
                        // onCreate may open the editor.
                        photoScroller.addPhoto(photo);
                    }
                }
            });
        }
    }

    // One row: the image, and the folder name when there is one.
    private void addRow(String photo, String name, View.OnClickListener listener) {
        LinearLayout row = new LinearLayout(this);
        // Each row's thumbnail is an 80 dp square, with the dp value truncated to whole pixels and
        // the image centre-cropped.
        int size = (int) AppUtils.dpToPixels(80);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(image, new LinearLayout.LayoutParams(size, size));
        ImageLoader.getInstance().displayImage(photo, image);
        if (name != null) {
            TextView label = new TextView(this);
            label.setText(name);
            row.addView(label);
        }
        row.setOnClickListener(listener);
        albumList.addView(row);
    }
}

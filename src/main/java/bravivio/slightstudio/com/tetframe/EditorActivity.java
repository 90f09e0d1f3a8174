/*
 * Runs the collage editing screen. It reads a template and a photo list from SessionStore, builds
 * a CollageView after a delay at the size found by computeCollageBounds, and wires panels that set
 * the border thickness or roundness, a solid colour or a pattern background. Callbacks from the
 * collage cells for drag start, move, end and tap drive a dragged overlay thumbnail, a trash
 * target that resets a cell, and a floating edit menu. The menu's camera, album and
 * external-editor actions report back through onActivityResult into selectedCell. Option buttons
 * keep their on/off state in view tags, and activeOptionView records the last opened option so
 * selectOption can close the previous one.
 */
package bravivio.slightstudio.com.tetframe;

import bravivio.slightstudio.com.tetframe.common.AppUtils;
import bravivio.slightstudio.com.tetframe.common.BitmapSaver;
import bravivio.slightstudio.com.tetframe.common.FileUtils;
import bravivio.slightstudio.com.tetframe.common.TouchFeedback;
import bravivio.slightstudio.com.tetframe.common.VisibilityController;
import bravivio.slightstudio.com.tetframe.model.Frame;
import bravivio.slightstudio.com.tetframe.model.FrameCallback;
import bravivio.slightstudio.com.tetframe.model.JButton;
import bravivio.slightstudio.com.tetframe.model.SessionStore;
import bravivio.slightstudio.com.tetframe.model.Size;
import bravivio.slightstudio.com.tetframe.model.Template;
import bravivio.slightstudio.com.tetframe.ui.CollageCell;
import bravivio.slightstudio.com.tetframe.ui.CollageView;
import bravivio.slightstudio.com.tetframe.ui.CollapsibleAnimator;
import bravivio.slightstudio.com.tetframe.ui.ItemTextView;
import bravivio.slightstudio.com.tetframe.ui.JBorderAdjustView;
import bravivio.slightstudio.com.tetframe.ui.JPatternScroller;
import bravivio.slightstudio.com.tetframe.ui.PatternListener;
import bravivio.slightstudio.com.tetframe.ui.TouchDragListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.File;
import java.util.List;
import java.util.Random;

public class EditorActivity extends Activity implements FrameCallback, TouchDragListener, View.OnClickListener, View.OnTouchListener {

    /**
     * Request code for the camera capture; onActivityResult matches it and stores the returned
     * preview in the selected cell.
     */
    private static final int TAKE_PICTURE = 141;

    /**
     * Request code for the album picker; its result carries the chosen path in the
     * "selected_photo" extra.
     */
    private static final int SELECT_PHOTO_POSITON = 151;
    /**
     * Matched only in the fallback branch of onActivityResult, where a successful result finishes
     * this editor and starts a new one.
     */
    private static final int EDIT_FRAME_POSITION = 2321;
    /**
     * Request code for the external photo editor; its result carries the edited path in the "URL"
     * extra.
     */
    private static final int PICK_IMAGE = 1;

    /**
     * Finger positions for the border panel swipe. The down values are set on ACTION_DOWN and kept
     * for the whole gesture, the move values are updated on each event, and their difference in
     * pixels picks the step direction.
     */
    private float downX, downY, moveX, moveY;

    /**
     * Created and loaded in onCreate; its listener calls showInterstitialAd as soon as an ad
     * arrives.
     */
    private InterstitialAd interstitialAd;

    // Shows the loaded interstitial about every other time.
    public void showInterstitialAd() {
        Random r = new Random();
        // nextInt(2) returns 0 or 1 with equal chance, so a loaded ad is shown on half the calls;
        // an ad that has not loaded is never shown.
        if (interstitialAd.isLoaded() && r.nextInt(2) == 1) {
            interstitialAd.show();
        }
    }

    /**
     * The four background option buttons, in the same order as inactiveIconIds.
     * updateOptionButtons uses one index into both arrays, so reordering one needs the same
     * reordering in the other.
     */
    private JButton[] optionButtons;

    private int[] inactiveIconIds;

    private ColorPicker colorPicker;

    /**
     * Read from SessionStore in onCreate and passed to the CollageView; computeCollageBounds also
     * stores the screen scale ratio on this template.
     */
    private Template selectedTemplate;
    private List<String> selectedPhotos;

    private CollageView collageView;
    private FrameLayout contentFrame;

    private RelativeLayout slideActionLayout;
    private LinearLayout optionsLayout;
    private LinearLayout colorPickerLayout;

    private View savePhotoButton, shareButton, rateButton;
    private TextView titleView;
    private JButton optionsButton;

    private RelativeLayout actionLayout;
    private RelativeLayout editPhotoLayout;
    private VisibilityController editPhotoSlider;

    private LinearLayout templateLayout;
    private LinearLayout trashLayout;
    private VisibilityController trashSlider;
    /**
     * Guards the trash icon scale animation in onTouchMove and is false while one is running. It
     * starts true so the first hover can start one.
     */
    private boolean trashAnimating = true;

    private ImageView overlayImageView;
    private ImageView trashImageView;

    /**
     * Set by onTouchUp to the last tapped cell. The edit menu actions and onActivityResult write
     * the new image path into it, so they rely on a tap having happened first.
     */
    private CollageCell selectedCell;

    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    private LinearLayout backgroundEditorLayout;
    private JBorderAdjustView borderAdjustView;
    private TextView roundnessLabel;
    private TextView roundnessValueLabel;
    /**
     * 1 means the border panel edits thickness and 2 means roundness; setThicknessValue and
     * onTouch branch on it.
     */
    private int editMode;

    /**
     * Both panel sizes are measured once after the first layout in onCreate and passed to
     * CollapsibleAnimator when the colour or pattern panel opens or closes. They stay 0 until
     * those posted runnables have run.
     */
    private int colorPanelHeight;
    private int patternPanelSize;

    /**
     * The option view last passed to selectOption, either optionsLayout or one of the option
     * buttons; null until the first call.
     */
    private View activeOptionView = null;

    private ValueBar valueBar;
    private OpacityBar opacityBar;
    private SaturationBar saturationBar;

    private JButton pendingButton;

    private JPatternScroller patternScroller;
    private View patternScrollerContainer;

    private void onPendingAction() {
    }

    public void onClickTakePicture(View v) {
        // Without an output extra, the camera app returns a small preview Bitmap in the "data"
        // extra, which the TAKE_PICTURE branch of onActivityResult reads.
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(camera, TAKE_PICTURE);
    }

    public void onClickOpenGallery(View v) {
        // The edit menu is hidden before the album picker opens; the picked path comes back under
        // SELECT_PHOTO_POSITON.
        editPhotoLayout.setVisibility(View.GONE);

        Intent intent = new Intent(this, AlbumSelectorActivity.class);
        intent.putExtra("SELECT_OPTION", true);
        startActivityForResult(intent, SELECT_PHOTO_POSITON);
    }

    public void onClickThumbnails(View v) {
    }

    public void onClickEditPhoto(View v) {
        // The floating menu is closed first in every case; nothing else happens when no cell was
        // tapped or the cell has no image path.
        editPhotoSlider.setVisibility(View.GONE);

        if(selectedCell != null) {
            if(selectedCell.getImagePath() != null) {
                try{
                    String url = selectedCell.getImagePath();

                    Intent intent = new Intent();
                    intent.putExtra("URL", url);
                    intent.setAction("com.slightstudio.haipic.MainActivity2");
                    // An implicit intent with a custom action. When no installed app handles it,
                    // startActivityForResult throws ActivityNotFoundException, and the catch shows
                    // the download prompt instead.
                    startActivityForResult(intent, PICK_IMAGE);
                } catch(Exception e) {
                    // The external photo editor is not installed.
                    buildDownloadDialog().show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        // The ad is requested before the listener is set; the listener shows it through
        // showInterstitialAd once onAdLoaded fires.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdRequest.Builder builder = new AdRequest.Builder();
        interstitialAd.loadAd(builder.build());

        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                showInterstitialAd();
            }
        });

        AdView adView = (AdView) findViewById(R.id.adView);

        SessionStore store = SessionStore.getInstance();
        // Both values are read from the shared SessionStore with unchecked casts. The template
        // must be present, because layoutCollage dereferences it before this method returns.
        selectedTemplate = (Template) store.get("selected_template");
        selectedPhotos = (List<String>) store.get("selected_photos");

        titleView = (TextView) findViewById(R.id.title);
        titleView.setSelected(true);

        // Thickness mode until the corner option switches it to 2.
        editMode = 1;

        optionsLayout = (LinearLayout) findViewById(R.id.layout_options);
        contentFrame = (FrameLayout) findViewById(R.id.editorContentLayout);

        optionsButton = (JButton) findViewById(R.id.optionsButton);

        savePhotoButton = findViewById(R.id.savePhoto);
        rateButton = findViewById(R.id.rate);
        TouchFeedback.addPressFeedback(rateButton);
        // findViewById on a view checks the view itself first, so this finds rateButton again and
        // sets its listener.
        rateButton.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.createConfirmDialog(getString(R.string.exit_title), getString(R.string.rate), new AppUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        try{
                            // The market: URI opens the store app; if no app handles it,
                            // ActivityNotFoundException falls back to the same listing over https.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch(ActivityNotFoundException anfe){
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                }, EditorActivity.this).show();
            }
        });
        shareButton = findViewById(R.id.share);
        TouchFeedback.addPressFeedback(shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs the collage built by the delayed runnable in layoutCollage; before
                // that, a tap does nothing.
                if(collageView == null){
                    return;
                }
                // The collage is rendered to a bitmap and written to a new output file, and that
                // file's Uri is sent as EXTRA_STREAM. Any failure to start the chooser is ignored.
                Bitmap img = AppUtils.captureView(collageView);

                File outputFile = FileUtils.createOutputFile();
                BitmapSaver.saveBitmap(img, outputFile);

                Uri photoUri = Uri.fromFile(outputFile);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);

                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, photoUri);

                try {
                    startActivity(Intent.createChooser(sharingIntent, "Share photo"));
                } catch(Exception e){}
            }
        });

        TouchFeedback.addPressFeedback(savePhotoButton);
        savePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImageToGallery();
            }
        });

        actionLayout = (RelativeLayout) findViewById(R.id.actionLayout);
        editPhotoLayout = (RelativeLayout) findViewById(R.id.editPhotoLayout);

        // In hidden states the menu scales to 0 on both axes, otherwise back to full size, so
        // showing and hiding the cell menu appears as a zoom.
        editPhotoSlider = new VisibilityController(editPhotoLayout, new VisibilityController.VisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility, View view) {
                switch(visibility){
                    case View.GONE:
                    case View.INVISIBLE:
                        ViewPropertyAnimator.animate(view).scaleX(0.0F);
                        ViewPropertyAnimator.animate(view).scaleY(0.0F);
                        break;
                    default:
                        ViewPropertyAnimator.animate(view).scaleX(1.0F);
                        ViewPropertyAnimator.animate(view).scaleY(1.0F);
                        break;
                }
            }
        });
        // Starts hidden, so the first onTouchUp shows it.
        editPhotoSlider.setVisibility(View.GONE);

        templateLayout = (LinearLayout) findViewById(R.id.templateLayout);
        trashLayout = (LinearLayout) findViewById(R.id.trashLayout);

        // Hidden means pushed 60 dp below its place and shown means back at 0. onDragStart shows
        // it and onDragEnd hides it.
        trashSlider = new VisibilityController(trashLayout, new VisibilityController.VisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility, View view) {
                switch(visibility){
                    case View.GONE:
                    case View.INVISIBLE:
                        ViewPropertyAnimator.animate(view).translationX(0.0F).translationY(AppUtils.dpToPixels(60));
                        break;
                    default:
                        ViewPropertyAnimator.animate(view).translationX(0.0F).translationY(0.0F);
                        break;
                }
            }
        });
        trashSlider.setVisibility(View.GONE);

        overlayImageView = (ImageView) findViewById(R.id.overlayImageView);
        trashImageView = (ImageView) findViewById(R.id.trashImageView);

        backgroundEditorLayout = (LinearLayout) findViewById(R.id.backgroundEditorLayout);

        borderAdjustView = (JBorderAdjustView) findViewById(R.id.borderAdjustLayout);
        // This activity's onTouch turns swipes on the border panel into thickness or roundness
        // steps.
        borderAdjustView.setOnTouchListener(this);

        roundnessLabel = (TextView) findViewById(R.id.roundnessTextView);
        roundnessValueLabel = (TextView) findViewById(R.id.roundnessValueTextView);

        // Each slide button opens one panel and hides the options list: stickers opens the pattern
        // strip, edit opens the colour picker, and help opens the border panel in thickness mode.
        findViewById(R.id.slideStickerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                patternScrollerContainer.setVisibility(View.VISIBLE);
                optionsLayout.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.slideEditButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorPickerLayout.setVisibility(View.VISIBLE);
                optionsLayout.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.slideHelpButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                roundnessLabel.setText("Thickness");
                editMode = 1;

                borderAdjustView.setVisibility(View.VISIBLE);
                optionsLayout.setVisibility(View.GONE);
            }
        });

        optionButtons = new JButton[] {
            (JButton) findViewById(R.id.borderButton),
            (JButton) findViewById(R.id.cornerButton),
            (JButton) findViewById(R.id.patternButton),
            (JButton) findViewById(R.id.solidButton)
        };

        inactiveIconIds = new int[] {
            R.drawable.icon_border_inactive,
            R.drawable.icon_corner_inactive,
            R.drawable.icon_pattern_inactive,
            R.drawable.icon_solid_inactive
        };

        colorPickerLayout = (LinearLayout) findViewById(R.id.colorPickerLayout);
        colorPicker = (ColorPicker) findViewById(R.id.colorPicker);

        valueBar = (ValueBar) findViewById(R.id.valueBar);
        opacityBar = (OpacityBar) findViewById(R.id.opacitybar);
        saturationBar = (SaturationBar) findViewById(R.id.saturationBar);

        // The three bars are linked to the picker. Each bar's listener reads
        // colorPicker.getColor() again, so a change on any bar repaints the collage background
        // with the combined colour.
        colorPicker.addValueBar(valueBar);
        colorPicker.addSaturationBar(saturationBar);
        colorPicker.addOpacityBar(opacityBar);

        colorPicker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                applyBackgroundColor(color);
            }
        });

        valueBar.setOnValueChangedListener(new ValueBar.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                applyBackgroundColor(colorPicker.getColor());
            }
        });

        opacityBar.setOnOpacityChangedListener(new OpacityBar.OnOpacityChangedListener() {
            @Override
            public void onOpacityChanged(int value) {
                applyBackgroundColor(colorPicker.getColor());
            }
        });

        saturationBar.setOnSaturationChangedListener(new SaturationBar.OnSaturationChangedListener() {
            @Override
            public void onSaturationChanged(int value) {
                applyBackgroundColor(colorPicker.getColor());
            }
        });

        patternScroller = (JPatternScroller) findViewById(R.id.patternScroller);
        patternScrollerContainer = findViewById(R.id.patternScrollerParent);

        // A chosen pattern path is handed to the collage as an asset background.
        patternScroller.setListener(new PatternListener() {
            @Override
            public void onPatternChosen(String path) {
                applyBackgroundAsset(path);
            }
        });

        slideActionLayout = (RelativeLayout) findViewById(R.id.slideActionLayout);
        slideActionLayout.setOnClickListener(this);

        // Match the options panel width to the slide action bar once it is laid out.
        slideActionLayout.post(new Runnable(){
            @Override
            public void run(){
                // Posted so the width is read after layout; read before layout it would be 0.
                int panelWidth = slideActionLayout.getWidth();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)optionsLayout.getLayoutParams();
                params.width = panelWidth;
                optionsLayout.setLayoutParams(params);
            }
        });

        // Reused by the border panel each time updateOptionButtons shows or hides it.
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        patternScrollerContainer.post(new Runnable(){
            public void run(){
                // Like the colour panel's, the height is read after the first layout, then hidden.
                patternPanelSize = patternScrollerContainer.getHeight();
                patternScrollerContainer.setVisibility(View.GONE);
            }
        });

        colorPickerLayout.post(new Runnable(){
            public void run(){
                colorPanelHeight = colorPickerLayout.getHeight();
                colorPickerLayout.setVisibility(View.GONE);
            }
        });

        // Schedules the delayed collage build and hides the slide edit entry for non-custom
        // templates.
        layoutCollage();

        roundnessValueLabel.setText("0");
    }

    private void saveImageToGallery(){
        if(collageView == null){
            return;
        }
        // Capture, write and notification all run on the UI thread through runOnUiThread.
        // doInBackground returns as soon as the Runnable is posted, and onPostExecute then shows
        // the success toast.
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected void onPreExecute(){
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... arg0){
                runOnUiThread(new Runnable(){
                    public void run(){
                        // Follows the same steps as sharing: render, create a new file, save, then
                        // post a notification that carries the bitmap and the file's Uri string.
                        Bitmap img = AppUtils.captureView(collageView);

                        File outputFile = FileUtils.createOutputFile();
                        Uri photoUri = Uri.fromFile(outputFile);

                        BitmapSaver.saveBitmap(img, outputFile);

                        AppUtils.showSavedNotification(EditorActivity.this, img, photoUri.toString(), "Image ");
                    }
                });
            return null;
            }

            @Override
            protected void onPostExecute(Void unused){
                super.onPostExecute(unused);
                Toast.makeText(EditorActivity.this, getString(R.string.savesuccess), Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }

    private void layoutCollage(){
        // collageView is created only after this 1 s delay. Until then share and save do nothing,
        // and the other handlers that touch it (colors, thickness, drag) find it null.
        templateLayout.postDelayed(new Runnable(){
            public void run(){
                Frame collageFrame = computeCollageBounds();

                // The collage is built from the session template and photos, given a white
                // background, then placed in contentFrame at the frame from computeCollageBounds,
                // scaled by the ratio that call just stored on the template.
                collageView = new CollageView(EditorActivity.this, selectedTemplate, selectedPhotos);
                collageView.setBackgroundColor(Color.WHITE);

                AppUtils.placeView(contentFrame, collageView, collageFrame, selectedTemplate.getRatio());

                if(collageView.isModified()){
                }
            }
        }, 1000);

        // Runs at once, not after the delay: the slide edit entry is hidden for templates that are
        // not custom.
        if(!selectedTemplate.isCustom()){
            findViewById(R.id.slideEditLayout).setVisibility(View.GONE);
        }
    }

    // Fits the template into the free screen area and returns its frame in template units.
    private Frame computeCollageBounds(){
        // The free area is the screen minus the action bar, the status bar, the 60 dp action
        // layout and 5 dp of padding on each side.
        int actionLayoutHeight = (int) AppUtils.dpToPixels(60);
        int actionBarHeight = AppUtils.getActionBarHeight();
        int statusBarHeight = AppUtils.getStatusBarHeight();

        int cardPadding = (int) AppUtils.dpToPixels(5);
        int availableWidth = AppUtils.getScreenWidth() - cardPadding * 2;
        int availableHeight = AppUtils.getScreenHeight() - actionBarHeight - statusBarHeight - actionLayoutHeight - cardPadding * 2;

        Size requiredSize = selectedTemplate.getSize();
        double requiredWidth = requiredSize.getWidth();
        double requiredHeight = requiredSize.getHeight();

        Size resultSize = new Size();

        // Portrait
        if (requiredHeight > requiredWidth) {
            // If the free area is wider than the template the height is filled and the width
            // follows the template, otherwise the width is filled.
            if(availableWidth * requiredHeight > availableHeight * requiredWidth){
                resultSize.setHeight(availableHeight);
                resultSize.setWidth(availableHeight * requiredWidth / requiredHeight);
            } else {
                // Example: free area 1000 x 2000 and a 200 x 300 template. 1000*300 = 300000 is
                // not above 2000*200 = 400000, so width is 1000 and height is 1000*300/200 = 1500.
                resultSize.setWidth(availableWidth);
                resultSize.setHeight(availableWidth * requiredHeight / requiredWidth);
            }
        }
        // Square
        else if(requiredHeight == requiredWidth){
            // The shorter free side is used for both sides. For example, a 1070 x 1500 free area
            // gives 1070 x 1070, with insetX 0 and insetY 215.
            int deviceLen = Math.min(availableWidth, availableHeight);
            resultSize.setWidth(deviceLen);
            resultSize.setHeight(deviceLen);
        }
        // Landscape
        else {
            // Landscape mirrors the portrait case: a free area taller than the template fills the
            // width.
            if(availableHeight * requiredWidth > availableWidth * requiredHeight){
                // Example: free area 1070 x 1500 and a 300 x 200 template. 1500*300 = 450000 >
                // 1070*200 = 214000, so width is 1070 and height is 1070*200/300, about 713.3.
                resultSize.setWidth(availableWidth);
                resultSize.setHeight(availableWidth * requiredHeight / requiredWidth);
            } else {
                resultSize.setHeight(availableHeight);
                resultSize.setWidth(availableHeight * requiredWidth / requiredHeight);
            }
        }

        // Example: free area 1070 x 1500 px and a 200 x 300 template. 1070*300 = 321000 >
        // 1500*200 = 300000, so height is 1500 and width is 1500*200/300 = 1000. Then ratio =
        // 1000/200 = 5, insetX = 35, insetY = 0, and the frame returned is (7, 0, 200, 300). The
        // ratio comes from the width alone, which holds for the height because both sides were
        // scaled by the same factor.
        double ratio = resultSize.getWidth() / selectedTemplate.getSize().getWidth();
        // The ratio is stored on the shared template, and layoutCollage passes it back to
        // AppUtils.placeView together with the returned frame.
        selectedTemplate.setRatio(ratio);

        double insetX = (availableWidth - resultSize.getWidth()) / 2.0;
        double insetY = (availableHeight - resultSize.getHeight()) / 2.0;

        // Dividing by the ratio turns the pixel insets and size into template units. The frame's
        // size therefore equals the template's own size, and the insets centre it in the free
        // area.
        return new Frame(insetX / ratio, insetY / ratio,
            resultSize.getWidth() / ratio, resultSize.getHeight() / ratio);
    }

    public void onChangeSlideMenu(View v){
        // Order matters. The panel is toggled first, which may close the previously active option,
        // then the option hook runs, then the tapped button's id and image are exchanged with
        // optionsButton's.
        toggleOptionsPanel();
        onOptionSelected(v);
        // The optionsButton field keeps the same view object. After the swap, that view carries
        // the tapped button's id and image, and the tapped view carries the old ones.
        swapButtonStates(optionsButton, (JButton) v);
    }

    private void toggleOptionsPanel(){
        int height = optionsLayout.getHeight();
        // Marks the options list as active. If an option button was active before, selectOption
        // closes its panel first.
        selectOption(optionsLayout, true);

        // The list is shown with a tinted bar when it is INVISIBLE; in any other state it becomes
        // INVISIBLE with a transparent bar.
        if(optionsLayout.getVisibility() == View.INVISIBLE){
            optionsLayout.setVisibility(View.VISIBLE);
            slideActionLayout.setBackgroundColor(AppUtils.parseColor("cc27292e"));
        } else {
            optionsLayout.setVisibility(View.INVISIBLE);
            slideActionLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        // Every toggle also closes the pattern, colour and border panels, whichever way the list
        // went.
        patternScrollerContainer.setVisibility(View.GONE);
        colorPickerLayout.setVisibility(View.GONE);
        borderAdjustView.setVisibility(View.GONE);
    }

    // Swaps the ids and images of the two buttons.
    public void swapButtonStates(JButton leftButton, JButton rightButton){
        int leftViewId = leftButton.getId(),
            rightViewId = rightButton.getId();
        Drawable leftViewDrawable = leftButton.getDrawable(),
            rightViewDrawable = rightButton.getDrawable();
        leftButton.setId(rightViewId);
        // Ids are exchanged along with images, so later findViewById calls and the id comparisons
        // in updateOptionButtons follow the images, not the views originally found under those
        // ids.
        rightButton.setId(leftViewId);

        leftButton.setImageDrawable(rightViewDrawable);
        rightButton.setImageDrawable(leftViewDrawable);
    }

    private void onOptionSelected(View layoutView){
    }

    private void setThicknessValue(int value){
        // The value is shown and written back as the thickness in mode 1, else as the roundness.
        roundnessValueLabel.setText(String.valueOf(value));
        if(editMode == 1){
            collageView.setThickness(value);
        } else {
            collageView.setRoundness(value);
        }
    }

    public void onChangeTemplateType(View view){
        // Every view wired to this handler must carry a tag. "2" saves the image, "0" opens one
        // store listing, and any other tag opens another; each tries the market: URI before https.
        String tag = view.getTag().toString();

        if(tag.equals("2")){
            saveImageToGallery();
        } else if(tag.equals("0")){
            try{
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=bravivio.slightstudio.com.bravivio")));
            } catch(ActivityNotFoundException anfe){
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=bravivio.slightstudio.com.bravivio")));
            }
        } else{
            try{
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.slight.lifeutilities")));
            } catch(ActivityNotFoundException anfe){
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.slight.lifeutilities")));
            }
        }
    }

    public void selectOption(View optionView, boolean animate){
        // The switching runs only when a different view becomes active. Moving to optionsLayout
        // from a button closes that button's panel through updateOptionButtons, and moving to a
        // button hides the options list. The same view twice only updates the field.
        if(activeOptionView != null){
            if(optionView != activeOptionView){
                if(optionView == optionsLayout){
                    updateOptionButtons(activeOptionView, animate);
                } else {
                    optionsLayout.setVisibility(View.INVISIBLE);
                }
            }
        }

        activeOptionView = optionView;
    }

    // Toggles the tapped option button, resets the others and shows the matching panel.
    public void updateOptionButtons(View button, boolean animate){
        JButton swapButton = (JButton) button;
        // A button's tag holds its state, 0 for off and 1 for on, and must parse as an integer.
        int selected = Integer.parseInt(swapButton.getTag().toString());

        for(int i = 0; i < optionButtons.length; i++){
            JButton b = optionButtons[i];

            // Ids are compared, not objects; because swapButtonStates may have exchanged ids, the
            // match follows each view's current id.
            if(swapButton.getId() == b.getId()){
                // The tapped button flips its state. Every other button is forced off, and gets
                // its inactive icon only if it was on.
                swapButton.setTag(selected == 0 ? 1 : 0);
            } else {
                if(Integer.parseInt(b.getTag().toString()) == 1){
                    b.setImageResource(inactiveIconIds[i]);
                }

                b.setTag(0);
            }
        }

        // With animate true the result is always 0 and the tapped tag is cleared, so the call
        // closes that button's panel. Example with animate false: border tag 0, tapped, becomes 1,
        // finalSelected is 1 and the border panel opens in thickness mode; a second tap gives 0
        // and fades it out.
        int finalSelected = animate ? 0 : (Integer.parseInt(swapButton.getTag().toString()) == 1 ? 1 : 0);

        if(animate){
            swapButton.setTag(0);
        }

        if(button.getId() == R.id.borderButton){
            swapButton.setImageResource(finalSelected != 0 ? R.drawable.icon_border_active : R.drawable.icon_border_inactive);

            if(finalSelected != 0){
                borderAdjustView.setVisibility(View.VISIBLE);
                borderAdjustView.startAnimation(fadeInAnimation);
                colorPickerLayout.setVisibility(View.GONE);

                roundnessLabel.setText("Thickness");
                editMode = 1;
                setThicknessValue(collageView.getThickness());
                roundnessValueLabel.setText(collageView.getThickness() + "");
            } else {
                borderAdjustView.setVisibility(View.GONE);

                // The fade-out plays only when the user closed the panel; a close that comes
                // through selectOption, with animate true, just hides it.
                if(!animate){
                    borderAdjustView.startAnimation(fadeOutAnimation);
                }
            }
        } else if(button.getId() == R.id.cornerButton){
            swapButton.setImageResource(finalSelected != 0 ? R.drawable.icon_corner_active : R.drawable.icon_corner_inactive);

            if(finalSelected != 0){
                borderAdjustView.setVisibility(View.VISIBLE);
                borderAdjustView.startAnimation(fadeInAnimation);
                colorPickerLayout.setVisibility(View.GONE);

                roundnessLabel.setText("Roundness");
                // Mode 2 makes setThicknessValue and the swipes act on roundness, and the label
                // shows the current roundness.
                editMode = 2;
                setThicknessValue(collageView.getRoundness());
                roundnessValueLabel.setText(collageView.getRoundness() + "");
            } else {
                borderAdjustView.setVisibility(View.GONE);

                if(!animate){
                    borderAdjustView.startAnimation(fadeOutAnimation);
                }
            }

            // Only the corner branch also removes the options list.
            optionsLayout.setVisibility(View.GONE);
        } else if(button.getId() == R.id.patternButton){
            swapButton.setImageResource(finalSelected != 0 ? R.drawable.icon_pattern_active : R.drawable.icon_pattern_inactive);

            if(finalSelected != 0){
                // Expands to the height measured after the first layout. Closing collapses with
                // animation after a user tap, or hides the panel at once when animate is true.
                new CollapsibleAnimator(patternScrollerContainer, patternPanelSize).expand();
                colorPickerLayout.setVisibility(View.GONE);
                borderAdjustView.setVisibility(View.GONE);
            } else {
                CollapsibleAnimator animator = new CollapsibleAnimator(patternScrollerContainer, patternPanelSize);

                if(!animate){
                    animator.collapse();
                } else {
                    patternScrollerContainer.setVisibility(View.GONE);
                }
            }
        } else if(button.getId() == R.id.solidButton){
            swapButton.setImageResource(finalSelected != 0 ? R.drawable.icon_solid_active : R.drawable.icon_solid_inactive);

            if(finalSelected != 0){
                // Follows the same pattern for the colour panel, using slideIn and slideOut with
                // colorPanelHeight.
                new CollapsibleAnimator(colorPickerLayout, colorPanelHeight).slideIn();
                patternScrollerContainer.setVisibility(View.GONE);
                borderAdjustView.setVisibility(View.GONE);
            } else {
                CollapsibleAnimator animator = new CollapsibleAnimator(colorPickerLayout, colorPanelHeight);

                if(!animate){
                    animator.slideOut();
                } else {
                    colorPickerLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    public void onChangeBackgroundEditType(View button){
        // animate is false here, so the tap toggles the button and its panel with animation.
        selectOption(button, false);
        updateOptionButtons(button, false);
    }

    private void applyBackgroundColor(int color){
        // Like applyBackgroundAsset, this needs collageView to be built; the colour and bar
        // listeners call it directly.
        collageView.setBackgroundColor(color);
    }

    private void applyBackgroundAsset(String path){
        collageView.setBackgroundDrawableFromAsset(path);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem i) {
        // Home shows the exit prompt. True is returned for every item, so all menu selections
        // count as handled here.
        switch(i.getItemId()) {
            case android.R.id.home:
                buildExitDialog().show();
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onFrameClick(ItemTextView itemview) {}

    public void tickButtonClick(View v) {
        // The tick only hides the border panel; the values were already written during the swipe.
        borderAdjustView.setVisibility(View.GONE);
    }

    public void increaseThickness(){
        // Clamped to the range 0 to 100: at 100 another increase stays 100, and at 0 a decrease
        // stays 0.
        int thickness = Math.min(collageView.getThickness() + 1, 100);
        collageView.setThickness(thickness);
    }

    public void decreaseThickness(){
        int thickness = Math.max(collageView.getThickness() - 1, 0);
        collageView.setThickness(thickness);
    }

    // A horizontal swipe on the border panel changes the thickness, or in mode 2 the roundness,
    // by one step.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
            // ACTION_DOWN has no break and falls into ACTION_MOVE with the move values equal to
            // the down values, so the difference is 0 and nothing steps on the first event.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                moveY = event.getY();

                float diffX = downX - moveX;
                float diffY = downY - moveY;

                // downX is never reset after a step, so while the finger stays more than 100 px
                // from where it went down, every MOVE event changes the value by one more step.
                // Dragging right (moveX > downX, diffX < 0) raises it and dragging left lowers it.
                // A horizontal move wins over a vertical one, and vertical moves change nothing.
                if (Math.abs(diffX) > 100){
                    if(diffX < 0){
                        if(editMode == 1){
                            increaseThickness();
                        } else {
                            collageView.setRoundness(Math.min(collageView.getRoundness() + 1, 100));
                        }
                        // This label text is overwritten below with the value for the current
                        // mode.
                        roundnessValueLabel.setText(collageView.getThickness() + "");
                    }

                    if(diffX > 0){
                        Log.d("MOVE", "LeftSwipe");
                        if(editMode == 1){
                            decreaseThickness();
                        } else {
                            collageView.setRoundness(Math.max(collageView.getRoundness() - 1, 0));
                        }
                    }

                    if(editMode == 1){
                        roundnessValueLabel.setText(collageView.getThickness() + "");
                    } else {
                        roundnessValueLabel.setText(collageView.getRoundness() + "");
                    }
                }
                else if (Math.abs(diffY) > 100){
                    if (diffY < 0){
                    }

                    if(diffY > 0){
                    }
                }

                break;
            default:
                break;
        }

        // Returning true for every action keeps MOVE events coming to this listener for the whole
        // gesture.
        return true;
    }

    @Override
    public void onDragStart(View v, final Drawable d, final MotionEvent e) {
        // Every child except the trash slides 60 dp down, the same offset the trash uses when
        // hidden.
        for(int i = 0; i < actionLayout.getChildCount(); i++){
            final View child = actionLayout.getChildAt(i);

            // Remember which children were visible so they can be restored later.
            child.setTag(child.getVisibility() == View.VISIBLE ? 1 : 0);

            if(child == trashLayout){
                trashSlider.setVisibility(View.VISIBLE);
            } else {
                ViewPropertyAnimator.animate(child).translationX(0.0F).translationY(AppUtils.dpToPixels(60));
            }
        }

        // The overlay jumps to full scale with duration 0. When that ends it takes the dragged
        // drawable and is placed 50 dp left of and 100 dp above the finger; with 50 dp as 150 px
        // and a touch at (500, 800), the margins are 350 and 500. The duration then returns to 200
        // ms for later animations.
        ViewPropertyAnimator.animate(overlayImageView).setDuration(0L);
        ViewPropertyAnimator.animate(overlayImageView).scaleX(1.0F).scaleY(1.0F);
        ViewPropertyAnimator.animate(overlayImageView).setListener(new Animator.AnimatorListener(){
            public void onAnimationStart(Animator animator){}
            public void onAnimationCancel(Animator animator){}
            public void onAnimationRepeat(Animator animator){}

            public void onAnimationEnd(Animator animator){
                overlayImageView.setImageDrawable(d);

                float x = e.getRawX(), y = e.getRawY();

                float dragThumbSize = AppUtils.dpToPixels(50);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlayImageView.getLayoutParams();
                params.leftMargin = (int)(x-dragThumbSize);
                params.topMargin = (int)(y-2*dragThumbSize);

                overlayImageView.setLayoutParams(params);
                ViewPropertyAnimator.animate(overlayImageView).setDuration(200L);
            }
        });
    }

    @Override
    public void onDragEnd(View v, MotionEvent e) {
        for(int i = 0; i < actionLayout.getChildCount(); i++){
            View child = actionLayout.getChildAt(i);
            // The tag was written as 1 or 0 by onDragStart. This parse throws if onDragStart has not
            // run for this child first.
            int targetState = Integer.parseInt(child.getTag().toString());

            // Children that were visible slide back to 0 translation; the rest are set GONE.
            if(targetState == 1){
                child.setVisibility(View.VISIBLE);
                ViewPropertyAnimator.animate(child).translationX(0.0F).translationY(0.0F);
            } else {
                child.setVisibility(View.GONE);
            }
        }

        // The overlay scales to 0, and its image is cleared when that animation ends.
        ViewPropertyAnimator.animate(overlayImageView).scaleX(0.0F).scaleY(0.0F);
        ViewPropertyAnimator.animate(overlayImageView).setListener(new Animator.AnimatorListener(){
            public void onAnimationStart(Animator animator){}
            public void onAnimationRepeat(Animator animator){}
            public void onAnimationCancel(Animator animator){}

            public void onAnimationEnd(Animator animator){
                overlayImageView.setImageBitmap(null);
            }
        });

        trashSlider.setVisibility(View.GONE);

        // The release point in screen coordinates is tested against the trash icon's visible rect.
        // If it falls inside, the dragged view, which must be a CollageCell, is reset.
        Rect trashBounds = new Rect();
        trashImageView.getGlobalVisibleRect(trashBounds);

        if(trashBounds.contains((int)e.getRawX(), (int)e.getRawY())){
            ((CollageCell)v).resetCell();
        }

        trashImageView.setImageResource(R.drawable.icon_trash);

        // swapImages is called on every drop, after any reset, with the dragged view and the
        // release event.
        collageView.swapImages(v, e);
    }

    @Override
    public void onTouchMove(View v, MotionEvent e) {
        int rawX = (int)e.getRawX();
        int rawY = (int)e.getRawY();

        // The thumbnail is 100 dp while dragging and 40 dp over the trash. Over the trash, the
        // icon turns active and scales to 1.5; away from it, the icon returns to normal at scale
        // 1.
        float size = AppUtils.dpToPixels(100);

        ViewPropertyAnimator.animate(trashImageView).setDuration(200L);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlayImageView.getLayoutParams();

        Rect trashBounds = new Rect();
        trashImageView.getGlobalVisibleRect(trashBounds);

        if(trashBounds.contains(rawX, rawY)){
            // Shrink the dragged thumbnail over the trash.
            size = (int)(size * .4);

            trashImageView.setImageResource(R.drawable.icon_trash_active);

            // trashAnimating is cleared in onAnimationStart and set again in onAnimationEnd. A new
            // scale is requested only while it is true, so repeated MOVE events do not restart one
            // already running.
            if(trashAnimating){
                ViewPropertyAnimator.animate(trashImageView).scaleX(1.5f).scaleY(1.5f);
                ViewPropertyAnimator.animate(trashImageView).setListener(new Animator.AnimatorListener(){
                    public void onAnimationRepeat(Animator animator){}
                    public void onAnimationCancel(Animator animator){}

                    public void onAnimationStart(Animator animator){
                        trashAnimating = false;
                    }

                    public void onAnimationEnd(Animator animator){
                        trashAnimating = true;
                    }
                });
            }
        } else {
            trashImageView.setImageResource(R.drawable.icon_trash);

            if(trashAnimating){
                ViewPropertyAnimator.animate(trashImageView).scaleX(1f).scaleY(1f);
                ViewPropertyAnimator.animate(trashImageView).setListener(new Animator.AnimatorListener(){
                    public void onAnimationCancel(Animator animator){}
                    public void onAnimationRepeat(Animator animator){}

                    public void onAnimationStart(Animator animator){
                        trashAnimating = false;
                    }

                    public void onAnimationEnd(Animator animator){
                        trashAnimating = true;
                    }
                });
            }
        }

        params.width = (int)size;
        params.height = (int)size;

        // The thumbnail is centred horizontally on the finger and sits one full size above it.
        // With size 300 px and a finger at (500, 800), the margins are 350 and 500; over the
        // trash, at 120 px, they become 440 and 680.
        params.leftMargin = (int)(rawX - size / 2);
        params.topMargin = (int)(rawY - size);

        overlayImageView.setLayoutParams(params);

        // Each move is also passed to collageView.updateHighlight with the dragged view.
        collageView.updateHighlight(v, e);
    }

    @Override
    public void onTouchUp(View v, MotionEvent ev){
        // The view must be a CollageCell; it becomes the target for the camera, album and editor
        // results.
        selectedCell = (CollageCell) v;

        // A tap closes every background panel before toggling the cell menu.
        patternScrollerContainer.setVisibility(View.GONE);
        colorPickerLayout.setVisibility(View.GONE);
        borderAdjustView.setVisibility(View.GONE);

        Rect bounds = new Rect();
        selectedCell.getGlobalVisibleRect(bounds);

        // The menu is placed 50 dp left of the cell centre and 100 dp above it. With 50 dp as 150
        // px and a cell centre at (540, 900), the margins are 390 and 600.
        int halfSize = (int)AppUtils.dpToPixels(50);
        int offset = -2 * halfSize;

        // Toggle the edit menu above the tapped cell.
        if(editPhotoLayout.getVisibility() == View.GONE){
            editPhotoSlider.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editPhotoLayout.getLayoutParams();
            params.leftMargin = bounds.centerX() - halfSize;
            params.topMargin = bounds.centerY() + offset;
            editPhotoLayout.setLayoutParams(params);
        } else {
            editPhotoSlider.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_IMAGE) {
            if (resultCode == RESULT_OK) {
                // data is read without a null check, so RESULT_OK must come with an intent. A
                // missing "URL" extra leaves the cell unchanged.
                if(data.getStringExtra("URL") == null)
                    return ;

                String path = data.getStringExtra("URL");
                selectedCell.setImagePath(path);
            }
        } else if(requestCode == TAKE_PICTURE){
            // The inner test repeats the request code; only RESULT_OK continues.
            if ((requestCode == TAKE_PICTURE) && (resultCode == RESULT_OK)) {
                // The "data" extra is the camera's small preview bitmap. It is saved to a new
                // camera file, and the cell gets FileUtils.toPhotoPath of that file's absolute
                // path.
                Bitmap photo = (Bitmap) data.getExtras().get("data");

                // Create the file
                File imgFile = FileUtils.createCameraFile();

                // Save the file into the phone
                BitmapSaver.saveBitmap(photo, imgFile);

                String photoPath = FileUtils.toPhotoPath(imgFile.getAbsolutePath());

                selectedCell.setImagePath(photoPath);
            }
        } else if(requestCode == SELECT_PHOTO_POSITON){
            // Needs a tapped cell and a non-null intent; the result code is not checked in this
            // branch.
            if (selectedCell != null){
                if (data != null){
                    String photoPath = data.getStringExtra("selected_photo");
                    selectedCell.setImagePath(photoPath);
                }
            }
        } else if(resultCode == RESULT_OK){
            // Any other request that returns RESULT_OK finishes this editor; EDIT_FRAME_POSITION
            // then also starts a new EditorActivity.
            finish();
            switch(requestCode){
                case EDIT_FRAME_POSITION:
                    startActivity(new Intent(this, EditorActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it asks through the exit dialog first.
        buildExitDialog().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Taps on the slide action bar toggle the options list.
        if(v == slideActionLayout){
            toggleOptionsPanel();
        } else if(v == pendingButton){
            onPendingAction();
        }
    }

    public AlertDialog buildExitDialog() {
        // The dialog uses a context themed with AppTheme and cannot be cancelled by back or an
        // outside tap, so the user must choose. Yes finishes this activity and No only closes the
        // dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme)).create();

        alertDialog.setTitle(getString(R.string.dialog_edit_another));

        alertDialog.setMessage(getString(R.string.dialog_edit_another_message));
        alertDialog.setCancelable(false);

        DialogInterface.OnClickListener listnerYes = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        };

        DialogInterface.OnClickListener listnerNo = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        };

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE , getString(R.string.yes) , listnerYes);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no) , listnerNo);

        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        return alertDialog;
    }

    public AlertDialog buildDownloadDialog() {
        // Built the same way as the exit prompt and also not cancellable. Yes opens the external
        // editor's store listing, trying the market: URI first and falling back to https.
        AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme)).create();

        alertDialog.setTitle(getString(R.string.dialog_edit_downloadHaiPic));

        alertDialog.setMessage(getString(R.string.dialog_edit_downloadHaiPic_message));
        alertDialog.setCancelable(false);

        DialogInterface.OnClickListener listnerYes = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                try{
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.slightstudio.haipic")));
                } catch(ActivityNotFoundException anfe){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.slightstudio.haipic")));
                }
            }
        };

        DialogInterface.OnClickListener listnerNo = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        };

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE , getString(R.string.yes) , listnerYes);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no) , listnerNo);

        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        return alertDialog;
    }
}

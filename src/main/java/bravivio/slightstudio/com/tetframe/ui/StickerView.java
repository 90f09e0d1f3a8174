/*
 * Shows a sticker image in a CollageView that can be dragged, resized, rotated, flipped and
 * deleted. The sticker holds the image and four blank corner base buttons, but the four working
 * handles are added to the parent collage so they can sit at the rotated corners. positionControls
 * finds their places by rotating the base positions about the sticker center. onSizeChanged does
 * one-time setup once the first size is known. layoutButtons must run after any change to active
 * state, size or rotation, because it refreshes margins, visibility, the drawn rotation and the
 * handle positions.
 */
package bravivio.slightstudio.com.tetframe.ui;

import bravivio.slightstudio.com.tetframe.R;
import bravivio.slightstudio.com.tetframe.common.AppUtils;
import bravivio.slightstudio.com.tetframe.common.BitmapSaver;
import bravivio.slightstudio.com.tetframe.model.JButton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class StickerView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Corner handle size. Half of it is the inset between the sticker edge and the image, so the
     * handles straddle the image corners.
     */
    private static final int handleWidth = (int) AppUtils.dpToPixels(32);
    private static final int handleHeight = (int) AppUtils.dpToPixels(32);

    /**
     * Shrinking is allowed only while both sides exceed these values, so one large move can still
     * leave the sticker below them.
     */
    private static final int minWidth = (int) AppUtils.dpToPixels(80);
    private static final int minHeight = (int) AppUtils.dpToPixels(80);

    /**
     * Distance from the sticker's left/top margins to the touch at ACTION_DOWN, so a drag keeps
     * the same grab point.
     */
    private int dragOffsetX;
    private int dragOffsetY;

    /**
     * For resize, the last applied touch point, reset after each accepted move; for rotate, the
     * touch point at ACTION_DOWN.
     */
    private int startX;
    private int startY;

    /**
     * Angle in degrees, drawn about the view center; startRotation saves it when a rotate gesture
     * begins.
     */
    private float rotation;
    private float startRotation;
    private boolean flipped;

    /**
     * Shared scratch rectangle, filled by getGlobalVisibleRect and read right away by each method
     * that fills it.
     */
    private Rect rect;
    /**
     * The plain buttons live in the collage and respond to touches. The Base buttons live in this
     * view and only supply sizes and unrotated corner positions.
     */
    private JButton deleteButton;
    private JButton deleteBase;
    private JButton resizeButton;
    private JButton bottomRightBase;
    private JButton rotateButton;
    private JButton rotateBase;
    private JButton flipButton;
    private JButton flipBase;
    private boolean active;

    private ImageView imageView;
    private String imagePath;
    /**
     * Guards the one-time setup in onSizeChanged; collage is assigned only there.
     */
    private boolean laidOut;
    private CollageView collage;
    /**
     * Size used for the base button margins, taken from the first layout and updated by resizing.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Ensures the handles are added to the collage only once.
     */
    private boolean buttonsAdded;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs on the first size change only. The parent must be a CollageView for the cast to
        // hold. Children are added here, and the image is then loaded through Universal Image
        // Loader.
        if (!laidOut) {
            laidOut = true;
            collage = (CollageView)getParent();
            viewWidth = w;
            viewHeight = h;
            addView(imageView);
            addView(deleteBase);
            addView(flipBase);
            addView(bottomRightBase);
            addView(rotateBase);
            layoutButtons();

            ImageLoader.getInstance().displayImage(imagePath, imageView);
        }
    }

    /**
     * Unflipping reloads the original through ImageLoader. Flipping loads the bitmap
     * synchronously, shows the copy from BitmapSaver.flipBitmap and recycles the loaded bitmap.
     */
    public void flip() {
        if (flipped) {
            ImageLoader.getInstance().displayImage(imagePath, imageView);
        } else {
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imagePath);
            if (bitmap != null) {
                Bitmap flipped = BitmapSaver.flipBitmap(bitmap);
                imageView.setImageBitmap(flipped);
                bitmap.recycle();
            }
        }
        flipped = !flipped;
    }

    /**
     * Example with 120 dp size and 32 dp handles: the image is inset 16 dp on each side, and the
     * bottom-right base sits at 88 dp left and top margins.
     */
    public void layoutButtons() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.leftMargin = handleWidth / 2;
        lp.rightMargin = handleWidth / 2;
        lp.topMargin = handleHeight / 2;
        lp.bottomMargin = handleHeight / 2;
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        imageView.setLayoutParams(lp);

        lp = new LayoutParams(handleWidth, handleHeight);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        deleteBase.setLayoutParams(lp);

        lp = new LayoutParams(handleWidth, handleHeight);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.topMargin = viewHeight - handleHeight;
        flipBase.setLayoutParams(lp);

        lp = new LayoutParams(handleWidth, handleHeight);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.leftMargin = viewWidth - handleWidth;
        lp.topMargin = viewHeight - handleHeight;
        bottomRightBase.setLayoutParams(lp);

        lp = new LayoutParams(handleWidth, handleHeight);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        // handleHeight equals handleWidth here, so this base sits flush with the right edge.
        lp.leftMargin = viewWidth - handleHeight;
        rotateBase.setLayoutParams(lp);

        if (isActive()) {
            deleteBase.setVisibility(VISIBLE);
            flipBase.setVisibility(VISIBLE);
            bottomRightBase.setVisibility(VISIBLE);
            rotateBase.setVisibility(VISIBLE);
            imageView.setBackgroundResource(R.drawable.sticker_border);
        } else {
            deleteBase.setVisibility(GONE);
            flipBase.setVisibility(GONE);
            bottomRightBase.setVisibility(GONE);
            rotateBase.setVisibility(GONE);
            imageView.setBackgroundColor(Color.TRANSPARENT);
        }

        // A nonzero angle is re-applied on every layout, and positionControls then also runs when
        // that animation ends.
        if (rotation != 0) {
            applyRotation(rotation);
        }

        positionControls();
    }

    // Zero-length animation that keeps the view drawn at the given angle
    private void applyRotation(float angle) {
        RotateAnimation anim = new RotateAnimation(angle, angle, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(0);
        // From and to are the same angle, and fillAfter keeps it after the zero-length run. Like
        // any view animation, this changes only drawing, not layout or getGlobalVisibleRect, which
        // is why the corner math rotates points by hand.
        anim.setFillAfter(true);
        anim.setRepeatCount(0);
        setAnimation(anim);
        anim.start();
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                positionControls();
            }
        });
    }

    /**
     * Image touches drag, resize-handle touches scale and rotate-handle touches turn the sticker,
     * and every touch marks it active. The result is true for those three views, and false for
     * others or for a refused shrink. cx and cy are the center of the unrotated global rect.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean changed = false;
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        getGlobalVisibleRect(rect);
        int cx = (int) rect.exactCenterX();
        int cy = (int) rect.exactCenterY();
        setActive(true);
        if (view == imageView) {
            changed = true;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    LayoutParams lp = (LayoutParams)getLayoutParams();
                    // Example: leftMargin 100 and a down at raw x 150 give an offset of 50, so a
                    // move to x 180 sets leftMargin to 130.
                    dragOffsetX = x - lp.leftMargin;
                    dragOffsetY = y - lp.topMargin;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    LayoutParams lp = (LayoutParams)getLayoutParams();
                    lp.leftMargin = x - dragOffsetX;
                    lp.topMargin = y - dragOffsetY;
                    setLayoutParams(lp);
                    break;
                }

            }
        } else if (view == resizeButton) {
            changed = true;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    startX = x;
                    startY = y;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    int dx = x - startX;
                    int dy = y - startY;
                    // The average of the two deltas drives the width, and the height follows at
                    // the old aspect ratio. Example: 200x100 dragged by (+10, +20) gives dx 15, so
                    // the width becomes 215 and the height (int)(215*0.5) = 107.
                    dx = (dx + dy) / 2;
                    LayoutParams lp = (LayoutParams)getLayoutParams();
                    // Growth is always accepted. A zero or negative change is applied only while
                    // both sides exceed the minimum; otherwise the method returns false before
                    // layoutButtons runs.
                    if (dx > 0 || (lp.width > minWidth && lp.height > minHeight)) {
                        double ratio = lp.height / (double)lp.width;
                        lp.width += dx;
                        lp.height = (int)(lp.width * ratio);
                        // Keeping viewWidth and viewHeight current makes the base buttons follow
                        // the new corners.
                        viewWidth = lp.width;
                        viewHeight = lp.height;
                        startX = x;
                        startY = y;
                        setLayoutParams(lp);
                    } else {
                        return false;
                    }
                    break;
                }
            }
        } else if (view == rotateButton) {
            changed = true;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    startRotation = rotation;
                    startX = x;
                    startY = y;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // The new rotation is the current touch angle minus the down angle, both about
                    // the center, plus the rotation at down. Example: a down directly right of the
                    // center (0°) moved to directly below it (90°, since screen y grows downward)
                    // adds 90.
                    int dx = x - cx;
                    int dy = y - cy;
                    float startAngle = (float)Math.toDegrees(Math.atan2(startY - cy, startX - cx));
                    float endAngle = (float)Math.toDegrees(Math.atan2(dy, dx));
                    rotation = endAngle - startAngle + startRotation;
                    break;
                }
            }
        }

        // Every handled event, including down and up, re-lays the sticker and repositions the
        // handles.
        if (changed) {
            layoutButtons();
            invalidate();
        }

        return changed;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            setActive(false);
            layoutButtons();
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Only stores the flag; callers must follow it with layoutButtons for the change to show.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void onClick(View view) {
        // Removes this sticker and the four handles it placed in the collage; the base buttons go
        // with the sticker as its children.
        if (view == deleteButton) {
            collage.removeView(this);
            collage.removeView(deleteButton);
            collage.removeView(flipButton);
            collage.removeView(resizeButton);
            collage.removeView(rotateButton);
        } else if (view == flipButton) {
            flip();
        }
    }

    /**
     * Adds the handles to the collage on the first call. When the sticker is active, each handle
     * is placed at the center of its base corner, rotated about the sticker center and shifted
     * into collage coordinates by the collage's global top-left. Half a handle is then subtracted
     * to get the handle's top-left margin.
     */
    private void positionControls() {
        if (!buttonsAdded) {
            buttonsAdded = true;
            collage.addView(deleteButton);
            collage.addView(flipButton);
            collage.addView(resizeButton);
            collage.addView(rotateButton);
        }

        if (isActive()) {
            deleteButton.setVisibility(VISIBLE);
            flipButton.setVisibility(VISIBLE);
            resizeButton.setVisibility(VISIBLE);
            rotateButton.setVisibility(VISIBLE);

            collage.getGlobalVisibleRect(rect);
            int baseTop = rect.top;
            int baseLeft = rect.left;

            getGlobalVisibleRect(rect);
            int centerX = (int) rect.exactCenterX();
            int centerY = (int) rect.exactCenterY();
            int border = handleWidth / 2;
            int borderH = handleHeight / 2;

            // Pairs in order: top-left (delete), top-right (rotate), bottom-left (flip),
            // bottom-right (resize).
            float[] points = new float[]{rect.left + border, rect.top + borderH, rect.right - border, rect.top + borderH, rect.left + border, rect.bottom - borderH, rect.right - border, rect.bottom - borderH};

            Matrix matrix = new Matrix();
            matrix.setRotate(rotation, centerX, centerY);
            matrix.mapPoints(points);

            LayoutParams deleteCurrent = (LayoutParams)deleteBase.getLayoutParams();
            LayoutParams deleteLp = new LayoutParams(deleteCurrent.width, deleteCurrent.height);
            deleteLp.gravity = Gravity.LEFT | Gravity.TOP;
            deleteLp.leftMargin = (int) (points[0] - baseLeft - border);
            deleteLp.topMargin = (int) (points[1] - baseTop - borderH);
            deleteButton.setLayoutParams(deleteLp);

            LayoutParams rotateCurrent = (LayoutParams)rotateBase.getLayoutParams();
            LayoutParams topRightLp = new LayoutParams(rotateCurrent.width, rotateCurrent.height);
            topRightLp.gravity = Gravity.LEFT | Gravity.TOP;
            topRightLp.leftMargin = (int) (points[2] - baseLeft - border);
            topRightLp.topMargin = (int) (points[3] - baseTop - borderH);
            rotateButton.setLayoutParams(topRightLp);

            LayoutParams flipCurrent = (LayoutParams)flipBase.getLayoutParams();
            LayoutParams flipLp = new LayoutParams(flipCurrent.width, flipCurrent.height);
            flipLp.gravity = Gravity.LEFT | Gravity.TOP;
            flipLp.leftMargin = (int) (points[4] - baseLeft - border);
            flipLp.topMargin = (int) (points[5] - baseTop - borderH);
            flipButton.setLayoutParams(flipLp);

            LayoutParams bottomRightCurrent = (LayoutParams)bottomRightBase.getLayoutParams();
            LayoutParams bottomRightLp = new LayoutParams(bottomRightCurrent.width, bottomRightCurrent.height);
            bottomRightLp.gravity = Gravity.LEFT | Gravity.TOP;
            bottomRightLp.leftMargin = (int) (points[6] - baseLeft - border);
            bottomRightLp.topMargin = (int) (points[7] - baseTop - borderH);
            resizeButton.setLayoutParams(bottomRightLp);
        } else {
            deleteButton.setVisibility(GONE);
            flipButton.setVisibility(GONE);
            resizeButton.setVisibility(GONE);
            rotateButton.setVisibility(GONE);
        }
    }

    /**
     * Returns the four outer corners in the same pair order, rotated in screen coordinates. The
     * rotation animation does not move the global rect, so the turn is applied here by hand.
     */
    public float[] getBounds() {
        getGlobalVisibleRect(rect);
        int centerX = (int) rect.exactCenterX();
        int centerY = (int) rect.exactCenterY();
        float[] points = new float[]{rect.left, rect.top, rect.right, rect.top, rect.left, rect.bottom, rect.right, rect.bottom};

        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, centerX, centerY);
        matrix.mapPoints(points);
        return points;
    }

    protected StickerView() {
        super(null);
    }

    /**
     * Children are not added here but in onSizeChanged. The image and the resize and rotate
     * handles use onTouch, and delete and flip use onClick.
     */
    public StickerView(Context context, String imagePath) {
        super(context);
        this.imagePath = imagePath;
        rect = new Rect();

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnTouchListener(this);

        deleteBase = createButton(context, 0);
        flipBase = createButton(context, 0);
        bottomRightBase = createButton(context, 0);
        rotateBase = createButton(context, 0);

        deleteButton = createButton(context, android.R.drawable.ic_delete);
        deleteButton.setOnClickListener(this);
        flipButton = createButton(context, android.R.drawable.ic_menu_revert);
        flipButton.setOnClickListener(this);
        resizeButton = createButton(context, android.R.drawable.ic_menu_zoom);
        resizeButton.setOnTouchListener(this);
        rotateButton = createButton(context, android.R.drawable.ic_menu_rotate);
        rotateButton.setOnTouchListener(this);
    }

    /**
     * Gives the button a transparent background and the given icon resource; the base buttons pass
     * 0.
     */
    private static JButton createButton(Context context, int icon) {
        JButton button = new JButton(context);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setImageResource(icon);
        return button;
    }
}

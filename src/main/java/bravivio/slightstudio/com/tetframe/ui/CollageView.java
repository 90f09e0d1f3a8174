/*
 * Builds a photo collage from a template: one child view is created per template element and
 * placed by AppUtils.placeView using the template ratio. Rectangle, polygon and circle cells are
 * collected in items and filled from imagePaths in element order. The setters for background
 * color, background asset, thickness and roundness pass their value to every collected cell, and
 * to the background view when the template is custom. Stickers from addSticker are tracked so that
 * a touch down elsewhere can deactivate them, while swapImages and updateHighlight hit-test the
 * cells from last to first using raw screen coordinates.
 */
package bravivio.slightstudio.com.tetframe.ui;

import bravivio.slightstudio.com.tetframe.common.AppUtils;
import bravivio.slightstudio.com.tetframe.model.CircleElement;
import bravivio.slightstudio.com.tetframe.model.ColorElement;
import bravivio.slightstudio.com.tetframe.model.Element;
import bravivio.slightstudio.com.tetframe.model.Frame;
import bravivio.slightstudio.com.tetframe.model.ImageElement;
import bravivio.slightstudio.com.tetframe.model.PolygonElement;
import bravivio.slightstudio.com.tetframe.model.RectangleElement;
import bravivio.slightstudio.com.tetframe.model.Template;
import bravivio.slightstudio.com.tetframe.model.TextElement;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CollageView extends FrameLayout {
    private List<StickerView> stickers;
    /**
     * Photo cells in template order. The hit-testing loops walk this list backwards, so the
     * last-added cell is checked first where cells overlap.
     */
    private List<RoundedFrameLayout> items;
    /**
     * Set only for custom templates; if several color elements exist, the last one is kept. On
     * other templates it stays null and the background setters skip it.
     */
    private RotatingColorView backgroundView;
    private Template template;

    private int roundness;
    private int thickness;
    /**
     * Consumed in order by the photo cells. With fewer paths than cells, the remaining cells get
     * no image; extra paths are ignored.
     */
    private List<String> imagePaths;
    private boolean modified;
    private Context context;

    public CollageView(Context context, Template template, List<String> imagePaths) {
        super(context);
        this.context = context;
        this.imagePaths = imagePaths;
        this.template = template;
        this.roundness = 0;
        this.thickness = 0;
        items = new ArrayList<RoundedFrameLayout>();
        stickers = new ArrayList<StickerView>();
        setupView(template);
    }

    private void setupView(Template template) {
        // i counts only consumed paths and advances only when a photo cell takes one. For example,
        // elements [rect, color, circle] with paths [a, b] give the rect a and the circle b; the
        // color view takes none.
        int i = 0;
        for (Element e : template.getElements()) {
            Frame frame = e.getFrame();
            if (e instanceof RectangleElement) {
                RectangleElement rect = (RectangleElement)e;
                // Only a nonzero skew angle replaces the element frame with the result of
                // AppUtils.rotateBounds; otherwise the raw frame is used.
                if (rect.getSkewAngle() != 0) {
                    frame = AppUtils.rotateBounds(frame, rect.getSkewAngle());
                }
                PhotoView pv = new PhotoView(context, template, rect, frame);
                AppUtils.placeView(this, pv, frame, template.getRatio());
                items.add(pv);
                if (i < imagePaths.size()) {
                    pv.setImagePath(imagePaths.get(i++));
                }
            } else if (e instanceof PolygonElement) {
                PolygonElement poly = (PolygonElement)e;
                // Polygons ignore the element frame and are placed in a frame derived from their
                // points by AppUtils.unionBounds.
                frame = AppUtils.unionBounds(poly.getPoints());
                PolygonMaskView polygonMaskView = new PolygonMaskView(context, template, poly, frame);
                AppUtils.placeView(this, polygonMaskView, frame, template.getRatio());
                items.add(polygonMaskView);
                if (i < imagePaths.size()) {
                    polygonMaskView.setImagePath(imagePaths.get(i++));
                }
            } else if (e instanceof CircleElement) {
                CircleElement circle = (CircleElement)e;
                CircleBorderView circleView = new CircleBorderView(context, template, circle);
                AppUtils.placeView(this, circleView, frame, template.getRatio());
                items.add(circleView);
                if (i < imagePaths.size()) {
                    circleView.setImagePath(imagePaths.get(i++));
                }
            } else if (e instanceof ColorElement) {
                ColorElement color = (ColorElement)e;
                RotatingColorView cv = new RotatingColorView(context, color);
                // The color view is placed in every case, but it is remembered for later restyling
                // only on custom templates.
                if (template.isCustom()) {
                    backgroundView = cv;
                }
                AppUtils.placeView(this, cv, frame, template.getRatio());
            } else if (e instanceof ImageElement) {
                ImageElement img = (ImageElement)e;
                RemoteImageView iv = new RemoteImageView(context, template, img);
                AppUtils.placeView(this, iv, frame, template.getRatio());
            } else if (e instanceof TextElement) {
                TextElement text = (TextElement)e;
                ItemTextView item = new ItemTextView(context, text);
                AppUtils.placeView(this, item, frame, template.getRatio());
            }
        }
    }

    /**
     * Adds a sticker showing that image, 120 dp square at the top left.
     */
    public StickerView addSticker(String imagePath) {
        StickerView sticker = new StickerView(context, imagePath);
        int size = (int) AppUtils.dpToPixels(120);
        LayoutParams params = new LayoutParams(size, size);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        addView(sticker, params);
        // Tracked so that dispatchTouchEvent can deactivate this sticker when a touch lands
        // outside it.
        stickers.add(sticker);
        return sticker;
    }

    public boolean isModified() {
        return modified;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first down of a gesture is tested. The event is always passed on to super
        // afterwards, so the sticker under the finger still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            float x = ev.getRawX();
            float y = ev.getRawY();
            // Deactivate stickers whose rotated bounding box does not contain the touch
            for (StickerView stickerView : stickers) {
                // getBounds gives four rotated corners as x,y pairs, and this loop reduces them to
                // an axis-aligned box. A sticker turned 45 degrees therefore stays active for
                // touches in the empty triangles between its edges and that box.
                float[] pts = stickerView.getBounds();
                float minX = Float.MAX_VALUE;
                float maxX = Float.MIN_VALUE;
                float minY = Float.MAX_VALUE;
                float maxY = Float.MIN_VALUE;
                for (int i = 0; i < pts.length; i += 2) {
                    minX = Math.min(minX, pts[i]);
                    maxX = Math.max(maxX, pts[i]);
                    minY = Math.min(minY, pts[i + 1]);
                    maxY = Math.max(maxY, pts[i + 1]);
                }
                if (x < minX || x > maxX || y < minY || y > maxY) {
                    // setActive only stores the flag; layoutButtons is what hides the handles and
                    // the border.
                    stickerView.setActive(false);
                    stickerView.layoutButtons();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (backgroundView != null) {
            backgroundView.setColor(color);
        }

        // Each photo cell receives the same color through its own setColor.
        for (RoundedFrameLayout fl : items) {
            fl.setColor(color);
        }
    }

    /**
     * Applies the named asset to the background view (custom templates only) and to each cell;
     * this view's own background is left unchanged.
     */
    public void setBackgroundDrawableFromAsset(String resource) {
        if (backgroundView != null) {
            backgroundView.setBackgroundAsset(context, resource);
        }

        for (RoundedFrameLayout fl : items) {
            fl.setBackgroundImage(context, resource);
        }
    }

    public int getThickness() {
        return thickness;
    }

    public int getRoundness() {
        return roundness;
    }

    /**
     * Stored for getThickness and applied to every cell at once. No range check is made here.
     */
    public void setThickness(int thickness) {
        this.thickness = thickness;
        for (RoundedFrameLayout fl : items) {
            fl.setBorderThickness(thickness);
        }
    }

    /**
     * Stored for getRoundness and passed to every cell as its corner radius.
     */
    public void setRoundness(int roundness) {
        this.roundness = roundness;
        for (RoundedFrameLayout fl : items) {
            fl.setCornerRadius(roundness);
        }
    }

    /**
     * Delegates to AppUtils.captureView on this whole view.
     */
    public Bitmap getEditedBitmap() {
        return AppUtils.captureView(this);
    }

    /**
     * Called with the dragged cell v at the end of a drag. It finds the last-listed cell
     * containing the raw touch point and exchanges image paths with v. A drop on v itself, or
     * outside every cell, changes nothing. Both v and every item must implement CollageCell for
     * the casts to hold.
     */
    public void swapImages(View v, MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        for (int i = items.size() - 1; i >= 0; i--) {
            CollageCell item = (CollageCell) items.get(i);
            // Highlights are cleared only for cells visited before the hit. Because the loop
            // returns at the first hit, cells earlier in the list keep their highlight.
            if (item.isHighlighted()) {
                item.setHighlight(false);
            }

            if (item.containsPoint(x, y)) {
                if (item == v) {
                    return;
                }

                CollageCell otherItem = (CollageCell)v;
                String path = item.getImagePath();
                item.setImagePath(otherItem.getImagePath());
                otherItem.setImagePath(path);
                return;
            }
        }
    }

    /**
     * Keeps at most one cell highlighted: the last-listed cell under the point, and only when it
     * is not the dragged view v. Example: with cells A, B, C, v == A, and both B and C under the
     * finger, C is highlighted and B is cleared.
     */
    public void updateHighlight(View v, MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        boolean seen = false;
        for (int i = items.size() - 1; i >= 0; i--) {
            CollageCell cell = (CollageCell) items.get(i);
            if (cell.containsPoint(x, y)) {
                if (!seen) {
                    seen = true;
                    cell.setHighlight(cell != v);
                } else {
                    cell.setHighlight(false);
                }
            } else if (cell.isHighlighted()) {
                cell.setHighlight(false);
            }
        }
    }
}

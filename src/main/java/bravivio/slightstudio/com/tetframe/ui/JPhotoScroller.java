/*
 * Shows a fixed number of photo slots and keeps the chosen photo paths in order. setPhotoCount
 * must run first: it creates the list and inflates one holder per slot. addPhoto appends while
 * slots remain, and tapping a filled holder removes that photo. Both end in refreshHolders, which
 * shows the photos in the first slots, empties the rest, updates the full flag, publishes the list
 * to SessionStore and notifies the listener.
 */
package bravivio.slightstudio.com.tetframe.ui;

import bravivio.slightstudio.com.tetframe.R;
import bravivio.slightstudio.com.tetframe.common.AppUtils;
import bravivio.slightstudio.com.tetframe.model.JButton;
import bravivio.slightstudio.com.tetframe.model.SessionStore;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

public class JPhotoScroller extends LinearLayout
{
    /**
     * Decode target for slot thumbnails, 80 dp in px.
     */
    private static final int holderWidth = (int) AppUtils.dpToPixels(80);
    private static final int holderHeight = (int) AppUtils.dpToPixels(80);

    private int photoCount;
    /**
     * Updated only by refreshHolders, so it stays false until the first refresh.
     */
    private boolean full;
    private List<String> photoList;
    private List<View> holderViews;

    private CompletionListener changeListener;

    private Context context;

    private JPhotoScroller (Context context)
    {
        super(context);
    }

    public JPhotoScroller(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public void setPhotoCount (int photoCount)
    {
        this.photoCount = photoCount;
        photoList = new ArrayList<String>();
        holderViews = new ArrayList<View>();

        for (int i = 0; i < photoCount; i++)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.view_photo_holder, null);

            final JButton holderButton = (JButton) v.findViewById(R.id.holderButton);
            holderButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The tag is the slot index set by refreshHolders, or null for an empty slot,
                    // so tapping an empty slot does nothing.
                    Object obj = holderButton.getTag();
                    if (obj != null)
                    {
                        // parseInt gives an int, so this removes by position, and later photos
                        // shift one slot left; e.g. tapping slot 1 of a, b, c leaves a, c.
                        photoList.remove(Integer.parseInt(obj.toString()));
                        refreshHolders();
                    }
                }
            });
            addView(v);
            holderViews.add(v);
        }
    }

    private void refreshHolders()
    {
        int defaultPadding = (int) AppUtils.dpToPixels(20);

        for (int i = 0; i < photoCount; i++)
        {
            View v = holderViews.get(i);

            JButton holderButton = (JButton) v.findViewById(R.id.holderButton);
            ImageView deleteButton = (ImageView) v.findViewById(R.id.deleteButton);

            holderButton.setScaleType(ImageView.ScaleType.CENTER_CROP);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holderButton.getLayoutParams();
            params.setMargins(defaultPadding, defaultPadding, 0, 0);
            holderButton.setLayoutParams(params);

            if (i < photoList.size())
            {
                String selectedPath = photoList.get(i);
                holderButton.setTag(i);
                ImageSize size = new ImageSize(holderWidth, holderHeight);
                // Decodes synchronously on the calling thread before the slot updates.
                Bitmap bm = ImageLoader.getInstance().loadImageSync(selectedPath, size);
                holderButton.setImageBitmap(bm);
                deleteButton.setVisibility(View.VISIBLE);
            }
            else
            {
                holderButton.setImageBitmap(null);
                holderButton.setTag(null);
                deleteButton.setVisibility(View.GONE);
            }
        }

        full = photoList.size() == photoCount;

        // Stores this same list object under that key.
        SessionStore.getInstance().put("selected_photos", photoList);

        if (changeListener != null)
        {
            changeListener.onComplete();
        }
    }

    public void addPhoto (String uri)
    {
        // Ignored once every slot is filled.
        if (photoList.size() < photoCount)
        {
            photoList.add(uri);
            refreshHolders();
        }
    }

    public void setOnChangePhotoList (CompletionListener listener)
    {
        changeListener = listener;
    }

    public boolean isFull()
    {
        return full;
    }

    public List<String> getPhotoList()
    {
        // Returns the live list, so changes made through it skip refreshHolders and its
        // notifications.
        return photoList;
    }
}

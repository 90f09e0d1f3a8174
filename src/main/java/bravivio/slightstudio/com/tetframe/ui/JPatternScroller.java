/*
 * Fills a linear strip with one button per pattern name from PatternLoader, in the order returned.
 * Each button's thumbnail loads asynchronously through Universal Image Loader, and a tap passes
 * that button's pattern to the listener. Only the XML constructor builds the strip; the
 * one-argument constructor leaves it empty.
 */
package bravivio.slightstudio.com.tetframe.ui;

import bravivio.slightstudio.com.tetframe.R;
import bravivio.slightstudio.com.tetframe.common.FileUtils;
import bravivio.slightstudio.com.tetframe.model.PatternLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class JPatternScroller extends LinearLayout
{
    private List<PatternButton> patternViews;
    private Context context;
    private PatternListener listener;

    public JPatternScroller(Context context)
    {
        super(context);
    }

    public JPatternScroller(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        // populate uses the stored context, so it must be assigned first.
        populate();
    }

    public void populate()
    {
        // Existing children are not removed, so calling populate again appends a second set of
        // buttons.
        patternViews = new ArrayList<PatternButton>();

        for (final String pattern : PatternLoader.loadPatterns())
        {
            final PatternButton button = new PatternButton(context, pattern);
            button.setScaleType(ImageView.ScaleType.CENTER_CROP);
            button.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The listener is read at tap time, so it may be set after populate.
                    if (listener != null)
                    {
                        listener.onPatternChosen(((PatternButton) view).getPattern());
                    }
                }
            });
            addView(button);
            patternViews.add(button);

            String thumbPath = FileUtils.getPatternPath(pattern);
            // Thumbnails are decoded for a 45 by 45 target.
            ImageSize size = new ImageSize(45, 45);
            ImageLoader.getInstance().loadImage(thumbPath, size, new SimpleImageLoadingListener()
            {
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap)
                {
                    // Each callback captures its own button, so every thumbnail lands on the right
                    // button; a failed load shows the placeholder image.
                    button.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason)
                {
                    button.setImageResource(R.drawable.no_image);
                }
            });
        }
    }

    public void setListener (PatternListener listener)
    {
        this.listener = listener;
    }

}

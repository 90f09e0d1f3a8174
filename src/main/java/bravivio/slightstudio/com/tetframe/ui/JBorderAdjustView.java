/*
 * A LinearLayout for XML inflation that only keeps the context it was created with and adds no
 * behavior.
 */
package bravivio.slightstudio.com.tetframe.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class JBorderAdjustView extends LinearLayout
{
    private Context context;

    public JBorderAdjustView (Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }
}

/*
 * Image button with its padding cleared in each constructor, which fades its image while pressed
 * or selected.
 */
package bravivio.slightstudio.com.tetframe.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class JButton extends ImageButton
{

	public JButton(Context context)
	{
		super(context);
		setPadding(0, 0, 0, 0);
	}	
	public JButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setPadding(0, 0, 0, 0);
	}
	public JButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setPadding(0, 0, 0, 0);
	}
	@Override
	protected void drawableStateChanged()
	{
		// ImageView.setAlpha(int) takes 0 to 255, so 100 is about 39 percent opacity and 255 fully
		// opaque; this runs on each drawable state change, before the superclass updates its
		// drawables.
		if (isPressed() || isSelected()){
			setAlpha(100);// if you want to fade the button
		}
		else{
			setAlpha(255);
		}
		super.drawableStateChanged();
	}

}

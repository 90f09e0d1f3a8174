/*
 * ImageView that shows an ImageElement's image stretched to fill its bounds. Universal Image
 * Loader loads it in a task posted to the view's message queue.
 */
package bravivio.slightstudio.com.tetframe.ui;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import bravivio.slightstudio.com.tetframe.App;
import bravivio.slightstudio.com.tetframe.common.FileUtils;
import bravivio.slightstudio.com.tetframe.model.ImageElement;
import bravivio.slightstudio.com.tetframe.model.Template;

public class RemoteImageView extends ImageView {

	private ImageElement item;
	private Template template;

	public RemoteImageView(Context context, Template template, ImageElement item) {
		super(context);
		this.item = item;
		this.template = template;
		
		this.setScaleType(ScaleType.FIT_XY);
		this.post(new Runnable() {

			@Override
			public void run() {
				String imageFile = item.getImage();
				// Custom templates load from the media_server setting under /media/, falling back
				// to the default address; all other templates use FileUtils' image path.
				String imagePath = template.isCustom() ? String.format("%s/media/%s", App.getSetting("media_server", "http://media.example"), imageFile) : FileUtils.getImagePath(imageFile);
				ImageLoader.getInstance().displayImage(imagePath, RemoteImageView.this);
			}
		});
	}
}

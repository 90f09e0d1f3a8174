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
	private Template settings;

	public RemoteImageView(Context context, Template settings, ImageElement item) {
		super(context);
		this.item = item;
		this.settings = settings;
		
		// FIT_XY stretches the image to the view bounds, ignoring aspect ratio.
		this.setScaleType(ScaleType.FIT_XY);
		// Posted so loading runs on the UI thread after the constructor returns.
		this.post(new Runnable() {

			@Override
			public void run() {
				RemoteImageView t = RemoteImageView.this;
				String imageFile = t.item.getImage();
				// Custom templates load the image from a remote base. All others use a local path.
				String imagePath = RemoteImageView.this.settings.isCustom() ? String.format("%s/media/%s", App.getSetting("media_server", "http://media.example"), imageFile) : FileUtils.getImagePath(imageFile);
				ImageLoader.getInstance().displayImage(imagePath, t);
			}
		});
	}
}

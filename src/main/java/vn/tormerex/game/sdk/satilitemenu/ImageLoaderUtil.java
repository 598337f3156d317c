/*
 * Loads images into views through Universal Image Loader. The loader is set up lazily from the
 * first view's application context.
 */
package vn.tormerex.game.sdk.satilitemenu;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/** Loads images from addresses through Universal Image Loader, set up once. */
public class ImageLoaderUtil {

	public static void initImageLoader(Context context) {
		// Because of this check, only the first call configures the loader; later calls do
		// nothing.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration
					.createDefault(context.getApplicationContext()));
		}
	}

	/** listener may be null. */
	public static void displayImage(String url, ImageView imageView,
			ImageLoadingListener listener) {
		// Initialising here means callers need no separate setup step before they display an
		// image.
		initImageLoader(imageView.getContext());
		ImageLoader.getInstance().displayImage(url, imageView, listener);
	}
}

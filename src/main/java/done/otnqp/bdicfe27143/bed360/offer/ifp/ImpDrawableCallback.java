/*
 * Image-load callback that remembers the target view, the local cache path and the remote URL it
 * was built with. When a load succeeds, it asks AndroidDrawableCacheUtil to load the image again
 * into the view it was handed, using the stored local path. Load failures are ignored.
 */
package done.otnqp.bdicfe27143.bed360.offer.ifp;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import done.otnqp.bdicfe27143.bed360.offer.tools.thread.AndroidDrawableCacheUtil;

public class ImpDrawableCallback implements AndroidDrawableCacheUtil.DrawableCallback {
	public String imageUrl;
	public View imageView;
	public Context context;
	public int defaultImageResource;
	public LinearLayout layout;
	public String localImageFileNamePath;

	public ImpDrawableCallback(Context context, View imageView, String localImageFileNamePath, String imageUrl) {
		super();
		this.context = context;
		this.imageView = imageView;
		this.localImageFileNamePath = localImageFileNamePath;
		this.imageUrl = imageUrl;
	}

	@Override
	public void loadSucc(View imageView, String imageUrl) {
		// The inner callback does nothing on either outcome, so this second load ends the chain
		// instead of calling back into this loadSucc. The view and URL come from this call's
		// arguments, which shadow the fields of the same name; only the local path is read from
		// the field.
		AndroidDrawableCacheUtil.loadDrawable(context, imageView, localImageFileNamePath, imageUrl,
				new AndroidDrawableCacheUtil.DrawableCallback() {

					@Override
					public void loadSucc(View view, String url) {
					}

					@Override
					public void loadError(View view, String url) {
					}
				});

	}

	@Override
	public void loadError(View view, String imageUrl) {
	}
}

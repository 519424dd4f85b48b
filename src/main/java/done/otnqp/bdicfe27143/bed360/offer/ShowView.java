/*
 * Activity that shows an OfferWallLayout with no title bar and passes its own resume and destroy
 * calls on to the layout.
 */
package done.otnqp.bdicfe27143.bed360.offer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import done.otnqp.bdicfe27143.bed360.offer.view.OfferWallLayout;

public class ShowView extends Activity {
	public OfferWallLayout offerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		offerView = new OfferWallLayout(this);
		setContentView(offerView);
	}

	protected void onResume() {
		super.onResume();
		offerView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		offerView.onDestroy();
	}
}

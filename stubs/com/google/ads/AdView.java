// Stand-in for the AdMob SDK's AdView: a plain placeholder banner with no network.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		float density = getResources().getDisplayMetrics().density;
		setLayoutParams(new LayoutParams((int) (size.width * density), (int) (size.height * density),
				Gravity.CENTER_HORIZONTAL));
		setBackgroundColor(Color.DKGRAY);
	}

	/**
	 * Adds a fixed label in this stub, where the SDK's loadAd requests a real ad.
	 */
	public void loadAd(AdRequest request) {
		TextView label = new TextView(getContext());
		label.setText("Ad");
		label.setTextColor(Color.WHITE);
		label.setGravity(Gravity.CENTER);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Empty in this stub, unlike the SDK's destroy, which releases the banner's resources.
	 */
	public void destroy() {
	}
}

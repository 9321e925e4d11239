package it.calvenia.ingress.sounds;

import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SuperActivity extends SherlockFragmentActivity {
	// Your ad unit id. Replace with your actual ad unit id.
	private static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	// Devices that receive test ads.
	public static final String[] TEST_DEVICE_IDS = new String[] {
			AdRequest.TEST_EMULATOR, 
			"8CF785552240C6D259E37C2BA62876B0",
			"7C02E840117FCF0C223D7C7A713D9A3E"
	};

	private static final Set<String> testDevices = new HashSet<String>(Arrays.asList(TEST_DEVICE_IDS));

	private final boolean showAds = true;
	private AdView ad;
	private ViewGroup adContainer;

	@Override
	public void onDestroy() {
		// ad and adContainer are set together in loadAd, so adContainer is non-null here.
		if(ad != null) {
			adContainer.removeView(ad);
			ad.removeAllViews();
			ad.destroy();
		}
		super.onDestroy();
	}

	public void loadAd(View viewGroup) {
		// Only a ViewGroup can host the banner. Otherwise no ad is created and onDestroy skips
		// cleanup.
		if(showAds && viewGroup != null && viewGroup instanceof ViewGroup) {
			// Create the adView.
			ad = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);

			// Use the given view as the ad container.
			adContainer = (ViewGroup)viewGroup;

			// Add the adView to it.
			adContainer.addView(ad);

			// Initiate a generic request to load it with an ad.
			AdRequest adRequest = new AdRequest();
			// Devices listed in TEST_DEVICE_IDS, plus the emulator, receive test ads.
			adRequest.setTestDevices(testDevices);
			ad.loadAd(adRequest);
		}
	}
}

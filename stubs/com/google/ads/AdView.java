// Stand-in for the AdMob SDK's AdView (an ad service, not served by any registry): an empty view
// that never delivers an ad and tells its listener so on the main looper.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {

	private AdListener adListener;

	public AdView(Activity activity, AdSize adSize, String publisherId) {
		super(activity);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
				}
			}
		});
	}

	public void stopLoading() {
	}
}

/*
 * Holds one interstitial ad and one AdRequest, and reuses the request for every load. The
 * constructor sets the ad unit from a string resource and starts the first load. showAd displays
 * the current ad and then requests the next one at once, so every show is followed by a new load.
 */
package com.melneria.insta.shape.collage;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {

	
	private  InterstitialAd interstitialAd;
	AdRequest adRequest;
	
	 public InterstitialAdManager(Context context) {
		 adRequest = new AdRequest.Builder().build();
		// Create the interstitial.
		    interstitialAd = new InterstitialAd(context);
		 
		    interstitialAd.setAdUnitId(context.getString(R.string.ADMOB_INTRESTITIAL_ADUNIT_ID));
		 
			// Load the interstitial ad.
		   interstitialAd.loadAd(adRequest);
	  }
	 public void reloadAd() {
		 interstitialAd.loadAd(adRequest);
	 }
	
	
	 public void showAd() {
		  interstitialAd.show();			
			
		  reloadAd();
	  }
}

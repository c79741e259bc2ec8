/*
 * Rotates interstitial ads between AdMob and Facebook Audience Network wrappers. The constructor
 * builds the two wrappers in networksInit and starts their first loads, then copies them into
 * networks, the display order, which parseStringAndSortNetworks can rearrange from a priority
 * string. loadAd calls the wrapper at currentAdIndex. A wrapper with an ad ready shows it and
 * moves the index on, and one with nothing ready requests a new ad and passes control to the next
 * through loadNextNetwork. currentAdIndex, displayAttempts and activeNetworks are shared by all
 * inner wrappers, so each call to loadAd tries every active network no more than once.
 */
package com.selravo;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.selravo.Captain.R;

public class InterstitialAdsController {

	private String admobID;
	private String facebookID;

	private int currentAdIndex = 0;
	private String TAG = "AdsController";
	private String startAppID;
	/**
	 * Display order, with null entries for disabled networks pushed to the end; networksInit keeps
	 * the fixed order AdMob then Audience Network.
	 */
	private adNetwork[] networks;
	private adNetwork[] networksInit;
	/**
	 * Number of non-null entries in networks, also used as the modulus when the index moves on.
	 */
	private int activeNetworks = 2;
	private DisplayType displayType = DisplayType.SEQUENCE;
	private Activity activity;
	private int displayAttempts = 0;
	
	/**
	 * Counts loadAd calls that passed the premium and active checks, whether or not an ad was
	 * shown.
	 */
	public int displayCount = 0;

	public InterstitialAdsController(Activity activity) {

		admobID = activity.getString(R.string.admob_id);
		facebookID = activity.getString(R.string.facebook_audience_network_id);
		startAppID = activity.getString(R.string.startapp_id);

		this.activity = activity;
		
		networks = new adNetwork[2];
		networksInit = new adNetwork[2];
		
		networksInit[0] = new admobAdNetwork();
		networksInit[1] = new fbAudienceNetwork();
		
		for (int i = 0; i < networks.length; i++) {
			
			// init starts each network's first ad request, so ads can be ready before the first
			// loadAd.
			networksInit[i].init();
			networks[i] = networksInit[i];
		}

	}
	
	public void loadInitialAdNetwork2(boolean isPremium){
		
		if (!isPremium) {
			// Outside the rotation, a new Audience Network interstitial is shown as soon as it
			// loads, and load errors are ignored.
			final InterstitialAd interstitialAd = new InterstitialAd(activity, facebookID);

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					interstitialAd.setAdListener(new InterstitialAdListener() {
						@Override
						public void onError(Ad ad, AdError adError) {
						}

						@Override
						public void onAdLoaded(Ad ad) {
							interstitialAd.show();
						}

						@Override
						public void onAdClicked(Ad ad) {
						}

						@Override
						public void onInterstitialDismissed(Ad ad) {
						}

						@Override
						public void onInterstitialDisplayed(Ad ad) {
						}
					});
					interstitialAd.loadAd();
				}
			});
			
		}
	}

	public void loadAd(boolean isPremium) {
		if (!isPremium && activeNetworks > 0) {
			// Resets the attempt count so each display round can fall through to every active
			// network again.
			displayAttempts = 0;
			Log.e("aa", "aa  " +displayType);
			// SEQUENCE continues from wherever the last shown ad left the index, which rotates the
			// networks; FALLBACK always starts again at the top priority network.
			if (displayType == DisplayType.SEQUENCE) {
				networks[currentAdIndex].loadAd();
			} else if (displayType == DisplayType.FALLBACK) {
				currentAdIndex = 0;
				networks[currentAdIndex].loadAd();
			}
			
			displayCount++;			
		}
	}

	// Format: "<sequence|fallback>;<priority of network 1>;<priority of network 2>", priority 0 disables a network
	public void parseStringAndSortNetworks(String displayTypePrioritySequence) {
		try {
			String strInvPrio[] = displayTypePrioritySequence.toLowerCase().split(";");

			// The string needs one more field than there are networks, so with two networks
			// "fallback;2;1" splits into three parts. Any other count leaves the order unchanged,
			// and a non-number is caught and logged.
			if (strInvPrio.length == networks.length + 1) {
				Log.e("sekwencja", "" + strInvPrio[0]);
				if (strInvPrio[0].equals("sequence")) {
					displayType = DisplayType.SEQUENCE;
				} else {
					displayType = DisplayType.FALLBACK;
				}
				int y = networks.length - 1;
				for (int i = 0; i < networks.length; i++) {
					if (Integer.parseInt(strInvPrio[i + 1]) > 0) {
						// A priority p puts network i at position p-1, so "fallback;2;1" puts
						// Audience Network first and AdMob second. A priority of 0 nulls the last
						// free slot and lowers activeNetworks, so "sequence;1;0" leaves only AdMob
						// with activeNetworks at 1.
						networks[Integer.parseInt(strInvPrio[i + 1]) - 1] = networksInit[i];
					} else {
						networks[y] = null;
						activeNetworks--;
						y--;
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Error parsing configuration file:\n" + e.toString());
		}
	}

	private interface IAdNetwork {
		void init();

		void loadAd();

		void loadNextNetwork();
	}

	public enum DisplayType {
		SEQUENCE, FALLBACK
	}

	private abstract class adNetwork implements IAdNetwork {

		@Override
		public void init() {
		}

		@Override
		public abstract void loadAd();

		@Override
		public void loadNextNetwork() {			
			displayAttempts++;
			// With two active networks, the first failure raises attempts to 1 and tries the next
			// network; a second failure raises it to 2 and stops, so no ad shows this round.
			if (displayAttempts >= activeNetworks){
				return;
			}
			for (int i = 0; i < networks.length; i++) {
				// The index wraps at activeNetworks, skipping the null slots at the end; from 0
				// with two active it moves to 1, and from 1 back to 0.
				currentAdIndex = (currentAdIndex + 1) % activeNetworks;
				if (networks[currentAdIndex] != null) {
					networks[currentAdIndex].loadAd();
					break;
				}
			}
		}
	}

	private class admobAdNetwork extends adNetwork {

		private com.google.android.gms.ads.InterstitialAd admobInterstitial;

		@Override
		public void init() {

			super.init();

			admobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
			admobInterstitial.setAdUnitId(admobID);
			admobInterstitial.setAdListener(new AdListener() {   
				@Override
				public void onAdClosed() {
					// A new ad is requested when the shown one closes, so one is ready for the
					// next display.
					requestNewInterstitial();
				}
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
				}
			});
			requestNewInterstitial();
		}

		@Override
		public void loadAd() {
			Log.e(TAG, "Loading AdMob");
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (admobInterstitial.isLoaded()) {

						admobInterstitial.show();
						// Moving the index after a show makes the next SEQUENCE call start at the
						// following network.
						currentAdIndex = (currentAdIndex + 1) % activeNetworks;
					} else {
						// Requests a fresh ad for later, then passes this round to the next
						// network.
						requestNewInterstitial();
						loadNextNetwork();
					}
				}
			});
		}

		public void requestNewInterstitial() {
			AdRequest adRequest = new AdRequest.Builder().build();

			admobInterstitial.loadAd(adRequest);
		}
	}

	private class fbAudienceNetwork extends adNetwork {

		private InterstitialAd interstitialAd;

		@Override
		public void init() {
			super.init();
			interstitialAd = new InterstitialAd(activity, facebookID);
			interstitialAd.setAdListener(new InterstitialAdListener() {
				@Override
				public void onError(Ad ad, AdError adError) {
				}

				@Override
				public void onAdLoaded(Ad ad) {

				}

				@Override
				public void onAdClicked(Ad ad) {
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					// Reloads after each dismissal so the wrapper has an ad ready for its next
					// turn.
					interstitialAd.loadAd();
				}

				@Override
				public void onInterstitialDisplayed(Ad ad) {

				}
			});

			interstitialAd.loadAd();
		}

		@Override
		public void loadAd() {
			Log.e(TAG, "Loading Facebook Audience Network");
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (interstitialAd.isAdLoaded()) {
						currentAdIndex = (currentAdIndex + 1) % activeNetworks;
						interstitialAd.show();
					} else {
						interstitialAd.loadAd();
						loadNextNetwork();
					}
				}
			});
		}
	}

	/**
	 * Only the AdMob and Audience Network wrappers are created in the constructor, so this wrapper
	 * is never in networks.
	 */
	private class startAppNetwork extends adNetwork {

		private StartAppAd startAppAd;

		@Override
		public void init() {
			super.init();
			StartAppSDK.init(activity, startAppID, false);
			startAppAd = new StartAppAd(activity);
			startAppAd.loadAd();
		}

		@Override
		public void loadAd() {
			Log.e(TAG, "Loading StartApp");
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (startAppAd.isReady()) {
						currentAdIndex = (currentAdIndex + 1) % activeNetworks;
						startAppAd.showAd();
						// Starts loading the next ad as soon as one is shown, rather than waiting
						// for it to close.
						startAppAd.loadAd();
					} else {
						loadNextNetwork();
					}
				}
			});
		}
	}
}

package com.selravo;

import static org.junit.Assert.assertEquals;

import com.selravo.manager.SceneManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Interstitial requests: the order the controller tries its networks in, which ends when none has
 * an ad; the scenes that ask for one; and none for a premium player.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/** The networks the controller tried since the last call, from its own log. */
	private static List<String> tried() {
		List<String> networks = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsController")) {
			if (item.msg.startsWith("Loading ")) {
				// "Loading " is eight characters, so this leaves the network's name.
				networks.add(item.msg.substring(8));
			}
		}
		// Cleared so that the next call reports only the requests made after this one.
		ShadowLog.clear();
		return networks;
	}

	@Test
	public void adRequestsFollowTheirOrder() {
		Game game = Game.start();
		InterstitialAdsController ads = game.activity.adMobInterstitialLoader;
		// Drops what startup logged, so the first call sees only this request.
		ShadowLog.clear();

		// Sequence: each request tries every network once, starting after the last one tried.
		ads.loadAd(false);
		assertEquals(List.of("AdMob", "Facebook Audience Network"), tried());
		ads.loadAd(false);
		assertEquals(List.of("Facebook Audience Network", "AdMob"), tried());
		// Fallback with Facebook first: every request starts again from the first slot.
		ads = new InterstitialAdsController(game.activity);
		// Mode, then AdMob's and Facebook's priorities. The lower number is tried first, so
		// Facebook leads here.
		ads.parseStringAndSortNetworks("fallback;2;1");
		ads.loadAd(false);
		ads.loadAd(false);
		assertEquals(List.of("Facebook Audience Network", "AdMob", "Facebook Audience Network", "AdMob"), tried());
		// A network with priority 0 is left out.
		ads = new InterstitialAdsController(game.activity);
		ads.parseStringAndSortNetworks("sequence;1;0");
		ads.loadAd(false);
		assertEquals(List.of("AdMob"), tried());
		// With both left out, none is tried.
		ads = new InterstitialAdsController(game.activity);
		ads.parseStringAndSortNetworks("sequence;0;0");
		ads.loadAd(false);
		assertEquals(List.of(), tried());
		// A premium player is never shown one.
		game.activity.mIsPremium = true;
		game.activity.loadInterstitial();
		assertEquals(List.of(), tried());
		game.activity.mIsPremium = false;

		// Level select, the level-complete window and the game-over dialog each ask for one.
		ads = game.activity.adMobInterstitialLoader;
		// Counts are taken relative to whatever startup already asked for.
		int asked = ads.displayCount;
		game.play(300, 590);
		assertEquals(asked + 1, ads.displayCount);
		game.idle(2600);
		game.moveTo(4390, 130);
		game.idle(8000);
		assertEquals(asked + 2, ads.displayCount);
		game.tap(400, 102);
		// Long enough for the level's clock to run out, which brings the game-over dialog up over
		// the game scene.
		game.idle(3000 + 205000);
		assertEquals(SceneManager.SceneType.SCENE_GAME, game.scene());
		assertEquals(asked + 3, ads.displayCount);
	}
}

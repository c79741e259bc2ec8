// Stand-in for Play Games: the game sends scores and achievements only when signed in, which never
// happens here, so these calls do nothing.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public class Games {
	public static final Api API = new Api();
	public static final Scope SCOPE_GAMES = new Scope();
	public static final LeaderboardsClient Leaderboards = new LeaderboardsClient();
	public static final AchievementsClient Achievements = new AchievementsClient();

	public static class LeaderboardsClient {
		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		}
	}

	public static class AchievementsClient {
		public void unlock(GoogleApiClient client, String id) {
		}

		public void increment(GoogleApiClient client, String id, int numSteps) {
		}
	}
}

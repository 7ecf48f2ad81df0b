// Stand-in for Google Play services.
package com.google.android.gms.games.quest;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class Quests {
    /** No selector: every quest is shown. */
    public static final int[] SELECT_ALL_QUESTS = {};

    /** Where the server reports each quest that completes. */
    public QuestUpdateListener listener;
    /** The milestone claimed for each quest id. */
    public final Map<String, String> claimed = new HashMap<>();

    /**
     * Selectors are ignored here; Play services shows only the quests that match them.
     */
    public Intent getQuestsIntent(GoogleApiClient client, int[] questSelectors) {
        return new Intent("com.google.android.gms.games.QUESTS");
    }

    public void registerQuestUpdateListener(GoogleApiClient client, QuestUpdateListener listener) {
        this.listener = listener;
    }

    public void claim(GoogleApiClient client, String questId, String milestoneId) {
        claimed.put(questId, milestoneId);
    }
}

// Stand-in for the Google Play Games Services v2 SDK (not served as a usable jar here): only what com.utils calls.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
    static final Set<String> sUnlocked = new HashSet<>();
    static final Map<String, Integer> sSteps = new HashMap<>();

    public Task<Intent> getAchievementsIntent() {
        return Task.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }

    public void unlock(String id) {
        sUnlocked.add(id);
    }

    public void setSteps(String id, int numSteps) {
        // Overwrites even with fewer steps, while the real SDK only ever raises the count.
        sSteps.put(id, numSteps);
    }

    public boolean isUnlocked(String id) {
        return sUnlocked.contains(id);
    }

    public int getSteps(String id) {
        Integer steps = sSteps.get(id);
        return steps == null ? 0 : steps;
    }
}

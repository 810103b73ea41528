/* Stand-in for Play Games services (play-services-games): achievements of the signed-in player. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public interface AchievementsClient {
    void unlock(String id);

    Task<Intent> getAchievementsIntent();
}

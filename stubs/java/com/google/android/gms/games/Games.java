/*
 * Stand-in for Play Games services (play-services-games): the clients of a signed-in player.
 * Achievements, best scores and saved games are kept in memory per player id. A null account
 * throws, as in the real SDK; a client whose player is not the one signed in
 * (GoogleSignIn.getLastSignedInAccount) fails its tasks with ApiException 4 (sign-in required)
 * and ignores unlocks and scores.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class Games {
    private static final String TAG = "PlayGames";
    private static final Map<String, Set<String>> achievements = new HashMap<>();
    private static final Map<String, Map<String, Long>> bestScores = new HashMap<>();
    private static final Map<String, Map<String, byte[]>> saves = new HashMap<>();

    private Games() {}

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        Player p = new Player(activity, account);
        return new AchievementsClient() {
            // Any id is accepted and recorded here, while the real service unlocks only
            // achievements defined for the game.
            @Override public void unlock(String id) {
                if (p.check("unlock " + id) == null) {
                    synchronized (achievements) {
                        boolean added = achievements.computeIfAbsent(p.id, k -> new LinkedHashSet<>()).add(id);
                        Log.i(TAG, "achievement unlocked: " + id + (added ? "" : " (already)"));
                    }
                }
            }

            @Override public Task<Intent> getAchievementsIntent() {
                return p.screen("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
            }
        };
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        Player p = new Player(activity, account);
        return new LeaderboardsClient() {
            @Override public void submitScore(String leaderboardId, long score) {
                if (p.check("submitScore " + leaderboardId) == null) {
                    synchronized (bestScores) {
                        // Keeps the larger score, as a larger-is-better leaderboard would, but a
                        // real leaderboard can be set to rank smaller scores first, which this
                        // stub does not model.
                        long best = bestScores.computeIfAbsent(p.id, k -> new HashMap<>())
                                .merge(leaderboardId, score, Math::max);
                        Log.i(TAG, "score submitted: " + leaderboardId + " " + score + " (best " + best + ")");
                    }
                }
            }

            @Override public Task<Intent> getAllLeaderboardsIntent() {
                return p.screen("com.google.android.gms.games.VIEW_LEADERBOARDS");
            }
        };
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity, GoogleSignInAccount account) {
        Player p = new Player(activity, account);
        return new SnapshotsClient() {
            @Override
            public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
                // The conflict policy argument is ignored here, whereas the real client uses it to
                // settle conflicting versions of a save.
                ApiException e = p.check("open " + fileName);
                if (e != null) {
                    return Tasks.forException(e);
                }
                byte[] stored;
                synchronized (saves) {
                    stored = saves.computeIfAbsent(p.id, k -> new HashMap<>()).get(fileName);
                }
                if (stored == null && !createIfNotFound) {
                    Log.i(TAG, "saved game not found: " + fileName);
                    return Tasks.forException(new ApiException(new Status(4000)));
                }
                Log.i(TAG, "saved game opened: " + fileName + (stored == null ? " (new)" : ""));
                return Tasks.forResult(new DataOrConflict<>(new OpenSave(p.id, fileName, stored)));
            }

            @Override
            public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
                // The metadata change is ignored and the answered metadata is empty, unlike the
                // real call, which applies the change (description, played time, cover image) and
                // answers with the committed save's metadata.
                ApiException e = p.check("commit");
                if (e != null) {
                    return Tasks.forException(e);
                }
                if (!(snapshot instanceof OpenSave) || ((OpenSave) snapshot).contents == null) {
                    return Tasks.forException(new IllegalStateException("snapshot is not open"));
                }
                OpenSave save = (OpenSave) snapshot;
                synchronized (saves) {
                    saves.computeIfAbsent(save.playerId, k -> new HashMap<>()).put(save.fileName, save.contents);
                }
                Log.i(TAG, "saved game committed: " + save.fileName + " (" + save.contents.length + " bytes)");
                save.contents = null;
                return Tasks.forResult(new SnapshotMetadata() {});
            }
        };
    }

    /** The player a client was made for, checked against the signed-in one at each call. */
    private static final class Player {
        final Activity activity;
        final String id;

        Player(Activity activity, GoogleSignInAccount account) {
            this.activity = activity;
            this.id = Objects.requireNonNull(account, "GoogleSignInAccount must not be null").getId();
        }

        /** Null when signed in, else the failure (also logged). */
        ApiException check(String what) {
            GoogleSignInAccount current = GoogleSignIn.getLastSignedInAccount(activity);
            if (current != null && id.equals(current.getId())) {
                return null;
            }
            Log.w(TAG, what + ": player not signed in");
            return new ApiException(new Status(4));
        }

        Task<Intent> screen(String action) {
            ApiException e = check(action);
            return e == null ? Tasks.forResult(new Intent(action)) : Tasks.forException(e);
        }
    }

    /** An opened save: a copy of the stored bytes, written back by commitAndClose. */
    private static final class OpenSave implements Snapshot, SnapshotContents {
        final String playerId;
        final String fileName;
        byte[] contents;

        OpenSave(String playerId, String fileName, byte[] stored) {
            this.playerId = playerId;
            this.fileName = fileName;
            this.contents = stored == null ? new byte[0] : stored.clone();
        }

        @Override public SnapshotContents getSnapshotContents() {
            return this;
        }

        @Override public byte[] readFully() throws IOException {
            if (contents == null) {
                throw new IOException("snapshot is closed");
            }
            return contents.clone();
        }

        @Override public boolean writeBytes(byte[] content) {
            if (contents == null) {
                return false;
            }
            contents = content.clone();
            return true;
        }
    }
}

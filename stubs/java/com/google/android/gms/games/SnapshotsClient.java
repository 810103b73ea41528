/* Stand-in for Play Games services (play-services-games): saved games of the signed-in player. */
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

public interface SnapshotsClient {
    int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

    /** Opens a save; a missing one fails unless createIfNotFound. */
    Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy);

    /** Writes the snapshot's contents as the player's save of that name and closes it. */
    Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange);

    /** The opened data; the stand-in keeps one copy of each save, so there is never a conflict. */
    class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public boolean isConflict() {
            return false;
        }

        public T getData() {
            return data;
        }
    }
}

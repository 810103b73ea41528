/* Stand-in for Play Games services (play-services-games): metadata changes of a commit. */
package com.google.android.gms.games.snapshot;

public abstract class SnapshotMetadataChange {
    public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange() {};

    SnapshotMetadataChange() {}
}

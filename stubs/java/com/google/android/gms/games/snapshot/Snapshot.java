/* Stand-in for Play Games services (play-services-games): an opened saved game. */
package com.google.android.gms.games.snapshot;

public interface Snapshot {
    SnapshotContents getSnapshotContents();
}

/* Stand-in for Play Games services (play-services-games): what commitAndClose answers. */
package com.google.android.gms.games.snapshot;

public interface SnapshotMetadata {
}

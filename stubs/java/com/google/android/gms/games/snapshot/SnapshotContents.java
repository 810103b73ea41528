/* Stand-in for Play Games services (play-services-games): the bytes of an opened saved game. */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public interface SnapshotContents {
    byte[] readFully() throws IOException;

    /** Replaces the contents; false once the snapshot is closed. */
    boolean writeBytes(byte[] content);
}

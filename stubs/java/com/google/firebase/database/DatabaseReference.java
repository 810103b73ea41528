/*
 * Stand-in for Firebase Realtime Database (firebase-database): a location in the in-memory tree.
 * Writes apply at once, as the real client applies them locally; callbacks come on the main looper.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, 0);
    }

    /** pathString may hold several keys separated by "/". */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(split(pathString));
        return new DatabaseReference(db, childPath);
    }

    /** A child with a new key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(db.pushKey());
    }

    public Task<Void> setValue(Object value) {
        db.write(path, value);
        return Tasks.forResult(null);
    }

    /** Each key is a path below this location; all paths are checked before any is written. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            writes.put(child(e.getKey()).path, e.getValue());
        }
        synchronized (db) {
            writes.forEach(db::write);
        }
        return Tasks.forResult(null);
    }

    public void removeValue(CompletionListener listener) {
        db.write(path, null);
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(null, this));
    }

    /** Runs the handler on the current value and writes its result, all on the main looper. */
    public void runTransaction(Transaction.Handler handler) {
        new Handler(Looper.getMainLooper()).post(() -> {
            DatabaseError error = null;
            boolean committed = false;
            synchronized (db) {
                try {
                    Transaction.Result result = handler.doTransaction(new MutableData(db.read(path)));
                    if (result.data != null) {
                        db.write(path, result.data.getValue());
                        committed = true;
                    }
                } catch (RuntimeException e) {
                    error = new DatabaseError(DatabaseError.USER_CODE_EXCEPTION, "User code called from the Firebase"
                            + " Database runloop threw an exception: " + e);
                }
            }
            handler.onComplete(error, committed, snapshot());
        });
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}

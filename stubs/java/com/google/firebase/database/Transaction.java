/* Stand-in for Firebase Realtime Database (firebase-database): a read-modify-write of one location. */
package com.google.firebase.database;

public class Transaction {
    private Transaction() {}

    public static Result success(MutableData resultData) {
        return new Result(resultData);
    }

    public static Result abort() {
        return new Result(null);
    }

    /** The data to write, or null when the transaction was aborted. */
    public static class Result {
        final MutableData data;

        private Result(MutableData data) {
            this.data = data;
        }
    }

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }
}

/*
 * Stand-in for net.sqlcipher.database.SQLiteException of SQLCipher for Android 3.x. See SQLiteDatabase in this
 * package.
 */
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

/**
 * A SQLite exception; thrown, as SQLCipher does, when a database is opened with a key that is not its own.
 */
public class SQLiteException extends SQLException {

    public SQLiteException() {
    }

    public SQLiteException(String error) {
        super(error);
    }
}

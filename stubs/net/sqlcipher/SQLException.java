/*
 * Stand-in for net.sqlcipher.SQLException of SQLCipher for Android 3.x (net.zetetic:android-database-sqlcipher),
 * whose native library ships only for Android ABIs. See net.sqlcipher.database.SQLiteDatabase.
 */
package net.sqlcipher;

/**
 * An exception that indicates there was an error with SQL parsing or execution.
 */
public class SQLException extends RuntimeException {

    public SQLException() {
    }

    public SQLException(String error) {
        super(error);
    }
}

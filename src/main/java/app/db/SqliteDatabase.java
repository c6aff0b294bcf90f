package app.db;

import app.sqlite.SqliteConnection;

import java.io.Closeable;

/**
 * Closeable database handle; getDelegate exposes the underlying SqliteConnection.
 */
public interface SqliteDatabase extends Closeable {
    void setWriteAheadLoggingEnabled(boolean enabled);

    SqliteConnection getDelegate();
}

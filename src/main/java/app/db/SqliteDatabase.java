package app.db;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.io.Closeable;

/**
 * Closeable database handle; getDelegate exposes the underlying SupportSQLiteOpenHelper.
 */
public interface SqliteDatabase extends Closeable {
    void setWriteAheadLoggingEnabled(boolean enabled);

    SupportSQLiteOpenHelper getDelegate();
}

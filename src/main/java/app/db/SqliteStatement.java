/*
 * Closeable prepared statement that binds typed values, or null, to parameters by index.
 */
package app.db;

import java.io.Closeable;

public interface SqliteStatement extends Closeable {
    void bindDouble(int index, double value);

    void bindBlob(int index, byte[] value);

    void bindLong(int index, long value);

    void bindNull(int index);

    void bindString(int index, String value);
}

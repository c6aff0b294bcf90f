package callbacks;

import androidx.room.RoomDatabase;

/**
 * A data access object: runs its queries on the Room database it was made for.
 */
public final class QueryDao {
    public final RoomDatabase database;

    public QueryDao(RoomDatabase database) {
        this.database = database;
    }
}

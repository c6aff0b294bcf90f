/*
 * A Callable whose work depends on kind. Kind 0 runs a Room query through a QueryDao's database
 * and reports whether the first column of the first row is nonzero. Any other kind applies a
 * SurfaceConfig's size to a SurfaceHolder as its fixed size. finalize releases the bound query for
 * kind 0.
 */
package callbacks;

import android.database.Cursor;
import android.util.Size;
import android.view.SurfaceHolder;

import androidx.room.RoomSQLiteQuery;

import preview.SurfaceConfig;

import java.util.concurrent.Callable;

public final class CursorOrSurfaceTask implements Callable {
    public final int kind;
    public final Object receiver;
    public final Object argument;

    public CursorOrSurfaceTask(int i, Object obj, Object obj2) {
        this.kind = i;
        this.receiver = obj;
        this.argument = obj2;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.kind) {
            case 0:
                QueryDao queryDao = (QueryDao) this.receiver;
                RoomSQLiteQuery sqlQuery = (RoomSQLiteQuery) this.argument;
                Cursor cursorM = queryDao.database.query(sqlQuery, null);
                try {
                    // An empty result makes moveToFirst false, so the answer is false without
                    // reading a column. The finally block closes the cursor even if getInt throws.
                    return Boolean.valueOf(cursorM.moveToFirst() && cursorM.getInt(0) != 0);
                } finally {
                    cursorM.close();
                }
            default:
                SurfaceConfig surfaceConfig = (SurfaceConfig) this.receiver;
                SurfaceHolder surfaceHolder = (SurfaceHolder) this.argument;
                Size size = surfaceConfig.size;
                surfaceHolder.setFixedSize(size.getWidth(), size.getHeight());
                return null;
        }
    }

    @Override // java.lang.Object
    public void finalize() throws Throwable {
        switch (this.kind) {
            // The RoomSQLiteQuery is released only when the task is finalized, not after call, so
            // the same query object stays usable for repeated calls.
            case 0:
                ((RoomSQLiteQuery) this.argument).release();
                break;
            default:
                super.finalize();
                break;
        }
    }
}

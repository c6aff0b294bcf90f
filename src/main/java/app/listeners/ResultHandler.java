package app.listeners;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Outcome of a background task that the screen does not wait for (removing location updates,
 * reading a dynamic link): it is only logged, tagged with the kind that names the caller.
 */
public final class ResultHandler implements OnCompleteListener, OnSuccessListener, OnFailureListener {
    public final int kind;

    public ResultHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onComplete(Task task) {
        Log.d("ResultHandler", "task " + kind + " complete, successful: " + task.isSuccessful());
    }

    @Override
    public final void onSuccess(Object result) {
        Log.d("ResultHandler", "task " + kind + " succeeded");
    }

    @Override
    public final void onFailure(Exception e) {
        Log.w("ResultHandler", "task " + kind + " failed", e);
    }
}

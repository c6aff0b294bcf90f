package tasks;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Completion of the topic subscription made at launch; a failed subscription is logged.
 */
public final class LocationTaskCallback implements OnCompleteListener<Void> {

    public final int kind;

    public LocationTaskCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        if (!task.isSuccessful()) {
            Log.w("FirebaseMessaging", "Topic subscription failed", task.getException());
        }
    }
}

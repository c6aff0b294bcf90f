package app.tasks;

import androidx.recyclerview.widget.RecyclerView;

import app.model.NotificationTask;
import app.slider.AutoScrollTask;
import images.ImageLoader;

/**
 * Work posted to the main looper. Kind 9 loads the image at the given URL into a
 * NotificationTask; kind 13 moves an auto-scrolling card slider to its next page, back to the
 * first after the last.
 */
public final class AdapterUpdateRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public AdapterUpdateRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 9:
                ImageLoader.get().load((String) first).into((NotificationTask) second);
                break;
            default:
                RecyclerView.Adapter adapter = (RecyclerView.Adapter) first;
                AutoScrollTask task = (AutoScrollTask) second;
                int next = task.pager.getCurrentItem() + 1;
                task.pager.smoothScrollToPosition(next < adapter.getItemCount() ? next : 0);
                break;
        }
    }
}

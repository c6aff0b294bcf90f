/*
 * A timer task that, on each run, posts an AdapterUpdateRunnable to the main thread carrying the
 * pager's current adapter and this task.
 */
package app.slider;

import app.tasks.AdapterUpdateRunnable;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.github.islamkhsh.CardSliderViewPager;

import java.util.TimerTask;

public final class AutoScrollTask extends TimerTask {

    public final CardSliderViewPager pager;

    public AutoScrollTask(CardSliderViewPager pager) {
        this.pager = pager;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        RecyclerView.Adapter adapter = this.pager.getAdapter();
        // If no adapter is attached yet, this tick does nothing.
        if (adapter != null) {
            // TimerTask runs on the timer's own thread, so the adapter work is handed to the main
            // looper instead.
            new Handler(Looper.getMainLooper()).post(new AdapterUpdateRunnable(13, adapter, this));
        }
    }
}

package app.model;

import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.View;

/**
 * Link span for AppUtils.setClickableSpans: the pair holds the linked text and the click
 * listener to run.
 */
public final class PairClickableSpan extends ClickableSpan {
    public final Pair pair;

    public PairClickableSpan(Pair pair) {
        this.pair = pair;
    }

    @Override
    public void onClick(View view) {
        ((View.OnClickListener) pair.second).onClick(view);
    }
}

/*
 * Static helpers that adapt values for UI and stream code. HTML strings become Spanned text in
 * compact mode, optionally loading images through a getter. A settings map gets a lazily computed
 * entry, and an Optional is unwrapped to null. An iterator source becomes an ordered, non-null,
 * distinct spliterator of unknown size, which toStream turns into a sequential stream.
 */
package app.listeners;

import app.functions.ComputeFactory;
import app.iteration.IteratorSource;
import app.model.HtmlImageGetter;

import android.text.Html;
import android.text.Spanned;

import java.util.LinkedHashMap;
import java.util.Optional;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public abstract class CommonUtils {

    public static Spanned toSpanned(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
    }

    public static Spanned toSpanned(String html, HtmlImageGetter imageGetter) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT, imageGetter, null);
    }

    public static Object getOrCompute(LinkedHashMap runtimeSettings,
                                       String key) {
        // computeIfAbsent stores the computed value, so later calls with the same key return that
        // same object without computing it again.
        return runtimeSettings.computeIfAbsent(key, ComputeFactory.INSTANCE);
    }

    public static Object orNull(Optional candidate) {
        return candidate.orElse(null);
    }

    public static Spliterator toSpliterator(IteratorSource source) {
        // Stream operations may rely on these flags, so the source must keep to them; for example,
        // DISTINCT lets distinct() skip its own check.
        return Spliterators.spliteratorUnknownSize(source,
                Spliterator.ORDERED | Spliterator.NONNULL | Spliterator.DISTINCT);
    }

    public static Stream toStream(Spliterator source) {
        return StreamSupport.stream(source, false);
    }
}

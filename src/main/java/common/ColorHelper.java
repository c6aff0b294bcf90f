/*
 * Resolves a colour resource id to its packed colour value through ContextCompat.
 */
package common;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class ColorHelper {
    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}

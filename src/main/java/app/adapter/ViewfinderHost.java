/*
 * Concrete scanner view built on ScannerViewBase that adds nothing beyond its constructor.
 */
package app.adapter;

import android.content.Context;

import app.scanner.core.ScannerViewBase;

public final class ViewfinderHost extends ScannerViewBase {
    public ViewfinderHost(Context context) {
        super(context);
    }
}

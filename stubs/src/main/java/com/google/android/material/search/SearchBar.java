/** Stand-in for material's SearchBar (com.google.android.material.search), absent from material 1.4.0. */
package com.google.android.material.search;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * A toolbar, as the real search bar is.
 */
public class SearchBar extends Toolbar {

    public SearchBar(Context context) {
        super(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

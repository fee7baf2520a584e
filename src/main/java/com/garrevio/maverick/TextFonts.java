/*
 * TextView that loads fonts/arial.ttf from assets in every constructor, so views inflated from XML
 * and views built in code both get it. If loading fails, the error is swallowed and the default
 * typeface stays.
 */
package com.garrevio.maverick;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextFonts extends TextView {
    public TextFonts(Context context) {
        super(context);
        applyFont();
    }

    public TextFonts(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public TextFonts(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        try {
            String typefacePath = "fonts/arial.ttf";
            // A new Typeface is created from assets for each instance of this view.
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), typefacePath));
        }
        catch (Exception e) {
        }
    }
}

/*
 * A text view that takes a font asset path from the first attribute of the CustomFontTextView
 * styleable and loads it through the shared FontCache. Without that attribute the view keeps its
 * default typeface.
 */
package com.dalvilor.dalvilor.custom_ui.typeface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.dalvilor.dalvilor.R;

public class CustomFontTextView extends AppCompatTextView {
    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        TypedArray customFont = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
        // When the attribute is absent the string is null and the method returns early. The
        // TypedArray is recycled on that path too, so both exits release it.
        String fontFilename = customFont.getString(0);
        if(fontFilename==null){
            customFont.recycle();
            return;
        }
        // A path that fails to load yields null from FontCache, and that null is passed to
        // setTypeface.
        Typeface customFontFace = selectTypeface(context, fontFilename);
        setTypeface(customFontFace);
        customFont.recycle();
    }

    private Typeface selectTypeface(Context context, String fontFilename) {
        return FontCache.getTypeface(fontFilename, context);
    }
}

/*
 * An AppCompatEditText that always uses the font named by the roboto_regular string resource,
 * loaded through FontCache. It also reports key-down events to an optional
 * OnKeyDownPressedListener before the input method sees them. Both XML constructors apply the
 * font. The listener can be replaced at any time, and null turns it off.
 */
package com.dalvilor.dalvilor.custom_ui.typeface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.dalvilor.dalvilor.R;
import com.dalvilor.dalvilor.listener.OnKeyDownPressedListener;

public class CustomFontEditTextView extends AppCompatEditText {

    private OnKeyDownPressedListener onKeyDownPressedListener;

    public void setOnKeyDownPressedListener(OnKeyDownPressedListener onKeyDownPressedListener) {
        this.onKeyDownPressedListener = onKeyDownPressedListener;
    }

    public CustomFontEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public CustomFontEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs);
    }
    /**
     * The styled attributes are obtained only to reach Resources, and no XML attribute value is
     * read, so a font set in the layout has no effect. If FontCache cannot load the asset it
     * returns null, and that null goes to setTypeface. The TypedArray is recycled once the font is
     * set.
     */
    private void applyCustomFont(Context context, AttributeSet attrs) {
        TypedArray customFont = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
        String fontFilename=customFont.getResources().getString(R.string.roboto_regular);


        Typeface customFontFace = selectTypeface(context, fontFilename);

        setTypeface(customFontFace);
        customFont.recycle();
    }


    private Typeface selectTypeface(Context context, String fontFilename) {
        return FontCache.getTypeface(fontFilename, context);
    }

    /**
     * Runs before the IME handles a key. The listener fires on each ACTION_DOWN of any key code.
     * The event still goes on to the default handling, whose result is returned.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (onKeyDownPressedListener != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                onKeyDownPressedListener.onKeyDownPressed();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}

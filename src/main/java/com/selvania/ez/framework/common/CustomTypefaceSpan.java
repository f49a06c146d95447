package com.selvania.ez.framework.common;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A span that draws its text in the given Typeface (TypefaceSpan itself takes only a family name).
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface mTypeface;

    public CustomTypefaceSpan(String pFamily, Typeface pTypeface) {
        super(pFamily);
        mTypeface = pTypeface;
    }

    @Override
    public void updateDrawState(TextPaint pPaint) {
        apply(pPaint);
    }

    @Override
    public void updateMeasureState(TextPaint pPaint) {
        apply(pPaint);
    }

    private void apply(Paint pPaint) {
        pPaint.setTypeface(mTypeface);
    }
}

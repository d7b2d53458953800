/*
 * Fits one line of text to the view's width by shrinking the text size 1 px at a time, down to no
 * less than 8 px, until the measured text fits the width minus the left and right padding. It
 * refits both when the size changes and when the text changes. It only ever shrinks; it never
 * grows the text back.
 */
package com.norneVio.VivoUtils;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A single-line TextView that shrinks its text size until the text fits its width.
 */
public class AutoAdjustSizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE_PX = 8f;

    public AutoAdjustSizeTextView(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refitText(getText().toString(), w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Before layout getWidth() is 0, so refitText returns at once and onSizeChanged does the
        // fitting later.
        refitText(text.toString(), getWidth());
    }

    private void refitText(String text, int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        if (available <= 0) {
            return;
        }
        // Measuring is done on a copy of the paint, so the trial sizes never touch the view's own
        // paint.
        Paint paint = new Paint(getPaint());
        float size = getTextSize();
        // For example, with a 20 px size, a text that measures 130 px and 100 px available, the
        // loop steps down one size at a time until the text fits or the size reaches 8.
        while (size > MIN_TEXT_SIZE_PX && paint.measureText(text) > available) {
            size -= 1f;
            paint.setTextSize(size);
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}

/*
 * Base for clickable text spans; subclasses supply onClick.
 */
package com.belsavik.telecom.zawajcom.common.custome;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class MyClickableSpan extends ClickableSpan {
    @Override
    public abstract void onClick(View widget);

    @Override
    public void updateDrawState(TextPaint ds) {
        // Skipping super drops the underline and the default link colour, so the text keeps its
        // normal paint.
        ds.setUnderlineText(false);
    }
}

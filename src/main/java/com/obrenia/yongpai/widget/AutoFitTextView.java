/*
 * Shrinks the font of a text view one pixel at a time until its text fits the padded width. Before
 * shrinking, it first lets the text wrap onto as many lines as the padded height holds. The
 * constructor copies the view's paint into a private TextPaint and picks a starting size. Every
 * size change and every text change reruns fitTextToSize, which measures with that copy and then
 * sets the chosen pixel size and, when two or more lines fit, the line limit.
 */
package com.obrenia.yongpai.widget;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

public class AutoFitTextView extends AppCompatTextView {
    /**
     * Shared lower bound for shrinking. A starting size at or below it is also replaced by
     * defaultTextSize.
     */
    private static float minTextSize = 4;
    private static float defaultTextSize = 18;
    private TextPaint paint;
    private float currentTextSize;
    private float minSize;

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Fixed-point rounding: it scales by 2^24, adds half a unit (2^23) and shifts back. For
     * example, 2.6 becomes 43620761, plus 8388608 is 52009369, and 52009369 >> 24 is 3.
     */
    public static int roundToInt(float f) {
        return (int) (((long) (f * (1 << 24)) + (1 << 23)) >> 24);
    }

    private void initPaint() {
        paint = new TextPaint();
        // Measuring uses this separate TextPaint, so trying smaller sizes does not change the
        // view's own paint.
        paint.set(this.getPaint());
        currentTextSize = this.getTextSize();

        if (currentTextSize <= minTextSize) {
            currentTextSize = defaultTextSize;
        }
        minSize = minTextSize;
        this.setEms(1);
    }

    private void fitTextToSize(String text, int viewWidth, int viewHeight) {
        // Before the first layout, getWidth and getHeight are 0, so calls from onTextChanged leave
        // the size unchanged here.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        int maxWidth = viewWidth - getPaddingLeft() - getPaddingRight();
        int maxHeight = viewHeight - getPaddingBottom() - getPaddingTop();

        float spacingMultiplier = 1;
        float spacingAdd = 0;
        // Below this API check, the default spacing of multiplier 1 and extra 0 is used.
        if (Build.VERSION.SDK_INT > 16) {
            spacingMultiplier = this.getLineSpacingMultiplier();
            spacingAdd = this.getLineSpacingExtra();
        }

        // Each fit starts again from currentTextSize, which is fixed at construction. A view that
        // grows can therefore get back its larger text.
        float lastSize = currentTextSize;
        paint.setTextSize(lastSize);

        // mLineCount is the number of lines the width limit currently allows, and widthLimit is
        // maxWidth times that count. The text is treated as one strip laid across all of those
        // lines.
        int mLineCount = 1;
        int viewline = 1;
        int widthLimit = maxWidth;

        while (lastSize > minSize) {
            int textWidth = (int) paint.measureText(text);
            int fontSapce = roundToInt(paint.getFontMetricsInt(null)
                    * spacingMultiplier + spacingAdd);

            if (textWidth < widthLimit) {
                break;
            }

            // 文本框的行数
            viewline = maxHeight / fontSapce;

            // Example: maxWidth 100, maxHeight 90 and a 30 px line give viewline 3 and widthLimit
            // 300. The loop then measures again at the same size, and text 350 px wide starts
            // shrinking.
            if (viewline > mLineCount) {
                // more lines fit: allow the text to wrap before shrinking it
                mLineCount = viewline;
                widthLimit = maxWidth * viewline;
                continue;
            }
            // A smaller font has a shorter line height. On a later pass viewline can rise above
            // mLineCount and widen the limit again.
            lastSize -= 1;

            if (lastSize <= minSize) {
                lastSize = minSize;
                break;
            }
            paint.setTextSize(lastSize);
        }

        if (viewline >= 2) {
            this.setSingleLine(false);
            this.setMaxLines(viewline);
        }
        // Sizes come from getTextSize, which is in pixels, so the result is applied in pixel
        // units.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, lastSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            fitTextToSize(getText().toString(), w, h);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        fitTextToSize(text.toString(), getWidth(), getHeight());
    }
}

/*
 * Draws a second TextView over this one to give the text an outline or a thin colored edge. The
 * inner view is built from the same attributes and kept in step on each measure, layout and
 * layout-params change, then drawn onto this view's canvas after the normal text. applyStroke and
 * setUnStroke only restyle the inner view's paint and color and schedule a redraw.
 */
package com.milenor.custombox.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.g1001.g10launcher.R;

public class StrokeTextView extends AppCompatTextView {

    private TextView textView = null;

    public StrokeTextView(Context context) {
        super(context);
        textView = new TextView(context);
    }

    public StrokeTextView(Context context, AttributeSet set) {
        super(context, set);
        // Passing the same attribute set gives the inner view the text size and font settings
        // declared in XML.
        textView = new TextView(context, set);
    }

    public StrokeTextView(Context context, AttributeSet set,
                          int defStyle) {
        super(context, set, defStyle);
        textView = new TextView(context, set, defStyle);
    }

    public void applyStroke() {
        TextPaint paint = textView.getPaint();
        // With the STROKE style only the glyph outlines are painted, 0.6 pixels wide and in white,
        // over the text drawn by super.onDraw.
        paint.setStrokeWidth(0.6f);
        paint.setStyle(Paint.Style.STROKE);
        textView.setTextColor(getContext().getColor(R.color.white));
        textView.setGravity(getGravity());
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textView.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        textView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // setText on this view never reaches the inner view, so the text is copied across here
        // whenever the two differ.
        CharSequence text = textView.getText();
        if (text == null || !text.equals(this.getText())) {
            textView.setText(getText());
            postInvalidate();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        textView.setLayoutParams(params);
    }

    public void setUnStroke(int color) {
        TextPaint paint = textView.getPaint();
        // A stroke width of 0 selects hairline mode, which draws one pixel wide regardless of
        // scale, in the given color.
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.STROKE);
        textView.setTextColor(color);
        textView.setGravity(getGravity());
        postInvalidate();
    }

}

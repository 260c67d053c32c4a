/*
 * Clips the canvas to a rounded rectangle the size of the view before the image is drawn, so the
 * image gets curved corners; the path is rebuilt on every draw from the current width and height.
 */
package com.torrolor.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

//圆角imageview
public class RoundCornerImageView extends AppCompatImageView {
    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, all 20 pixels.
        float[] radii = {20,20,20,20,20,20,20,20};//四个圆角
        path.addRoundRect(new RectF(0,0,getWidth(),getHeight()),radii, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}

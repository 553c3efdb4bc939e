package com.example.passportmaker.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView clipped to the largest circle that fits it. With no image of its own it shows
 * black, so a colour filter in SCREEN mode (as EffectActivity's swatches use) shows that colour.
 */
public class CircleImageView extends ImageView {
    private final Path circle = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() == null) {
            setImageDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}

package com.example.passportmaker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The preview drawn over the image being erased. (centerx, centery) is the finger; brush strokes
 * land offset pixels above it, so mode 1 draws the brush circle (radius width) there with a line
 * down to the finger, mode 3 draws the lasso line shifted up the same way, and mode 4 draws a
 * target mark at the finger, where a fill tap lands.
 */
public class BrushView extends View {
    public float width, offset, centerx, centery;
    /**
     * The lasso as the finger drew it, in this view's coordinates.
     */
    public Path lessoLineDrawingPath = new Path();
    private int mode = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushView(Context context) {
        super(context);
    }

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 1 brush, 3 lasso, 4 target; any other value draws nothing.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void resetLessoLineDrawingPath(float x, float y) {
        lessoLineDrawingPath.reset();
        lessoLineDrawingPath.moveTo(x, y);
        invalidate();
    }

    public void addLineToLessoLineDrawingPath(float x, float y) {
        lessoLineDrawingPath.lineTo(x, y);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.RED);
        float y = centery - offset;
        if (mode == 1) {
            canvas.drawCircle(centerx, y, width, paint);
            canvas.drawLine(centerx, y + width, centerx, centery, paint);
            canvas.drawCircle(centerx, centery, 6, paint);
        } else if (mode == 3) {
            canvas.save();
            canvas.translate(0, -offset);
            canvas.drawPath(lessoLineDrawingPath, paint);
            canvas.restore();
            canvas.drawLine(centerx, y, centerx, centery, paint);
            canvas.drawCircle(centerx, y, 6, paint);
        } else if (mode == 4) {
            canvas.drawCircle(centerx, centery, 30, paint);
            canvas.drawLine(centerx - 45, centery, centerx + 45, centery, paint);
            canvas.drawLine(centerx, centery - 45, centerx, centery + 45, paint);
        }
    }
}

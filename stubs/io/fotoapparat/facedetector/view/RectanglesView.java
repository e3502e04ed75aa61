/*
 * Stand-in for the face-detector add-on's RectanglesView (not served): draws the faces' boxes
 * scaled to the view.
 */
package io.fotoapparat.facedetector.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import io.fotoapparat.facedetector.Rectangle;

import java.util.ArrayList;
import java.util.List;

public class RectanglesView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Rectangle> rectangles = new ArrayList<>();

    public RectanglesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(Color.GREEN);
    }

    public void setRectangles(List<Rectangle> faces) {
        rectangles.clear();
        rectangles.addAll(faces);
        invalidate();
    }

    public List<Rectangle> getRectangles() {
        return rectangles;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Rectangle r : rectangles) {
            canvas.drawRect(r.x * getWidth(), r.y * getHeight(), (r.x + r.width) * getWidth(),
                    (r.y + r.height) * getHeight(), paint);
        }
    }
}

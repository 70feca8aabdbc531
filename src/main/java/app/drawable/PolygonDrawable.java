package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A simple {@link Drawable} that renders a regular polygon centred in its
 * bounds, with the color and number of sides given in the constructor.
 */
public class PolygonDrawable extends Drawable {

    /**
     * Number of polygon sides; the constructor always overrides this default of 3.
     */
    private int sides = 3;
    private Paint paint;
    private Path path = new Path();
    /**
     * One path reused by each build call so drawing a polygon allocates nothing new.
     */
    private Path scratchPath = new Path();

    /**
     * Creates a polygon drawable of the given color and number of sides.
     *
     * @param color the color to fill the polygon with
     * @param sides the number of sides
     */
    public PolygonDrawable(int color, int sides) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // WINDING fills the inner and outer polygons together, both being drawn the same
        // direction.
        path.setFillType(Path.FillType.WINDING);
        this.sides = sides;
    }

    /**
     * The first vertex sits at angle 0, to the right of centre; the others follow every 2π/sides.
     * Six sides gives 60° steps.
     */
    private Path buildPolygonPath(int polygonWidth, int cx, int cy) {
        float incrementRadian = (float) (2 * Math.PI / sides);
        int radius = polygonWidth / 2;

        // The returned path is the shared scratch path, so it must be copied before the next call.
        Path path = scratchPath;
        path.reset();

        float x = (float) Math.cos(0.0) * radius + cx;
        float y = (float) Math.sin(0.0) * radius + cy;

        path.moveTo(x, y);

        for (int i = 1; i < sides; i++) {
            double currentRadian = i * incrementRadian;
            x = (float) Math.cos(currentRadian) * radius + cx;
            y = (float) Math.sin(currentRadian) * radius + cy;
            path.lineTo(x, y);
        }
        path.close();
        return path;
    }

    public void updatePath(Rect bounds) {
        // The inner polygon is 80% of the outer; a 100px bound gives widths of 100 and 80.
        final float scale = 0.8f;
        int width = bounds.width();
        int height = bounds.height();
        int cx = bounds.left + width / 2;
        int cy = bounds.top + height / 2;
        // Uses the shorter side so the polygon stays regular and fits inside non-square bounds.
        int wrapperPolygonWidth = Math.min(width, height);

        path.reset();
        // addPath copies the scratch path, which lets the second build reuse it safely.
        path.addPath(buildPolygonPath(wrapperPolygonWidth, cx, cy));
        path.addPath(buildPolygonPath((int) (wrapperPolygonWidth * scale), cx, cy));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updatePath(bounds);
        invalidateSelf();
    }
}

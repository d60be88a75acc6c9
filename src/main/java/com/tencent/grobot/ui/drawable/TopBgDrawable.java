/*
 * Paints a header background: a flat fill, or a left-to-right linear gradient when a gradient
 * colour was given, then two slanted stripes in the shadow colour near the right edge, and an
 * optional thin line near the bottom. The Builder collects the colours and the line flag and calls
 * the private constructor, which converts the fixed dp sizes to pixels once. setBounds rebuilds
 * the gradient shader for the new size and draw reads it, so the gradient only appears once bounds
 * have been set.
 */
package com.tencent.grobot.ui.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.tencent.grobot.common.ViewUtils;

public class TopBgDrawable extends Drawable {

    /**
     * Used by the Builder when background() or shadow() is not called.
     */
    private static final int DEFAULT_BG_COLOR = Color.parseColor("#f2f4fa");
    private static final int DEFAULT_SHADOW_COLOR = Color.parseColor("#ebeef5");
    // #dcdfe9
    private static final int LINE_COLOR = Color.parseColor("#dcdfe9");

    private final Paint paint;
    private final Path path;

    /**
     * The value -1 means no gradient. setBounds compares against it, so passing the int -1 (opaque
     * white in ARGB) behaves the same as passing no gradient.
     */
    private final int gradientColor;
    /**
     * Stays null until setBounds runs with a gradient colour; while it is null, draw fills with
     * bgColor instead.
     */
    private Shader shader;
    private final int bgColor;
    private final int shadowColor;
    /**
     * Horizontal span, measured leftward from the right edge, in which the two stripes sit.
     */
    private final int width;
    private final int lineOffset;
    private final boolean showBottomLine;

    /**
     * Gap between the two stripes; the second stripe is twice this wide.
     */
    private final int dividerOffset;

    private TopBgDrawable(Context ctx, int bgColor, int shadowColor, int gradientColor,
            boolean showBottomLine) {
        this.bgColor = bgColor;
        this.shadowColor = shadowColor;
        this.gradientColor = gradientColor;

        paint = new Paint();
        paint.setAntiAlias(true);

        path = new Path();

        width = ViewUtils.dip2px(ctx, 56);
        dividerOffset = ViewUtils.dip2px(ctx, 3f);

        lineOffset = ViewUtils.dip2px(ctx, 2f);

        this.showBottomLine = showBottomLine;
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        // The shader is cleared right after the fill so the stripes and the line, drawn with the
        // same paint, use plain colours.
        if (shader != null) {
            paint.setShader(shader);
            canvas.drawRect(bounds, paint);
            paint.setShader(null);
        } else {
            // drawColor fills the whole clip rather than just the bounds, and it does not use the
            // paint.
            canvas.drawColor(bgColor);
        }
        paint.setColor(shadowColor);

        // Horizontal run of each slanted edge is 57% of the height. For example, a height of 100
        // px gives slantWidth = 57, so both stripes lean the same way.
        final int slantWidth = (int) ((bounds.bottom - bounds.top) * 0.57);

        // First stripe, a quadrilateral against the right edge. At density 1 with right=300 and
        // height 40 (slantWidth=22), its corners are (300,0), (300,40), (247,40) and (269,0).
        path.reset();
        path.moveTo(bounds.right, bounds.top);
        path.lineTo(bounds.right, bounds.bottom);
        path.lineTo(bounds.right - width + dividerOffset, bounds.bottom);
        path.lineTo(bounds.right - width + slantWidth + dividerOffset, bounds.top);
        path.close();
        canvas.drawPath(path, paint);

        // Second stripe, a parallelogram left of the first. With the same numbers its corners are
        // (244,40), (266,0), (260,0) and (238,40), which leaves a 3 px gap between the stripes at
        // both top and bottom.
        path.reset();
        path.moveTo(bounds.right - width, bounds.bottom);
        path.lineTo(bounds.right - width + slantWidth, bounds.top);
        path.lineTo(bounds.right - width + slantWidth - dividerOffset * 2, bounds.top);
        path.lineTo(bounds.right - width - dividerOffset * 2, bounds.bottom);
        path.close();
        canvas.drawPath(path, paint);

        // The line is drawn last so it lies over the stripes.
        if (showBottomLine) {
            paint.setColor(LINE_COLOR);
            canvas.drawLine(bounds.left, bounds.bottom - lineOffset, bounds.right, bounds.bottom - lineOffset, paint);
        }

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha only reaches drawing done with the paint, so the flat drawColor background ignores
        // it.
        paint.setAlpha(alpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        // The gradient runs from x=0 to x=right along the vertical centre. CLAMP repeats the end
        // colours beyond that range.
        if (gradientColor != -1) {
            final int centerY = (top + bottom) / 2;
            shader = new LinearGradient(0, centerY, right, centerY, bgColor, gradientColor,
                    Shader.TileMode.CLAMP);

        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * Every setter returns the builder for chaining. Each build() call creates a new drawable from
     * the current values.
     */
    public static final class Builder {

        private final Context ctx;
        private int bgColor = DEFAULT_BG_COLOR;
        private int shadowColor = DEFAULT_SHADOW_COLOR;
        private int gradientColor = -1;
        private boolean showLine = true;

        public Builder(Context ctx) {
            this.ctx = ctx;
        }

        public Builder background(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public TopBgDrawable build() {
            return new TopBgDrawable(ctx, bgColor, shadowColor, gradientColor, showLine);
        }

        public Builder gradient(int gradientColor) {
            this.gradientColor = gradientColor;
            return this;
        }

        public Builder shadow(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder showLine(boolean showLine) {
            this.showLine = showLine;
            return this;
        }
    }
}

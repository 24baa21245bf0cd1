/*
 * Fills the view with a fixed diagonal three-color linear gradient held in a PaintDrawable whose
 * bounds track the view size. setPositionGradient shifts the shader vertically, so a caller can
 * keep the gradient lined up with a scroll position.
 */
package com.solvovio.text.smsiphoneios14.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.View;

public class GradientView extends View {
    private Matrix gradientMatrix;
    private Shader gradientShader;
    private PaintDrawable gradientDrawable;

    public GradientView(Context context) {
        super(context);
        setUpView();
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpView();
    }

    public GradientView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUpView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped in the layout editor preview, where the view stays blank.
        if(!isInEditMode()) {
            // The drawable's bounds follow the view's size (onSizeChanged).
            if (gradientDrawable != null)
                gradientDrawable.draw(canvas);
        }
    }

    /*
      Shift the gradient vertically by the given offset
     */
    public void setPositionGradient(int viewPortY) {
        // setTranslate replaces any earlier translation instead of adding to it, so viewPortY is
        // an absolute shift.
        if (gradientMatrix != null) {
            gradientMatrix.setTranslate(0, viewPortY);
            gradientShader.setLocalMatrix(gradientMatrix);
            invalidate();
        }
    }

    /*
    Create gradient
     */
    public void setUpView() {
        gradientDrawable = new PaintDrawable();
        gradientMatrix = new Matrix();
        // The gradient runs from (0,0) to (720,1280) in view pixels whatever the view's size;
        // REPEAT tiling cycles the colors again past that span.
        gradientShader = createGradient(0, 0, 720, 1280, new int[]{Color.parseColor("#F2B88A"), Color.parseColor("#CE1C66"), Color.parseColor("#F968C7")});
        gradientDrawable.getPaint().setShader(gradientShader);
    }

    private Shader createGradient(float left, float top, float right, float bottom, int[] colors) {
        return new LinearGradient(left, top, right, bottom, colors, null, Shader.TileMode.REPEAT);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A Drawable starts with empty bounds, so without this call nothing would be drawn.
        gradientDrawable.setBounds(0, 0, w, h);
    }
}

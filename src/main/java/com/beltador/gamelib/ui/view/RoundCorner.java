/*
 * A FrameLayout that clips its children to a rounded rectangle the size of the view. Radii come
 * from the RoundCorner styleable attributes or from setRadius. A positive uniform radius overrides
 * all four per-corner values, which are used only while it is zero or negative.
 */
package com.beltador.gamelib.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beltador.gamelib.R;

public class RoundCorner extends FrameLayout {

    private final Path  path = new Path();
    private final RectF rect = new RectF();

    private int radius;
    private int radiusLeftTop;
    private int radiusRightTop;
    private int radiusLeftBottom;
    private int radiusRightBottom;

    public RoundCorner( @NonNull Context context ) {
        this( context, null );
    }

    public RoundCorner( @NonNull Context context, @Nullable AttributeSet attrs ) {
        this( context, attrs, 0 );
    }

    public RoundCorner( @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );
        TypedArray typedArray = context.obtainStyledAttributes( attrs, R.styleable.RoundCorner );
        // Dimensions are truncated to whole pixels, and a missing attribute gives 0, which means a
        // square corner.
        radius = ( int )typedArray.getDimension( R.styleable.RoundCorner_radius, 0 );
        radiusLeftTop = ( int )typedArray.getDimension( R.styleable.RoundCorner_radius_leftTop, 0 );
        radiusRightTop = ( int )typedArray.getDimension( R.styleable.RoundCorner_radius_rightTop, 0 );
        radiusLeftBottom = ( int )typedArray.getDimension( R.styleable.RoundCorner_radius_leftBottom, 0 );
        radiusRightBottom = ( int )typedArray.getDimension( R.styleable.RoundCorner_radius_rightBottom, 0 );
        typedArray.recycle();

    }

    @Override
    public void dispatchDraw( Canvas canvas ) {
        // The clip only wraps the children's drawing in dispatchDraw, so this view's own
        // background is not clipped; save and restore keep the clip from affecting later drawing
        // on the same canvas.
        canvas.save();
        path.reset();
        rect.set( 0, 0, getMeasuredWidth(), getMeasuredHeight() );
        if( radius > 0 ) {
            path.addRoundRect( rect, radius, radius, Path.Direction.CCW );
        } else {
            // addRoundRect takes x and y radius pairs in the order top-left, top-right,
            // bottom-right, bottom-left; with leftTop 10 and the rest 0, only the top-left corner
            // is rounded.
            float[] radii = { radiusLeftTop, radiusLeftTop, radiusRightTop, radiusRightTop, radiusRightBottom, radiusRightBottom, radiusLeftBottom, radiusLeftBottom };
            path.addRoundRect( rect, radii, Path.Direction.CCW );
        }
        canvas.clipPath( path );
        super.dispatchDraw( canvas );
        canvas.restore();

    }

    public void setRadius( int radius ) {
        this.radius = radius;
        // postInvalidate lets the radius be changed from a non-UI thread.
        this.postInvalidate();
    }

    public void setRadius( int radiusLeftTop, int radiusRightTop, int radiusLeftBottom, int radiusRightBottom ) {
        this.radiusLeftTop = radiusLeftTop;
        this.radiusRightTop = radiusRightTop;
        this.radiusLeftBottom = radiusLeftBottom;
        this.radiusRightBottom = radiusRightBottom;
        this.postInvalidate();
    }
}

/*
 * Network image view that draws its current image clipped to a circle, with an optional stroked
 * ring of configurable width and color. Each image setter keeps a Bitmap of the image, then setup
 * builds a clamped BitmapShader, the ring and inner radii, and a matrix that scales and centers
 * the bitmap inside the ring like CENTER_CROP. setup is deferred until init has run, because
 * superclass constructors may set an image before this class's fields exist. It runs again
 * whenever the size or border width changes. Only CENTER_CROP is accepted as the scale type.
 */
package com.ixtalia.mapool.volley;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.ixtalia.mapool.R;
import com.ixtalia.mapool.widget.CustomNetworkImageView;

/**
 * Consists of methods for downloading the image and a ImageView class compatible with Volley library.
 * The view of this class are used across the application whenever there is a need to download
 * image over the network and display it in a circular fashion.
 */
public class NetworkCircleImageView extends CustomNetworkImageView {
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    /**
     * innerRect is the area inside the border and outerRect is the whole view; setup recomputes
     * both.
     */
    private final RectF innerRect = new RectF();
    private final RectF outerRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private int borderColor = Color.BLACK;
    private int borderWidth = 0;
    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;
    private float innerRadius;
    private float borderRadius;
    /**
     * Both flags are false while superclass constructors run; pendingSetup records a setup call
     * made in that window so init can replay it once the paints and rectangles exist.
     */
    private boolean initialized;
    private boolean pendingSetup;

    public NetworkCircleImageView(Context context) {
        super(context);
        init();
    }

    public NetworkCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Border width and color come from the view's XML attributes, defaulting to 0 pixels and
        // black.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.NetworkCircleImageView, defStyle, 0);
        borderWidth = attributes.getDimensionPixelSize(R.styleable.NetworkCircleImageView_civ_border_width, 0);
        borderColor = attributes.getColor(R.styleable.NetworkCircleImageView_civ_border_color, Color.BLACK);
        attributes.recycle();
        init();
    }

    public NetworkCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // super.setScaleType is needed because this class's own setScaleType only validates the
        // value and never applies it.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        initialized = true;

        // Replays a setup requested during superclass construction, now that the paints and
        // rectangles exist.
        if (pendingSetup) {
            setup();
            pendingSetup = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any other scale type throws; CENTER_CROP itself is accepted but needs no action, since
        // init already applied it.
        if (scaleType != DEFAULT_SCALE_TYPE)
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
    }

    /**
     * Draws a circle based on the provided parameters and glues border to the edges of the circular image.
     *
     * @param canvas The current Canvas at its current state.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable nothing is drawn, not even the border.
        if (getDrawable() == null) return;
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, innerRadius, imagePaint);
        if (borderWidth != 0) {
            // The stroke is centered on borderRadius, so it extends half a border width to each
            // side of that circle.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setup();
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    public void setBorderColor(int borderColor) {
        // Only the paint color changes, so a redraw is enough and setup does not need to run.
        if (borderColor == this.borderColor) return;
        this.borderColor = borderColor;
        this.borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public int getBorderWidth() {
        return this.borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) return;

        this.borderWidth = borderWidth;
        setup();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        setup();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = getBitmapFromDrawable(drawable);
        setup();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = getBitmapFromDrawable(getDrawable());
        setup();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = getBitmapFromDrawable(getDrawable());
        setup();
    }

    /**
     * Retrieve the original user image in the bitmap format and pass it on to the view
     *
     * @param drawable The user image in the drawable format.
     * @return A Bitmap use by the view which uses a shader to create circular overlay image on top of
     * the passed in drawable
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0
                    || drawable.getIntrinsicHeight() <= 0) {
                // A ColorDrawable, or a shape without intrinsic size, is drawn into one pixel and
                // the CLAMP shader spreads it across the circle.
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            // An allocation failure returns null, and setup then leaves the paints as they were.
            return null;
        }
    }

    private void setup() {
        if (!initialized) {
            pendingSetup = true;
            return;
        }

        // Without a bitmap there is nothing to shade, so the paints, radii and matrix keep their
        // previous values.
        if (bitmap == null) return;

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        outerRect.set(0, 0, getWidth(), getHeight());
        // Example: a 100x100 view with a 10 px border gives borderRadius 45, so the 10 px stroke
        // covers radii 40 to 50 and its outer edge meets the view edge.
        borderRadius = Math.min((outerRect.height() - borderWidth) / 2, (outerRect.width() - borderWidth) / 2);

        innerRect.set(borderWidth, borderWidth, outerRect.width() - borderWidth, outerRect.height() - borderWidth);
        // In the same example innerRect spans 10 to 90, so innerRadius is 40 and the image fills
        // the circle just inside the ring.
        innerRadius = Math.min(innerRect.height() / 2, innerRect.width() / 2);

        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);

        // Compares aspect ratios by cross-multiplying. A bitmap wider than innerRect in proportion
        // is scaled to the height and centered horizontally; otherwise it is scaled to the width
        // and centered vertically, so it covers the inner area either way. Example: a 200x100
        // bitmap in an 80x80 innerRect gives 200*80 > 80*100, scale 0.8, scaled width 160 and dx
        // -40.
        if (bitmapWidth * innerRect.height() > innerRect.width() * bitmapHeight) {
            scale = innerRect.height() / bitmapHeight;
            dx = (innerRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = innerRect.width() / bitmapWidth;
            dy = (innerRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are cast to whole pixels after adding 0.5 (-40 becomes -39 in the example), then
        // shifted by borderWidth so the image lines up with innerRect's corner.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

        shader.setLocalMatrix(shaderMatrix);
    }


}

/*
 * Slide-to-unlock control built from an inflated label, SeekBar and background view. initViews
 * reads the label, thumb, background and reversed flag from XML. It then installs a
 * SlideTouchListener and a SlideToUnlockSeekListener on the SeekBar, each given this view, which
 * can use the package-visible thumb width, unlock listener and label-fade and reset methods.
 * onMeasure sizes the background to the bar when the height is wrap_content. In the layout editor
 * nothing is inflated and the view fields stay null.
 */
package com.ixtalia.mapool.widget;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtalia.mapool.R;

public class SlideToUnlock extends RelativeLayout {

    private static final String TAG = SlideToUnlock.class.getSimpleName();

    private SeekBar seekBar;
    private TextView labelView;
    private int thumbHeight;
    private View backgroundView;

    private Drawable backgroundDrawable;

    /**
     * Package-visible for the helper listeners; it stays null until setOnUnlockListener is called.
     */
    UnlockListener unlockListener;

    /**
     * Intrinsic width of the thumb drawable in pixels. SlideTouchListener reads it, and it also
     * sets the label padding.
     */
    int mThumbWidth;

    public SlideToUnlock(Context context) {
        super(context);
        initViews(context, null);
    }

    public SlideToUnlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public SlideToUnlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    public void setOnUnlockListener(UnlockListener listener) {
        this.unlockListener = listener;
    }

    public void reset() {
        // Jumps to zero at once; animateReset is the animated version.
        resetProgress(seekBar);
    }

    @SuppressLint("NewApi")
    private void setBackgroundFromDrawable(Drawable drawable) {
        // setBackground exists only from API 16, so older releases use the deprecated setter.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            backgroundView.setBackgroundDrawable(drawable);
        } else {
            backgroundView.setBackground(drawable);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void setLabelAlphaHC(int progress) {
        float max = 50;
        // Alpha falls linearly with progress. Since 100/max is 2, alpha is 1 - progress/50:
        // progress 0 gives 1.0, 25 gives 0.5 and 50 gives 0.0.
        float alpha = 1.0f -(progress*(100/max)/100f);
        labelView.setAlpha(alpha);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void animateReset(SeekBar seekBar) {
        // ObjectAnimator drives the SeekBar's progress property down to 0 over the platform's
        // short animation time, easing in and out.
        ObjectAnimator anim = ObjectAnimator.ofInt(seekBar, "progress", 0);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        anim.start();
    }

    final void resetProgress(SeekBar seekBar) {
        seekBar.setProgress(0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void flipSeekBar(SeekBar seekBar) {
        // Rotating the bar half a turn makes its progress fill from the right edge.
        seekBar.setRotation(180f);
    }

    // inflate the layout and configure the views from the XML attributes
    private void initViews(Context context, AttributeSet attrs) {
        // Skipped in the layout editor, which is why onMeasure also checks isInEditMode before
        // touching the views.
        if(!isInEditMode()) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.slide_to_unlock_widget, this, true);

            //find the views we're going to use
            labelView = (TextView)findViewById(R.id.slide_to_unlock_label);
            seekBar = (SeekBar)findViewById(R.id.slide_to_unlock_seekbar);
            backgroundView = findViewById(R.id.slide_to_unlock_bg);

            //read some properties from XML (the thumb, label, background, and whether to use a reversed layout)
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideToUnlockView);
            String label = a.getString(R.styleable.SlideToUnlockView_stu_label);
            Drawable thumb = a.getDrawable(R.styleable.SlideToUnlockView_stu_thumb);
            boolean isReversed = a.getBoolean(R.styleable.SlideToUnlockView_stu_reversed, false);
            backgroundDrawable = a.getDrawable(R.styleable.SlideToUnlockView_stu_background);
            a.recycle();

            //the reversed layout needs API 11 or higher
            if(isReversed && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                Log.w(TAG, "stu_reversed is only supported for API 11 and higher.");
                // setRotation, which flipSeekBar uses, needs API 11, so older releases fall back
                // to the normal direction.
                isReversed = false;
            }

            //use a fallback thumb if we must
            if(thumb == null) {
                thumb = getResources().getDrawable(R.drawable.slide_to_unlock_thumb);
            }

            //save the thumb's metadata for later use
            mThumbWidth = thumb.getIntrinsicWidth();
            thumbHeight = thumb.getIntrinsicHeight();

            //align the progress to the right
            if(isReversed) {
                flipSeekBar(seekBar);
            }

            //set the stuff we read from XML
            if(backgroundDrawable != null) {
                setBackgroundFromDrawable(backgroundDrawable);
            }

            if(label != null) {
                labelView.setText(label);
            }

            // The label is padded by the thumb width on the side where the thumb rests, the right
            // when reversed, so the text starts clear of it.
            if(isReversed) {
                labelView.setPadding(0, 0, mThumbWidth, 0);
            } else {
                labelView.setPadding(mThumbWidth, 0, 0, 0);
            }

            //set the thumb while keeping the seekbar's original thumb offset
            int thumbOffset = seekBar.getThumbOffset();
            seekBar.setThumb(thumb);
            // setThumb recalculates the thumb offset from the new drawable, so the offset read
            // beforehand is put back.
            seekBar.setThumbOffset(thumbOffset);

            //consume touches that start past the thumb
            seekBar.setOnTouchListener(new SlideTouchListener(this));

            //listen for progress changes
            seekBar.setOnSeekBarChangeListener(new SlideToUnlockSeekListener(this));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(!isInEditMode() && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // getHeight is the bar's height from the last layout, which is zero on the first pass,
            // so the thumb height sets the minimum; the background gets 3dp extra on top.
            int height = Math.max(seekBar.getHeight(), thumbHeight);
            backgroundView.getLayoutParams().height = height + dpToPx(3);
        }
    }

    private int dpToPx(int dp) {
        // Scales by display density, so 3dp at density 2.0 gives 6 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}

/*
 * NetworkImageView that can show a bitmap supplied by the app instead of a URL image.
 * setLocalImageBitmap stores the bitmap and requests layout, and onLayout applies it after the
 * superclass layout step so it takes precedence over that step. setImageUrl switches back to
 * network loading by clearing the flag.
 */
package com.ixtalia.mapool.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class CustomNetworkImageView extends NetworkImageView{
    private Bitmap localBitmap;
    private boolean hasLocalBitmap;

    public void setLocalImageBitmap(Bitmap bm) {
        if (bm != null) {
            hasLocalBitmap = true;
        }

        this.localBitmap = bm;
        requestLayout();
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // The flag is cleared first so onLayout stops overwriting the image loaded from the URL.
        hasLocalBitmap = false;
        super.setImageUrl(url, imageLoader);
    }

    public CustomNetworkImageView(Context context) {
        this(context, null);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomNetworkImageView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (hasLocalBitmap) {
            // Re-apply the local bitmap after each layout pass
            setImageBitmap(localBitmap);
        }
    }
}

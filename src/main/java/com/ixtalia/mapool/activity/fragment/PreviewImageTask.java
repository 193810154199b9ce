/*
 * Decodes an image file on a background thread at a size bounded by the target view's measured
 * width and height, then shows it in that view. The progress view is shown before the decode and
 * hidden afterwards whatever the outcome, and a shown bitmap is handed to the fragment so it can
 * be recycled later.
 */
package com.ixtalia.mapool.activity.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.ixtalia.mapool.util.BitmapUtils;
import com.ixtalia.mapool.widget.CustomNetworkImageView;

import java.lang.ref.WeakReference;

class PreviewImageTask extends AsyncTask<String, Void, Bitmap> {
    final SimpleCameraFragment owner;
    /**
     * Weak, so a pending task does not keep a view alive after it is discarded; a cleared
     * reference just skips showing.
     */
    private final WeakReference<CustomNetworkImageView> imageViewRef;
    private final int viewWidth;
    private final int viewHeight;

    public PreviewImageTask(SimpleCameraFragment fragment, CustomNetworkImageView imageView) {
        owner = fragment;
        imageViewRef = new WeakReference<CustomNetworkImageView>(imageView);
        // The size is read here on the calling thread, since doInBackground runs off the main
        // thread; a view not yet laid out gives 0.
        viewWidth = imageView.getWidth();
        viewHeight = imageView.getHeight();
    }

    protected void onPreExecute()
    {
        if(owner.progressView != null)
            owner.progressView.setVisibility(View.VISIBLE);
    }

    protected Bitmap doInBackground(String args[]) {
        Bitmap bitmap = null;

        String path = args[0];
        // With either dimension 0 the decode is skipped and null is returned, so nothing is shown
        // and only the progress view is hidden.
        if (viewWidth == 0 || viewHeight == 0)
        {
            Log.e(SimpleCameraFragment.TAG, "mImageView dimension=" + viewWidth + "x" + viewHeight
                    + ", abort preview");
        } else
        {
            Log.d(SimpleCameraFragment.TAG, "PreviewImageTask "
                    + viewWidth
                    + "x" + viewHeight
                    + ", image: " + path);
            bitmap = BitmapUtils.decodeSampledBitmap(path, viewWidth, viewHeight);
            if (bitmap == null)
                Log.e(SimpleCameraFragment.TAG, "ImageUtils.decodeBitmapWithSize returned null Bitmap.");
            else
                Log.d(SimpleCameraFragment.TAG, "Bitmap size: "
                        + bitmap.getWidth()
                        + "x" + bitmap.getHeight());
        }
        return bitmap;
    }

    protected void onPostExecute(Bitmap bitmap)
    {
        showBitmap(bitmap);
    }

    protected void showBitmap(Bitmap bitmap)
    {
        if(imageViewRef != null && bitmap != null)
        {
            CustomNetworkImageView imageView = imageViewRef.get();
            if(imageView != null)
            {
                imageView.setLocalImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
                owner.setPreviewBitmap(bitmap);
            }
        }
        if(owner.progressView != null)
            owner.progressView.setVisibility(View.GONE);
    }
}

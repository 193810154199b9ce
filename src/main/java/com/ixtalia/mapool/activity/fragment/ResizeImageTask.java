/*
 * Shrinks a picture off the main thread into a JPEG at a fixed output path, then asks the fragment
 * to show that file. The source is decoded within 1024 by 1024, recompressed at quality 70, and
 * the decoded bitmap is recycled straight after saving.
 */
package com.ixtalia.mapool.activity.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.ixtalia.mapool.util.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ResizeImageTask extends AsyncTask<String, Void, Void> {
    /**
     * Destination file, which is also the path the fragment previews once this task completes.
     */
    private String outputPath;
    final SimpleCameraFragment owner;

    public ResizeImageTask(SimpleCameraFragment fragment, String outputPath) {
        owner = fragment;
        this.outputPath = outputPath;
    }

    protected Void resizeBitmap(String args[])
    {
        String path = args[0];
        Bitmap resizedBitmap = BitmapUtils.decodeSampledBitmap(path, 1024, 1024);
        if(resizedBitmap == null)
        {
            Log.e(SimpleCameraFragment.TAG, "ResizeImageTask: decodeBitmapWithSize returned null Bitmap.");
        } else
        {
            Log.d(SimpleCameraFragment.TAG, "Saving resized bitmap: " + resizedBitmap.getWidth() + "x" + resizedBitmap.getHeight());
            boolean saved = saveCompressedImage(resizedBitmap);
            // Recycled at once, because only the saved file is used from here on.
            resizedBitmap.recycle();
            // The source is deleted only once its resized copy is saved; on a null decode or a
            // failed save it stays.
            if (saved) {
                new File(path).delete();
            }
        }
        return null;
    }

    /**
     * True only when compress reports success; an IOException from opening the output file leaves
     * it false, and errors on close are ignored.
     */
    private boolean saveCompressedImage(Bitmap bitmap)
    {
        boolean retval = false;
        FileOutputStream outputStream = null;
        try
        {
            outputStream = new FileOutputStream(outputPath);
            retval = bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
        } catch(IOException e)
        {
            Log.e(SimpleCameraFragment.TAG, "saveCompressedImage IOException: " + e);
        } finally {
        if(outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ioex) {
            }
        }
        }
        return retval;
    }

    /**
     * Runs on the main thread after doInBackground, whether or not the save succeeded, so the
     * fragment loads whatever file is at outputPath.
     */
    protected void onResizeComplete(Void result)
    {
        owner.loadImagePath(outputPath);
    }

    @Override
    protected Void doInBackground(String... strings) {
        return resizeBitmap(strings);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onResizeComplete(aVoid);
    }
}

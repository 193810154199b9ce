/*
 * Lets the user take a photo or pick one from the gallery, optionally crop it, and shows a
 * downscaled copy as this screen's preview. A capture or pick lands in a scratch file under the
 * public Pictures folder, an optional crop writes a second scratch file, and ResizeImageTask then
 * saves a JPEG into an app cache file and deletes its source on success. When that finishes,
 * loadImagePath shows the cache file, deferring through PreviewDrawListener until the image view
 * has a size, and PreviewImageTask decodes it. tempFile, croppedFile and cacheFile are shared
 * across these steps and the activity results that drive them.
 */
package com.ixtalia.mapool.activity.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.util.PictureSlotSpec;
import com.ixtalia.mapool.widget.CustomNetworkImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class SimpleCameraFragment extends Fragment
        implements View.OnClickListener {
    /**
     * Log tag shared with the helper tasks in this package.
     */
    static final String TAG = SimpleCameraFragment.class.getSimpleName();

    private static final String ARG_PICTURE_FILENAME = "com.ixtalia.mapool.picture_filename";
    private static final String ARG_PLACEHOLDER = "com.ixtalia.mapool.placeholder";
    private static final String ARG_PICK_PICTURE_ENABLED = "com.ixtalia.mapool.pick_picture_enabled";
    private static final String ARG_CROP_PICTURE_ENABLED = "com.ixtalia.mapool.crop_picture_enabled";
    private static final String ARG_CROP_PICTURE_RATIO = "com.ixtalia.mapool.crop_picture_ratio";
    private static final String ARG_CIRCLE_IMAGEVIEW_ENABLED = "com.ixtalia.mapool.circle_imageview_enabled";
    private static final String ARG_IMAGEVIEW_URL = "com.ixtalia.mapool.imageview_url";
    private static final String ARG_TITLE = "com.ixtalia.mapool.title";
    private static final String ARG_DESCRIPTION = "com.ixtalia.mapool.description";
    /**
     * Each instance reads its own request codes from these keys; onActivityResult acts only on
     * codes that match them.
     */
    private static final String ARG_REQUEST_CODE_TAKE_PICTURE = "com.ixtalia.mapool.request_code_take_picture";
    private static final String ARG_REQUEST_CODE_PICK_PICTURE = "com.ixtalia.mapool.request_code_pick_picture";
    private static final String ARG_REQUEST_CODE_CROP_PICTURE = "com.ixtalia.mapool.request_code_crop_picture";

    /**
     * Fallbacks used when the arguments carry no request codes.
     */
    private static final int DEFAULT_REQ_CODE_TAKE_PICTURE = 1111;
    private static final int DEFAULT_REQ_CODE_PICK_PICTURE = 999;
    private static final int DEFAULT_REQ_CODE_CROP_PICTURE = 1212;

    private TextView mTitleView;
    private TextView descriptionView;
    View progressView;
    /**
     * Weak, so this fragment recycles the last preview bitmap only if it is still reachable.
     */
    WeakReference<Bitmap> previewBitmapRef;
    /**
     * Kept so a newer resize can cancel the running one; a cancelled AsyncTask skips
     * onPostExecute, so its file is never loaded.
     */
    ResizeImageTask resizeTask;

    private int requestCodeTakePicture = DEFAULT_REQ_CODE_TAKE_PICTURE;
    private int requestCodePickPicture = DEFAULT_REQ_CODE_PICK_PICTURE;
    private int requestCodeCropPicture = DEFAULT_REQ_CODE_CROP_PICTURE;

    /**
     * Not final: in circle mode onCreateView swaps it for the round preview view, and every later
     * load targets the swapped view.
     */
    CustomNetworkImageView imageView;
    private boolean pickPictureEnabled;
    private boolean circleImageViewEnabled;
    private boolean cropPictureEnabled;
    /**
     * Width and height of the crop aspect, read from the first two elements; null means 1:1.
     */
    private int[] cropPictureRatio;
    /**
     * Final resized copy in the app cache, which the preview loads; resizeAndShow only runs while
     * it exists.
     */
    private File cacheFile;
    /**
     * Scratch file under the public Pictures folder that the camera writes to or a picked image is
     * copied into.
     */
    private File tempFile;
    /**
     * Scratch output of the crop activity, kept in its own folder so it does not overwrite
     * tempFile.
     */
    private File croppedFile;

    /**
     * No placeholder: delegates with a null resource id, so nothing is stored for it.
     */
    public static SimpleCameraFragment newInstance(PictureSlotSpec slotSpec, String imageBaseName, String title, String description) {
        return newInstance(slotSpec, imageBaseName, title, description, null);
    }

    /**
     * Stores the URL only when given; onCreateView falls back to it when no cached picture exists.
     */
    public static SimpleCameraFragment newInstance(String imageUrl, PictureSlotSpec slotSpec, String imageBaseName, String title, String description) {
        Bundle bundle = new Bundle();
        if (null != imageUrl)
            bundle.putString(ARG_IMAGEVIEW_URL, imageUrl);

        return newInstance(bundle, slotSpec, imageBaseName, title, description);
    }

    /**
     * The placeholder is shown only when neither a cached picture nor an image URL is available.
     */
    public static SimpleCameraFragment newInstance(PictureSlotSpec slotSpec, String imageBaseName, String title, String description, Integer placeholderResId) {
        Bundle bundle = new Bundle();
        if (null != placeholderResId)
            bundle.putInt(ARG_PLACEHOLDER, placeholderResId);

        return newInstance(bundle, slotSpec, imageBaseName, title, description);
    }

    /**
     * Maps PictureSlotSpec onto arguments: isCircle to circle preview, isPickEnabled to picking,
     * isCropEnabled to cropping, getCropRatio to crop ratio, and getTakeRequestCode,
     * getPickRequestCode and getCropRequestCode to the take, pick and crop request codes.
     */
    private static SimpleCameraFragment newInstance(Bundle bundle, PictureSlotSpec slotSpec, String imageBaseName, String title, String description) {
        SimpleCameraFragment fragment = new SimpleCameraFragment();
        bundle.putString(ARG_PICTURE_FILENAME, imageBaseName);
        bundle.putString(ARG_TITLE, title);
        bundle.putString(ARG_DESCRIPTION, description);

        bundle.putBoolean(ARG_CIRCLE_IMAGEVIEW_ENABLED, slotSpec.isCircle());
        bundle.putBoolean(ARG_PICK_PICTURE_ENABLED, slotSpec.isPickEnabled());
        bundle.putBoolean(ARG_CROP_PICTURE_ENABLED, slotSpec.isCropEnabled());
        bundle.putIntArray(ARG_CROP_PICTURE_RATIO, slotSpec.getCropRatio());

        bundle.putInt(ARG_REQUEST_CODE_TAKE_PICTURE, slotSpec.getTakeRequestCode());
        bundle.putInt(ARG_REQUEST_CODE_PICK_PICTURE, slotSpec.getPickRequestCode());
        bundle.putInt(ARG_REQUEST_CODE_CROP_PICTURE, slotSpec.getCropRequestCode());

        fragment.setArguments(bundle);
        return fragment;
    }

    public SimpleCameraFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_camera_intent,
                container, false);

        mTitleView = (TextView) view.findViewById(R.id.title);
        descriptionView = (TextView) view.findViewById(R.id.description);

        progressView = view.findViewById(R.id.image_loading_progress);
        imageView = (CustomNetworkImageView) view.findViewById(R.id.imageViewFullSized);
        // Hidden until a resize or preview decode is in progress.
        progressView.setVisibility(View.GONE);

        view.findViewById(R.id.button).setOnClickListener(this);

        // Set title & description
        Integer placeholderResId = null;
        String imageUrl = null;
        Bundle args = this.getArguments();
        // Without arguments the default request codes and false flags apply, and no title,
        // description, URL or placeholder is set.
        if (args != null) {
            requestCodeTakePicture = args.getInt(ARG_REQUEST_CODE_TAKE_PICTURE, DEFAULT_REQ_CODE_TAKE_PICTURE);
            requestCodePickPicture = args.getInt(ARG_REQUEST_CODE_PICK_PICTURE, DEFAULT_REQ_CODE_PICK_PICTURE);
            requestCodeCropPicture = args.getInt(ARG_REQUEST_CODE_CROP_PICTURE, DEFAULT_REQ_CODE_CROP_PICTURE);

            String title = args.getString(ARG_TITLE);
            if (title != null) {
                mTitleView.setText(title);
                mTitleView.setVisibility(View.VISIBLE);
            }

            String description = args.getString(ARG_DESCRIPTION);
            if (description != null) {
                descriptionView.setText(description);
                descriptionView.setVisibility(View.VISIBLE);
            }

            if (args.containsKey(ARG_PLACEHOLDER)) {
                placeholderResId = args.getInt(ARG_PLACEHOLDER);
            }

            if (args.containsKey(ARG_PICK_PICTURE_ENABLED)) {
                pickPictureEnabled = args.getBoolean(ARG_PICK_PICTURE_ENABLED);
            }

            if (args.containsKey(ARG_CIRCLE_IMAGEVIEW_ENABLED)) {
                circleImageViewEnabled = args.getBoolean(ARG_CIRCLE_IMAGEVIEW_ENABLED);
            }

            if (args.containsKey(ARG_IMAGEVIEW_URL)) {
                imageUrl = args.getString(ARG_IMAGEVIEW_URL);
            }
        }
        if (pickPictureEnabled) {
            View pickButton = view.findViewById(R.id.picture_picker_button);
            pickButton.setVisibility(View.VISIBLE);
            pickButton.setOnClickListener(this);
        }
        // Circle mode hides the full-size view and points imageView at the round one; this must
        // come before the preview load below.
        if (circleImageViewEnabled) {
            imageView.setVisibility(View.GONE);
            imageView = (CustomNetworkImageView) view.findViewById(R.id.profile_picture_preview);
            imageView.setVisibility(View.VISIBLE);
        }
        if (args != null && args.containsKey(ARG_CROP_PICTURE_ENABLED)) {
            cropPictureEnabled = args.getBoolean(ARG_CROP_PICTURE_ENABLED);
        }
        // cropPictureEnabled is only set true from args, so args is non-null whenever this second
        // check runs.
        if (cropPictureEnabled && args.containsKey(ARG_CROP_PICTURE_RATIO)) {
            cropPictureRatio = args.getIntArray(ARG_CROP_PICTURE_RATIO);
        }

        // Restore preview image from cache directory
        cacheFile = getCacheFile(getActivity());
        // Prefers, in order, a picture already in the cache, then the remote URL through the
        // shared image loader, then the placeholder resource.
        if (cacheFile.exists()) {
            loadImagePath(cacheFile.getPath());
        } else if (null != imageUrl) {
            imageView.setImageUrl(imageUrl, ServiceLocator.getInstance(getActivity()).getImageLoader());
        } else if (null != placeholderResId) {
            imageView.setDefaultImageResId(placeholderResId);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recycles the last preview bitmap along with the view it was shown in.
        recycleBitmap();
    }

    /**
     * Called by PreviewImageTask after it shows a bitmap, so the next resize or view teardown can
     * recycle it.
     */
    final void setPreviewBitmap(Bitmap bitmap) {
        previewBitmapRef = new WeakReference<Bitmap>(bitmap);
    }

    private void recycleBitmap() {
        if (previewBitmapRef != null) {
            Bitmap bitmap = previewBitmapRef.get();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * A view with a size decodes now; otherwise the decode waits for the next pre-draw, because
     * PreviewImageTask aborts on a 0 width or height. If the view tree is no longer alive nothing
     * is loaded.
     */
    final void loadImagePath(String path) {
        if (imageView.getWidth() > 0 && imageView.getHeight() > 0) {
            loadPreview(path, imageView);
        } else if (imageView.getViewTreeObserver().isAlive()) {
            imageView.getViewTreeObserver().addOnPreDrawListener(
                    new PreviewDrawListener(this, path));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button) {
            takePicture();
        } else if (view.getId() == R.id.picture_picker_button) {
            pickPicture();
        }
    }

    /**
     * Checks for a camera, then for an app that handles capture; with no handler nothing happens
     * and no message is shown. The full-size photo is written to tempFile through EXTRA_OUTPUT.
     */
    protected void takePicture() {
        final Activity activity = getActivity();
        if (!activity.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            showToast(getString(R.string.camera_no_camera));
        } else {
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                // Cleared first so a failed create leaves it null and no capture is started with a
                // stale file.
                tempFile = null;
                try {
                    File file = createPictureFile(".temp");
                    file.createNewFile();
                    tempFile = file;
                } catch (IOException e) {
                    Log.e(TAG, "Error saving file: " + e);
                    showToast(getString(R.string.camera_save_photo_failed));
                }

                if (tempFile != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(tempFile));

                    startActivityForResultCompat(
                            intent, requestCodeTakePicture);
                }
            }
        }
    }

    /**
     * Opens a content chooser for images, asking for on-device content only; the chosen Uri
     * returns in the result Intent's data.
     */
    protected void pickPicture() {
        Intent pickPhoto = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        pickPhoto.setType("image/*");
        pickPhoto.putExtra("android.intent.extra.LOCAL_ONLY", true);

        startActivityForResultCompat(pickPhoto, requestCodePickPicture);
    }

    /**
     * Starts the crop activity on tempFile, writing to croppedFile rather than returning image
     * data. Returns false only when no activity handles the crop action, which processPicture
     * treats as a cue to resize the uncropped picture.
     */
    protected boolean cropPicture() {
        try {

            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri
            cropIntent.setDataAndType(Uri.fromFile(tempFile), "image/*");
            // set crop properties
            cropIntent.putExtra("crop", "true");
            // indicate aspect of desired crop
            if (cropPictureRatio != null) {
                // E.g. a ratio of {4, 3} asks for a 4:3 crop; the array needs at least two
                // elements.
                cropIntent.putExtra("aspectX", cropPictureRatio[0]);
                cropIntent.putExtra("aspectY", cropPictureRatio[1]);
            } else {
                // set defaults 1:1 if no cropPictureRatio given
                cropIntent.putExtra("aspectX", 1);
                cropIntent.putExtra("aspectY", 1);
            }
            // write the result to croppedFile instead of returning the data
            cropIntent.putExtra("return-data", false);
            cropIntent.putExtra("output", Uri.fromFile(croppedFile));

            startActivityForResultCompat(cropIntent, requestCodeCropPicture);
        } catch (ActivityNotFoundException anfe) {
            return false;
        }
        return true;
    }

    /**
     * Nested fragments start the activity from the parent, so the result is delivered to the
     * parent's onActivityResult rather than directly to this one.
     */
    private void startActivityForResultCompat(Intent intent, int requestCode) {
        Fragment parentFragment = getParentFragment();

        final Fragment target;

        if (parentFragment != null) {
            target = parentFragment;
        } else {
            target = this;
        }
        target.startActivityForResult(intent, requestCode);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the scratch files as they are.
        if (resultCode == Activity.RESULT_OK) {
            // Any of the three results first makes sure the cache file exists, since resizeAndShow
            // does nothing without it, and that the scratch files have paths.
            if (requestCode == requestCodeTakePicture || requestCode == requestCodePickPicture || requestCode == requestCodeCropPicture) {
                if (cacheFile == null) {
                    cacheFile = getCacheFile(getActivity());
                }

                try {
                    // Creates an empty file only if none exists; a failure is reported but
                    // processing goes on.
                    cacheFile.createNewFile();
                } catch (IOException e) {
                    Log.e(TAG, "Error saving file: " + e);
                    showToast(getString(R.string.camera_save_photo_failed));
                }

                // Normally already set by takePicture; for a pick, or after the fragment is
                // recreated, it is rebuilt from the same folder and name.
                if (tempFile == null) {
                    tempFile = createPictureFile(".temp");
                }

                // create the cropped file if cropping is enabled
                if (cropPictureEnabled) {
                    if (croppedFile == null) {
                        croppedFile = createPictureFile(".temp_cropped");
                    }
                }
            }
            // The branches below are separate ifs, so if two request codes were equal every
            // matching branch would run.
            if (requestCode == requestCodePickPicture) {
                // The picked content is copied into tempFile so picks and captures share the crop
                // and resize path.
                boolean success = copyPictureFromGallery(data.getData());
                if (success) {
                    processPicture();
                } else {
                    showToast(getString(R.string.import_picture_failed));
                }
            }
            if (requestCode == requestCodeTakePicture) {
                processPicture();
            }
            if (requestCode == requestCodeCropPicture) {
                // file should already be created when getting the request
                if (croppedFile == null) {
                    croppedFile = createPictureFile(".temp_cropped");
                }
                // The resize saves into cacheFile and deletes croppedFile if the save succeeds;
                // tempFile, the uncropped source, is removed here.
                resizeAndShow(croppedFile.getPath());
                if (tempFile != null) {
                    new File(tempFile.getPath()).delete();
                }
            }
        }
    }

    /**
     * Crops when enabled and a crop activity exists; otherwise resizes tempFile directly. A
     * started crop finishes later in onActivityResult under the crop request code.
     */
    private void processPicture() {
        if (cropPictureEnabled) {
            if (!cropPicture()) {
                resizeAndShow(tempFile.getPath());
            }
        } else {
            resizeAndShow(tempFile.getPath());
        }
    }

    private void showToast(String message) {
        Toast.makeText(getActivity(), message,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Streams the content at uri into tempFile in 1024-byte chunks, creating the file if needed.
     * Returns true only when the whole copy finished; on failure it logs and returns false, and
     * both streams are closed either way with close errors ignored. tempFile must already be set,
     * which onActivityResult ensures.
     */
    private boolean copyPictureFromGallery(Uri uri) {
        boolean retVal = false;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = getActivity().getContentResolver().openInputStream(uri);
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
            outputStream = new FileOutputStream(tempFile);
            byte[] buff = new byte[1024];
            int read;

            while ((read = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, read);
            }
            retVal = true;
        } catch (FileNotFoundException ex) {
            Log.e(TAG, "copyPictureFromGallery File not found " + ex.getMessage());
        } catch (IOException iEx) {
            Log.e(TAG, "copyPictureFromGallery failed to read Picture File " + iEx.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ioEx) {

                }
            }
        }
        return retVal;
    }

    /**
     * Hides the image and shows progress while ResizeImageTask turns path into cacheFile; the old
     * preview bitmap is recycled first because the view will get a new one. Any resize still
     * running is cancelled so only the newest result reaches loadImagePath. Without a cache file
     * only a message is shown.
     */
    private void resizeAndShow(String path) {
        if (cacheFile.exists()) {
            imageView.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.VISIBLE);
            recycleBitmap();

            if (resizeTask != null) {
                resizeTask.cancel(true);
            }
            resizeTask = new ResizeImageTask(this, cacheFile.getPath());
            resizeTask.execute(path);
        } else {
            showToast(getString(R.string.camera_no_image));
        }
    }

    /**
     * Returns current file name + extension.
     */
    private String getPictureFileName() {
        // Base name from the arguments, or photo when absent; e.g. avatar gives avatar.jpg. The
        // scratch files and the cache file all share this name and differ only by folder.
        Bundle bundle = getArguments();
        String baseName = null;
        if (bundle != null) {
            baseName = bundle.getString(ARG_PICTURE_FILENAME);
        }
        if (null == baseName)
            baseName = "photo";
        return baseName + ".jpg";
    }

    // Creates a File for a new picture.

    private File createPictureFile(String folderName) {
        // A folder such as .temp or .temp_cropped under the public Pictures directory; a failed
        // mkdirs is only logged, and the returned File is not created here.
        File cacheDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                Log.e(TAG, "Unable to create cache dir %s"
                        + cacheDir.getAbsolutePath());
            }
        }

        // Add a .nomedia file so the media scanner
        // does not report these temporary files as images
        try {
            File noMediaFile = new File(cacheDir, ".nomedia");
            noMediaFile.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "Unable to create .nomedia file in dir %s"
                    + cacheDir.getAbsolutePath());
        }
        // E.g. folder .temp and base name avatar give Pictures/.temp/avatar.jpg.
        return new File(cacheDir, getPictureFileName());
    }

    /**
     * Builds Pictures/<name>.jpg inside the app's private cache directory; only the folder is
     * created, not the file.
     */
    public File getCacheFile(Context ctx) {
        File cacheDir = new File(ctx.getCacheDir(), Environment.DIRECTORY_PICTURES);
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                Log.e(TAG, "Unable to create cache dir %s"
                        + cacheDir.getAbsolutePath());

            }
        }

        return new File(cacheDir, getPictureFileName());
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void loadPreview(String path, CustomNetworkImageView imageView) {
        // From Honeycomb the thread pool executor is used, so preview decodes run in parallel
        // instead of queueing behind other AsyncTasks on the default serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new PreviewImageTask(this, imageView).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, path);
        } else {
            new PreviewImageTask(this, imageView).execute(path);
        }
    }
}

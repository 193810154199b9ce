/*
 * Shows one picture slot for the member's profile picture and sends it in a multipart PATCH to the
 * member URL. newInstance stores a ChangeType in the arguments. onCreateView reads it back,
 * defaults to INSERT, and relabels the button for UPDATE. A button tap sends the picture when the
 * slot's cache file exists; otherwise it tells the listener right away without any request. The
 * request carries TAG, so cancelling the progress dialog drops it, and its result reaches
 * onMemberSaved or onRegistrationError through helper listener classes.
 */
package com.ixtalia.mapool.activity.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.ixtalia.mapool.AuthManager;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.api.mapping.Member;
import com.ixtalia.mapool.api.mapping.UserProfile;
import com.ixtalia.mapool.util.ChangeType;
import com.ixtalia.mapool.util.PictureSlotSpec;
import com.ixtalia.mapool.volley.MultipartRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RegisterProfilePictureFragment extends TrackedFragment implements
    DialogInterface.OnCancelListener, View.OnClickListener {

    private static final String TAG = RegisterProfilePictureFragment.class.getCanonicalName();

    private RequestQueue requestQueue;

    /**
     * Read from the arguments in onCreateView and defaults to INSERT. Only UPDATE changes
     * anything, and what it changes is the button label.
     */
    private ChangeType requestType;

    ProgressDialog progressDialog;
    private Button registerButton;
    private String pictureMissingMessage;
    private String successMessage;
    private String failureMessage;
    private String updateLabel;

    private SimpleCameraFragment pictureSlot;

    private AuthManager authManager;
    private ProfileUpdateListener listener;

    public static RegisterProfilePictureFragment newInstance(ChangeType requestType) {
        RegisterProfilePictureFragment fragment = new RegisterProfilePictureFragment();

        // Supply the request type as an argument.
        Bundle args = new Bundle();
        // Stored as a Serializable in the arguments, which the framework keeps when it recreates
        // the fragment.
        args.putSerializable("request_type", requestType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing at attach time makes a host that cannot take the result show up at once.
        if (activity instanceof ProfileUpdateListener) {
            listener = (ProfileUpdateListener) activity;
        } else {
            throw new ClassCastException(
                activity.getClass().getName() + " must implement " + ProfileUpdateListener.class.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.camera_fragment_with_button, container, false);

        ServiceLocator serviceLocator = ServiceLocator.getInstance(getActivity());
        requestQueue = serviceLocator.getRequestQueue();
        authManager = serviceLocator.getAuthManager();

        registerButton = (Button) view.findViewById(R.id.register_driver_bt);

        PictureSlotSpec slotSpec = new PictureSlotSpec(1112, 1117, 1119, true);
        // The slot starts from the member's current profile picture, so a user profile with a
        // member must be loaded before this view is created.
        pictureSlot = SimpleCameraFragment.newInstance(
                authManager.getUserProfile().getMember().getProfilePicture(),
                slotSpec,
                "profile_picture",
                null,
                getString(R.string.register_driver_picture_desc));

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(this);
        progressDialog.setMessage(getString(R.string.wait_sending_data));

        pictureMissingMessage = getString(R.string.register_picture_missing);
        successMessage = getString(R.string.register_profile_picture_successful);
        failureMessage = getString(R.string.register_profile_picture_failed);

        updateLabel = getString(R.string.action_update);

        // The slot is put into this layout's container through the manager that holds this
        // fragment, not through a child manager.
        getFragmentManager().beginTransaction().replace(R.id.camera_fragment_container, pictureSlot).commit();

        registerButton.setOnClickListener(this);

        Bundle arguments = getArguments();
        // A fragment made without newInstance has no such argument and falls back to INSERT below.
        if(arguments != null && arguments.containsKey("request_type")) {
            requestType = (ChangeType) arguments.getSerializable("request_type");
        }
        if(requestType == null) {
            requestType = ChangeType.INSERT;
        }

        if(requestType == ChangeType.UPDATE){
            registerButton.setText(updateLabel);
        }

        getActivity().setTitle(getString(R.string.register_driver_picture));

        return view;
    }

    @Override
    public void onDestroyView() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        super.onDestroyView();
    }

    /*
    build a multipart PATCH request from cached image form
     */
    private void submitProfilePicture() {
        // Stays null while the picture check passes. A non-null value means a toast is shown and
        // nothing is sent.
        String error = null;

        // check if images are present to help user
        File pictureCacheFile = pictureSlot.getCacheFile(getActivity());
        UserProfile userProfile = authManager.getUserProfile();
        if (userProfile == null) {
            Log.e(TAG, "Can not register as Driver (UserProfile is null)");
            // Passing null skips the VolleyError logging but still dismisses the dialog and shows
            // the failure toast.
            onRegistrationError(null);
            return;
        }

        // onClick has already checked this file, so this branch is reached only if the file
        // disappears between the two checks.
        if (!pictureCacheFile.exists()) {
            error = String.format(pictureMissingMessage, getString(R.string.register_profile_picture));
        }

        if (error != null) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
        } else {
            // send request
            final String memberUrl = userProfile.getApiUrls().getMemberUrl();
            // The map stays empty, so the request carries only the profile_picture file part.
            Map<String, String> fields = new HashMap<>();
            // PATCH goes to the member URL from the profile's API URLs with the current auth
            // headers. The reply is parsed as Member and sent to onMemberSaved; failures go to
            // onRegistrationError.
            MultipartRequest<Member> request = new MultipartRequest<>(
                    Request.Method.PATCH,
                    memberUrl,
                    authManager.getAuthHeaders(),
                    fields,
                    Member.class,
                    new MemberResponse(this),
                    new PictureErrorListener(this)
            );
            request.addFilePart("profile_picture", pictureCacheFile, "image/jpeg");

            request.setTag(TAG);
            requestQueue.add(request);

            progressDialog.show();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancels every request on the shared queue that carries TAG, so no result handler runs
        // for them afterwards.
        requestQueue.cancelAll(TAG);
    }

    /**
     * Handle Member response success
     */
    final void onMemberSaved(Member member) {
        // May be null here if the view was destroyed before the reply arrived.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (isAdded()) {
            Toast.makeText(getActivity(), successMessage, Toast.LENGTH_LONG).show();
        }

        // add the new Member to the stored UserProfile
        UserProfile userProfile = authManager.getUserProfile();
        // The returned Member replaces the one in the profile held by AuthManager. The listener is
        // then told with a null argument.
        userProfile.setMember(member);

        if (listener != null) {
            listener.onProfileUpdated(null);
        }
    }

    /**
     * Handle server error response
     */
    final void onRegistrationError(VolleyError error) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (error != null) {
            String errorMessage = error.getMessage();
            if (error.networkResponse != null) {
                // The raw response body is logged in place of the exception message when the
                // server answered. It is decoded with the platform default charset.
                errorMessage = new String(error.networkResponse.data);
            }
            Log.e(TAG, "onRegistrationError: " + errorMessage);
        }

        if (isAdded()) {
            Toast.makeText(getActivity(), failureMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        // With a cached picture the tap uploads it. Without one the tap skips the upload and calls
        // the listener with null, the same call made after a successful save.
        File pictureCacheFile = pictureSlot.getCacheFile(getActivity());
        if(pictureCacheFile.exists()) {
            // send update
            submitProfilePicture();
        } else {
            // skip update
            if (listener != null) {
                listener.onProfileUpdated(null);
            }
        }
    }
}

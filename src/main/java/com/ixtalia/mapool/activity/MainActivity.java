/*
 * Main screen of the app, showing one fragment at a time in main_content_frame and switching it
 * from navigation drawer picks. A driver-mode switch chooses between the passenger and driver home
 * fragments and starts or stops the DriverLocationUpdater service. Incoming intents, the saved
 * user profile and local broadcasts received between onResume and onPause drive which screen and
 * driver state are shown. The activity also takes callbacks from push registration, card
 * registration and profile editing. Most of these end in a return to home or in a crouton message.
 */
package com.ixtalia.mapool.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareDialog;
import com.ixtalia.mapool.AuthManager;
import com.ixtalia.mapool.PlayServicesChecker;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.activity.fragment.AboutFragment;
import com.ixtalia.mapool.activity.fragment.DriverHomeFragment;
import com.ixtalia.mapool.activity.fragment.HomeFragment;
import com.ixtalia.mapool.activity.fragment.InviteFriendsFragment;
import com.ixtalia.mapool.activity.fragment.MyForestFragment;
import com.ixtalia.mapool.activity.fragment.MyPaymentFragment;
import com.ixtalia.mapool.activity.fragment.MyProfileFragment;
import com.ixtalia.mapool.activity.fragment.ProfileUpdateCallback;
import com.ixtalia.mapool.activity.fragment.CardRegisteredCallback;
import com.ixtalia.mapool.api.mapping.Driver;
import com.ixtalia.mapool.api.mapping.Member;
import com.ixtalia.mapool.api.mapping.UserProfile;
import com.ixtalia.mapool.navdrawer.DrawerConfig;
import com.ixtalia.mapool.navdrawer.DrawerEntry;
import com.ixtalia.mapool.navdrawer.DrawerEntryAction;
import com.ixtalia.mapool.navdrawer.NavigationDrawerActivity;
import com.ixtalia.mapool.gcm.DeviceRegistrar;
import com.ixtalia.mapool.gcm.RegistrationCallback;
import com.ixtalia.mapool.location.DriverLocationUpdater;
import com.ixtalia.mapool.util.AppInfo;
import com.ixtalia.mapool.util.ColorStyleFactory;
import com.ixtalia.mapool.util.LocationSettingsChecker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends NavigationDrawerActivity implements CardRegisteredCallback, ProfileUpdateCallback, RegistrationCallback {

    static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Kept outside the fragments array because the home slot there holds the passenger
     * HomeFragment; selectNavItem picks this one instead when the driver switch is checked.
     */
    private DriverHomeFragment driverHomeFragment;
    /**
     * Indexed by NavItem ordinal and sized to all NavItem values, but only HOME, PAYMENT, FOREST,
     * SHARE and HELP are filled; any other slot stays null.
     */
    private Fragment[] fragments;
    private Fragment profileFragment;
    CompoundButton driverModeSwitch;
    View profilePreview;
    View driverModeLayout;
    NetworkImageView profilePicture;
    ImageLoader imageLoader;
    AuthManager authManager;
    DeviceRegistrar gcmRegistrar;
    ProgressDialog progressDialog;
    TextView fullNameView;
    View becomeDriverButton;
    ImageView vehicleIcon;
    String smsVerificationDoneMessage;
    String phoneUploadFailedMessage;
    private String smsVerificationFailedMessage;
    private LocationSettingsChecker locationSettingsChecker;
    ShareDialog shareDialog;
    /**
     * Field initializers run when the activity is constructed, before onCreate, so these objects
     * already exist when the drawer config and receivers are set up.
     */
    private DrawerEntryAction navListener = new NavItemDrawerAction(this);
    private BroadcastReceiver rideRequestReceiver = new RideRequestReceiver(this);
    private BroadcastReceiver stopDriverModeReceiver = new DriverModeStopReceiver(this);
    /**
     * Registered on the global context in onResume, unlike the two receivers above, which go
     * through LocalBroadcastManager.
     */
    private BroadcastReceiver providersChangedReceiver = new DriverModeRefreshReceiver(this);

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
     * from it. The boolean extra is read in onResume to switch to the driver home.
     */
    public static void launchDriverHome(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.ixtalia.mapool.show_driver_home", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The findViewById lookups below return views only if super.onCreate has already installed
        // the content view.
        super.onCreate(savedInstanceState);
        // With readAgain false, the defaults from R.xml.preferences are applied only the first
        // time and do not overwrite values the user has changed.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.driverModeSwitch = (CompoundButton) findViewById(R.id.driver_mode_option);
        this.driverModeLayout = findViewById(R.id.driver_mode_layout);
        this.profilePreview = findViewById(R.id.profile_preview);
        this.profilePicture = (NetworkImageView) findViewById(R.id.profile_picture);
        this.fullNameView = (TextView) findViewById(R.id.full_name);
        this.becomeDriverButton = findViewById(R.id.become_driver_button);
        this.vehicleIcon = (ImageView) findViewById(R.id.vehicle_icon);
        this.smsVerificationDoneMessage = getString(R.string.sms_verification_done);
        this.phoneUploadFailedMessage = getString(R.string.phone_number_upload_failed);
        this.smsVerificationFailedMessage = getString(R.string.sms_verification_failed);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setMessage(getString(R.string.update_phone_number_in_progress));
        this.gcmRegistrar = new DeviceRegistrar(getApplicationContext());
        this.gcmRegistrar.setCallback(this);
        ServiceLocator serviceLocator = ServiceLocator.getInstance(this);
        this.authManager = serviceLocator.getAuthManager();
        this.imageLoader = serviceLocator.getImageLoader();
        this.profilePicture.setDefaultImageResId(R.drawable.ic_unknown);
        // Push registration is started only when Play Services are available; otherwise the
        // failure is only logged and no device registration happens.
        if (PlayServicesChecker.checkAvailable(this)) {
            this.gcmRegistrar.init();
        } else {
            Log.e(TAG, "No valid Google Play Services APK found.");
        }
        // The fragments are created before the first selectItem call below, so the array is filled
        // by the time the home entry is picked.
        createFragments();
        // Runs before the checked-change listener is attached on the next lines, so setting the
        // initial switch state here does not trigger onDriverModeChanged.
        updateDriverModeSwitch(this.authManager.getUserProfile());
        this.profilePreview.setOnClickListener(new ProfileSetupClickListener(this));
        this.becomeDriverButton.setOnClickListener(new GoToDriverRegistrationClickListener(this));
        this.driverModeSwitch.setOnCheckedChangeListener(new DriverModeCheckedListener(this));
        this.driverModeLayout.setOnClickListener(new DriverModeSwitchToggleListener(this));
        Window window = getWindow();
        // These three flags let the window appear over the lock screen and turn the screen on when
        // the activity is brought up.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // On recreation the fragment manager restores the shown fragment, so home is selected only
        // on a fresh start. openHomeIfReady(true) then only redirects to profile setup and does
        // not select home a second time.
        if (savedInstanceState == null) {
            selectItem(NavItem.HOME.ordinal());
            openHomeIfReady(true);
        }
        // The Facebook SDK is initialized before the ShareDialog is built from it.
        FacebookSdk.sdkInitialize(this);
        this.shareDialog = new ShareDialog(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the onResume that follows see the extras of the new
        // launch through getIntent.
        setIntent(intent);
    }

    /**
     * Does nothing when location is already enabled. The checker is built once with request code
     * 92 and reused on later calls.
     */
    final void checkLocationServices() {
        if (!AppInfo.isLocationEnabled(this)) {
            if (this.locationSettingsChecker == null) {
                this.locationSettingsChecker = new LocationSettingsChecker(this, 92);
            }
            this.locationSettingsChecker.checkSettings();
        }
    }

    /**
     * The switch ends up unchecked for a null profile, for a profile not ready to drive, or when
     * DriverLocationUpdater.startIfDriverModeOn returns false. After onCreate the listener is
     * attached, so a change here (for example true to false in onResume) fires
     * onDriverModeChanged.
     */
    private boolean updateDriverModeSwitch(UserProfile userProfile) {
        boolean driverModeOn = false;
        if (userProfile != null && userProfile.isDriverReadyToDrive()) {
            driverModeOn = DriverLocationUpdater.startIfDriverModeOn(this);
        }
        this.driverModeSwitch.setChecked(driverModeOn);
        return driverModeOn;
    }

    private void createFragments() {
        this.fragments = new Fragment[NavItem.values().length];
        this.fragments[NavItem.HOME.ordinal()] = new HomeFragment();
        this.driverHomeFragment = new DriverHomeFragment();
        this.profileFragment = new MyProfileFragment();
        this.fragments[NavItem.PAYMENT.ordinal()] = new MyPaymentFragment();
        this.fragments[NavItem.FOREST.ordinal()] = new MyForestFragment();
        this.fragments[NavItem.SHARE.ordinal()] = new InviteFriendsFragment();
        this.fragments[NavItem.HELP.ordinal()] = new AboutFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlayServicesChecker.checkAvailable(this);
        UserProfile userProfile = this.authManager.getUserProfile();
        // Location settings are checked only when driver mode actually ended up on.
        if (updateDriverModeSwitch(userProfile)) {
            checkLocationServices();
        }
        // Read from the current intent on every resume, including resumes that follow no new
        // launch. After the switch update, which reads the flag of a service not created yet.
        if (getIntent().getBooleanExtra("com.ixtalia.mapool.show_driver_home", false)) {
            showDriverHome();
        }
        showUserProfile(userProfile);
        // Hides the driver-mode row for a known profile that is not ready to drive; with a null
        // profile the visibility is left as it is.
        if (!(userProfile == null || userProfile.isDriverReadyToDrive())) {
            this.driverModeLayout.setVisibility(View.GONE);
        }
        // Receivers are registered on every resume and unregistered in onPause, so broadcasts are
        // handled only while the activity is in the foreground.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixtalia.mapool.action.RIDE_REQUEST");
        filter.addAction("com.ixtalia.mapool.action.ORDER_ACCEPTED");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.rideRequestReceiver, filter);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.stopDriverModeReceiver, new IntentFilter("com.ixtalia.mapool.action.STOP_DRIVER_MODE"));
        registerReceiver(this.providersChangedReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
    }

    @Override
    public void onPause() {
        // Each unregister pairs with a register in onResume; Context.unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.rideRequestReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.stopDriverModeReceiver);
        unregisterReceiver(this.providersChangedReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending croutons and the progress dialog are removed so nothing stays attached to the
        // window of a destroyed activity.
        Crouton.clearCroutonsForActivity(this);
        this.progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The panel exists only in some content layouts. With no panel, or a collapsed one, Back
        // gets default handling; any other panel state is collapsed first.
        SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_up_layout);
        if (slidingUpPanelLayout == null || slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            super.onBackPressed();
        } else {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only logged here, then passed to the base class.
        switch (requestCode) {
            case 9000:
                switch (resultCode) {
                    case RESULT_OK:
                        Log.d(TAG, "Error resolved. Please re-try operation.");
                        break;
                    default:
                        Log.d(TAG, "Google Play services: unable to resolve connection error");
                        break;
                }
                break;
            default:
                break;
        }
        Log.d(TAG, "onActivityResult received an unknown request code " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For a profile ready to drive, the location service is started or stopped, and then home is
     * re-selected so that selectNavItem picks the home fragment that fits the switch. For a
     * profile not ready to drive, an attempt to turn the mode on is undone and the user is sent on
     * to registration, while turning it off does nothing. A null profile only logs.
     */
    final void onDriverModeChanged(boolean enabled) {
        UserProfile userProfile = this.authManager.getUserProfile();
        if (userProfile == null) {
            Log.e(TAG, "UserProfile is null");
        } else if (userProfile.isDriverReadyToDrive()) {
            if (enabled) {
                checkLocationServices();
                startLocationUpdates();
            } else {
                stopLocationUpdates();
            }
            selectItem(NavItem.HOME.ordinal());
        } else if (enabled) {
            // Unchecking fires this method again with false, which takes no branch for a profile
            // not ready to drive, so it does not loop.
            this.driverModeSwitch.setChecked(false);
            goToDriverRegistration();
        }
    }

    /**
     * Driver registration needs a completed profile, so users with an incomplete profile are sent
     * to profile setup first.
     */
    final void goToDriverRegistration() {
        UserProfile userProfile = this.authManager.getUserProfile();
        if (userProfile == null) {
            Log.e(TAG, "UserProfile is null");
        } else if (!userProfile.isProfileSetup()) {
            showProfileSetup();
        } else {
            startActivity(new Intent(this, RegisterDriverActivity.class));
        }
    }

    public void startLocationUpdates() {
        startService(new Intent(this, DriverLocationUpdater.class));
    }

    private void stopLocationUpdates() {
        stopService(new Intent(this, DriverLocationUpdater.class));
    }

    /**
     * Assumes a non-null member on a non-null profile. The become-driver button is hidden and the
     * vehicle icon set only for a driver ready to drive; nothing here makes the button visible
     * again.
     */
    private void showUserProfile(UserProfile userProfile) {
        if (userProfile != null) {
            String profilePicture = userProfile.getMember().getProfilePicture();
            this.profilePicture.setImageUrl(profilePicture, this.imageLoader);
            this.fullNameView.setText(userProfile.getMember().getFullName());
            Driver driver = userProfile.getDriver();
            if (driver != null && userProfile.isDriverReadyToDrive()) {
                this.becomeDriverButton.setVisibility(View.GONE);
                this.vehicleIcon.setImageResource(driver.isActiveVehicleACar() ? R.drawable.ic_car : R.drawable.ic_moto);
            }
        }
    }

    /**
     * Home maps to the driver or passenger fragment depending on the switch and is never added to
     * the back stack. Payment needs a completed profile; otherwise profile setup is shown and true
     * is returned without showing payment. A null profile still shows payment. Ids with no slot,
     * such as RIDES, give a null fragment and a false result.
     */
    public boolean selectNavItem(DrawerEntry drawerEntry) {
        Fragment fragment;
        boolean addToBackStack = true;
        boolean isHome = drawerEntry.getId() == NavItem.HOME.ordinal();
        if (isHome && !this.driverModeSwitch.isChecked()) {
            fragment = this.fragments[NavItem.HOME.ordinal()];
        } else if (isHome && this.driverModeSwitch.isChecked()) {
            fragment = this.driverHomeFragment;
        } else if (drawerEntry.getId() == NavItem.PAYMENT.ordinal()) {
            fragment = this.fragments[NavItem.PAYMENT.ordinal()];
            UserProfile userProfile = this.authManager.getUserProfile();
            if (userProfile != null && !userProfile.isProfileSetup()) {
                showProfileSetup();
                return true;
            }
        } else if (drawerEntry.getId() == NavItem.FOREST.ordinal()) {
            fragment = this.fragments[NavItem.FOREST.ordinal()];
        } else if (drawerEntry.getId() == NavItem.SHARE.ordinal()) {
            fragment = this.fragments[NavItem.SHARE.ordinal()];
        } else if (drawerEntry.getId() == NavItem.HELP.ordinal()) {
            fragment = this.fragments[NavItem.HELP.ordinal()];
        } else {
            fragment = null;
        }
        if (isHome) {
            addToBackStack = false;
        }
        return showFragment(fragment, addToBackStack);
    }

    /**
     * Returns true even when the fragment is already in the frame and no transaction is made;
     * false only for a null fragment. Example: Home, then Forest adds one entry, so Back pops it
     * and shows Home again; picking Home pops that entry and adds none.
     */
    private boolean showFragment(Fragment fragment, boolean addToBackStack) {
        boolean hasFragment = true;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (!(fragment == null || fragment == supportFragmentManager.findFragmentById(R.id.main_content_frame))) {
            FragmentTransaction transaction = supportFragmentManager.beginTransaction().replace(R.id.main_content_frame, fragment);
            // Pops every back-stack entry named "fragBackNav", inclusive of the oldest,
            // before the new transaction commits. So at most one such entry exists at any time,
            // and Back from any drawer screen returns to the screen underneath rather than walking
            // through each earlier pick.
            supportFragmentManager.popBackStackImmediate("fragBackNav", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if (addToBackStack) {
                transaction.addToBackStack("fragBackNav");
            }
            transaction.commit();
        }
        if (fragment == null) {
            hasFragment = false;
        }
        return hasFragment;
    }

    /**
     * Added to the back stack like other drawer screens. The drawer selection is cleared because
     * this screen has no drawer entry.
     */
    public void showProfileSetup() {
        showFragment(this.profileFragment, true);
        clearSelection();
        closeDrawerIfOpen();
    }

    /**
     * Does nothing for a null profile. An incomplete profile always leads to profile setup;
     * otherwise home is selected unless skipHome is true.
     */
    private void openHomeIfReady(boolean skipHome) {
        UserProfile userProfile = this.authManager.getUserProfile();
        if (userProfile != null) {
            if (!userProfile.isProfileSetup()) {
                showProfileSetup();
            } else if (!skipHome) {
                selectItem(NavItem.HOME.ordinal());
            }
        }
    }

    /**
     * The profile is read through the service locator rather than the authManager field, which is
     * set only after super.onCreate and may still be null if the drawer is built during it. Entry
     * ids are NavItem ordinals, matching the ids selectNavItem tests; the list order sets the
     * drawer order.
     */
    @Override
    protected DrawerConfig createDrawerConfig() {
        Resources resources = getResources();
        DrawerEntry forestEntry = new DrawerEntry(NavItem.FOREST.ordinal(), R.drawable.ic_action_tree, resources.getString(R.string.nav_item_forest), this.navListener);
        UserProfile userProfile = ServiceLocator.getInstance(this).getAuthManager().getUserProfile();
        if (userProfile != null) {
            // The forest entry shows the member's tree count as its counter, and only when a
            // profile is known.
            forestEntry.setCounter(Integer.toString(userProfile.getMember().getTreeCount()));
        }
        List<DrawerEntry> entries = new ArrayList<>();
        entries.add(new DrawerEntry(NavItem.HOME.ordinal(), R.drawable.ic_action_home, resources.getString(R.string.nav_item_home), this.navListener));
        entries.add(new DrawerEntry(NavItem.PAYMENT.ordinal(), R.drawable.ic_action_payment, resources.getString(R.string.nav_item_payment), this.navListener));
        entries.add(new DrawerEntry(NavItem.SHARE.ordinal(), R.drawable.ic_action_share, resources.getString(R.string.nav_item_share), this.navListener));
        // Rides uses its own action, not navListener, and has no slot in the fragments array.
        entries.add(new DrawerEntry(NavItem.RIDES.ordinal(), R.drawable.ic_action_rides, resources.getString(R.string.nav_item_rides), new RideListDrawerAction(this)));
        entries.add(forestEntry);
        entries.add(new DrawerEntry(NavItem.HELP.ordinal(), R.drawable.ic_action_help, resources.getString(R.string.nav_item_help), this.navListener));
        // The two debug entries are appended last, only in dev mode.
        if (AppInfo.isDevMode(this)) {
            entries.add(new DrawerEntry(NavItem.DEV.ordinal(), R.drawable.ic_action_settings, "Dev", new SettingsDrawerAction(this)));
        }
        if (AppInfo.isDevMode(this)) {
            entries.add(new DrawerEntry(NavItem.UI_TESTING.ordinal(), R.drawable.ic_action_settings, "Testing UI", new DebugDrawerAction(this)));
        }
        return new DrawerConfig(R.layout.activity_main, entries.toArray(new DrawerEntry[entries.size()]));
    }

    /**
     * The switch is checked before home is selected so that selectNavItem picks the driver home
     * fragment. If it was off, checking it fires onDriverModeChanged(true), which can start
     * location updates.
     */
    final void showDriverHome() {
        this.driverModeSwitch.setChecked(true);
        this.driverHomeFragment.refreshRideOrder();
        selectItem(NavItem.HOME.ordinal());
    }

    /**
     * Push registration failures are shown only in dev mode; runOnUiThread makes the failure task
     * run on the UI thread whatever thread calls back.
     */
    @Override
    public void onError(IOException ex) {
        if (AppInfo.isDevMode(this)) {
            runOnUiThread(new PushRegistrationFailureTask(this));
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        if (AppInfo.isDevMode(this)) {
            runOnUiThread(new PushRegistrationFailureTask(this));
        }
    }

    @Override
    public void onCardRegistered(String cardUrl) {
        selectItem(NavItem.HOME.ordinal());
    }

    @Override
    public void onMemberChanged(Member member) {
        openHomeIfReady(false);
    }

    @Override
    public void onPersonalDetailsChanged(String authToken, String phoneNumber) {
        this.progressDialog.show();
        if (TextUtils.isEmpty(authToken)) {
            Log.d(TAG, "null Digits Token can't achieve request");
            showErrorDialog(this.smsVerificationFailedMessage, ColorStyleFactory.createStyle(Configuration.DURATION_SHORT, 0));
            return;
        }
        this.authManager.login(authToken, "digits", phoneNumber, new PhoneVerifiedProfileListener(this), new PhoneUpdateFailureListener(this));
    }

    /**
     * The progress dialog is dismissed before the message so the crouton is not shown under it.
     * The crouton is attached to main_content_frame, inside the content area.
     */
    final void showErrorDialog(String message, Style style) {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        Crouton.makeText(this, message, style, R.id.main_content_frame).show();
    }
}

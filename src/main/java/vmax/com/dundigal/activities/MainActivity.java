/*
 * Runs the main screen: a toolbar, a side drawer and a content frame that swaps fragments or
 * starts activities when a drawer entry is tapped. The drawer's entries and the dispatcher that
 * reads their positions both depend on the stored "tanker_type" preference, and "UN_KNOWN" equal
 * to "2" adds a final Logout entry. During onCreate the activity checks Google Play for an in-app
 * update and asks for runtime permissions; once they are granted it stores a device id and
 * location in preferences. When the login preference "OTP_STATUS" is "2", it also fetches
 * grievances awaiting feedback and shows one rating dialog per grievance. Those dialogs share the
 * rating fields declared below, and submitFeedback posts them to the API.
 */
package vmax.com.dundigal.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.ArrayList;
import java.util.List;

import app.adapter.DrawerMenuAdapter;
import app.fragments.AboutFragment;
import app.fragments.ApplicationFormFragment;
import app.fragments.CitizenServiceFragment;
import app.fragments.ComplaintFragment;
import app.fragments.ContactUsFragment;
import app.fragments.EnewsFragment;
import app.fragments.HomeFragment;
import app.fragments.ImportantContactsFragment;
import app.fragments.KnowServiceFragment;
import app.fragments.MediaCoverageFragment;
import app.fragments.NotificationFragment;
import app.fragments.OnlineServicesFragment;
import app.fragments.PayTaxesOnlineFragment;
import app.fragments.PropertyTaxFragment;
import app.fragments.RepresentativeFragment;
import app.fragments.SelfAssessmentFragment;
import app.fragments.SmartIdeaFragment;
import app.fragments.SocialMediaFragment;
import app.fragments.StaffDirectoryFragment;
import app.fragments.WaterTankerFragment;

import app.model.FeedbackSubOption;
import app.model.FeedbackResponse;
import app.model.FeedbackPending;
import app.model.LogoutResponse;

import network.RetrofitClient;

import app.util.PreferenceHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.baseClasses.BaseActivity;
import vmax.com.dundigal.classes.GPSTracker;
import vmax.com.dundigal.retrofit_service.ApiInterface;
import vmax.com.dundigal.taxactivities.WaterChargesActivity;

/**
 * Builds on BaseActivity for the progress dialog (showDialog/dismissDialog), the login-preference
 * accessors, toasts and the network check. Each API call here that opens the progress dialog
 * closes it again on success, on an error response and on failure.
 */
public class MainActivity extends BaseActivity {
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ListView leftDrawerList;
    private DrawerMenuAdapter drawerAdapter;
    /**
     * Filled only when GPSTracker reports a location. The text copies below are what actually get
     * stored in preferences.
     */
    private double latitude, longitude;
    private String municipalityName;
    private String ulbId;
    /**
     * Created anew on each collectDeviceInfo run, so each run asks for a fresh location.
     */
    private GPSTracker gpsTracker;
    /**
     * Assigned in onCreate after the permission request has been issued. It is read in
     * collectDeviceInfo and in the drawer setup. The permission result arrives only after onCreate
     * returns, so prefs is set by the time collectDeviceInfo needs it.
     */
    private PreferenceHelper prefs;
    /**
     * Created at the start of onCreate, before setupInAppUpdate and loadPendingFeedback. Every
     * Retrofit call in this class goes through it.
     */
    private ApiInterface apiService;
    private TextView welcomeText;
    /**
     * Shared by every open rating dialog. ratingValue holds String.valueOf of the RatingBar's
     * float, so four stars becomes "4.0". The submit check compares against those exact strings.
     */
    private String ratingValue, remarks;
    private AppUpdateManager appUpdateManager;
    /**
     * Registered only on the flexible update path. unregisterUpdateListener removes it after the
     * download finishes, on a failed or cancelled flow, and in onDestroy.
     */
    private InstallStateUpdatedListener installStateListener;
    /**
     * Start as empty strings, so preferences receive "" when neither a device id nor a location
     * could be read.
     */
    private String imei = "", latitudeText = "", longitudeText = "";
    /**
     * Replaced wholesale by the response list in loadPendingFeedback, not appended to.
     */
    private List<FeedbackPending> grievances = new ArrayList<>();
    /**
     * Copied from the tapped dialog's number text just before submitFeedback. This means the
     * request names the right grievance even though the other fields are shared.
     */
    private String complaintNumber;
    /**
     * Kept index-aligned with subOptionDescriptions. The spinner shows description i, and choosing
     * position i sends subOptionIds.get(i). For example, position 2 sends the third id returned by
     * the server.
     */
    ArrayList<String> subOptionIds = new ArrayList<>();
    ArrayList<String> subOptionDescriptions = new ArrayList<>();
    /**
     * Rebuilt on every successful reasons response and bound to whichever dialog's spinner
     * requested it.
     */
    private android.widget.ArrayAdapter<String> reasonAdapter;

    // Reads any grievances pending feedback and shows rating dialogs for them.
    private void loadPendingFeedback() {
        // The progress dialog opens before the request, and every callback branch below closes it.
        showDialog();
        // Emptied first, so a failed call leaves no stale grievances from an earlier load.
        grievances.clear();
        // Sends the stored USER_ID with the fixed value "212". Retrofit on Android delivers the
        // callback on the main thread, which is why the callback can build dialogs directly.
        apiService.geFeedbackPending(getPreferLogin("USER_ID"), "212").enqueue(new Callback<List<FeedbackPending>>() {
            @Override
            public void onResponse(Call<List<FeedbackPending>> call, Response<List<FeedbackPending>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    dismissDialog();
                    grievances = response.body();
                    // Opens one dialog per grievance. An empty list opens nothing.
                    showRatingDialogs(grievances);
                } else {
                    dismissDialog();
                }
            }

            @Override
            public void onFailure(Call<List<FeedbackPending>> call, Throwable t) {
                dismissDialog();
            }
        });
    }
   //load suboptions of 1,2,3
    private void loadSubOptions(MainActivity activity, Spinner spinnerRating, String ratingValue) {
        // Cleared before the request so the previous rating's reasons do not survive if this call
        // fails.
        subOptionDescriptions.clear();
        subOptionIds.clear();
        apiService.geRatingBarPojo(ratingValue).enqueue(new Callback<List<FeedbackSubOption>>() {
            @Override
            public void onResponse(Call<List<FeedbackSubOption>> call, Response<List<FeedbackSubOption>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Cleared again on arrival, so the lists hold only this response's items even
                    // if another rating change filled them in between.
                    subOptionDescriptions.clear();
                    subOptionIds.clear();
                    // Each pass wraps the same subOptionDescriptions list in a new ArrayAdapter.
                    // The adapter from the last pass therefore shows every reason received. With
                    // three reasons, three adapters are made and the spinner keeps the third.
                    for (int i = 0; i < response.body().size(); i++) {
                        subOptionIds.add(response.body().get(i).getSubOptionId());
                        subOptionDescriptions.add(response.body().get(i).getDescription());
                        reasonAdapter = new android.widget.ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_item, subOptionDescriptions);
                        reasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerRating.setAdapter(reasonAdapter);

                    }
                    if (reasonAdapter != null) reasonAdapter.notifyDataSetChanged();
                    // Maps the chosen spinner row to its id through the aligned list. Row 1 sets
                    // subOptionId to subOptionIds.get(1).
                    spinnerRating.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                            // Guards against a selection event arriving while the id list is
                            // empty.
                            if (subOptionIds.size() > 0) {
                                subOptionId = subOptionIds.get(position);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            subOptionId = "";
                            Log.e("reason sub opt", "nothing selected");
                        }
                    });
                }
            }

            // On failure the spinner stays empty and subOptionId keeps its previous value. A 1–3
            // star rating that still holds "null" or "0" is then refused at submit with "Select
            // reason".
            @Override
            public void onFailure(Call<List<FeedbackSubOption>> call, Throwable t) {

            }
        });
    }

    /**
     * The string "null" marks that no reason has been picked; 4–5 star ratings set it to "0". For
     * 1–3 stars the submit handler rejects both markers. submitFeedback resets it to "null" for
     * the next dialog.
     */
    private String subOptionId = "null";

    /**
     * Creates the update manager and the download listener before the info task can complete, so
     * handleUpdateAvailability always finds the listener ready to register. onCreate calls this
     * only when the network is available, so appUpdateManager may stay null.
     */
    private void setupInAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(MainActivity.this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        installStateListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                // Only the DOWNLOADED state is acted on; every other install state is ignored
                // here.
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    showUpdateSnackbar();
                }
            }
        };

        // The info lookup runs asynchronously, and only its success path is handled. If the lookup
        // fails, no update flow starts.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> handleUpdateAvailability(appUpdateInfo));
    }

    /**
     * grantResults follows the order of the pre-Android 13 array in requestAppPermissions, which
     * has six entries. Every entry must be granted.
     */
    private void handleLegacyPermissions(int[] grantResults) {

        boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        boolean readStoragePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
        boolean phoneStatePermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
        boolean fineLocationPermission = grantResults[3] == PackageManager.PERMISSION_GRANTED;
        boolean coarseLocationPermission = grantResults[4] == PackageManager.PERMISSION_GRANTED;

        boolean writeStoragePermission = grantResults[5] == PackageManager.PERMISSION_GRANTED;

        // All six must be granted before device id and location are collected. A single denial
        // only shows the toast and leaves the stored values untouched.
        if (cameraPermission && readStoragePermission && phoneStatePermission && fineLocationPermission && coarseLocationPermission && writeStoragePermission) {
            Toast.makeText(MainActivity.this, "Permission Granted", Toast.LENGTH_SHORT).show();
            collectDeviceInfo();
        } else {
            Toast.makeText(MainActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * grantResults follows the order of the Android 13 array in requestAppPermissions, which has
     * eight entries: camera, phone state, fine and coarse location, images, video, audio and
     * notifications. Every entry must be granted.
     */
    private void handleAndroid13Permissions(int[] grantResults) {

        boolean cameraPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        boolean phoneStatePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
        boolean fineLocationPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
        boolean coarseLocationPermission = grantResults[3] == PackageManager.PERMISSION_GRANTED;
        boolean imagePermission = grantResults[4] == PackageManager.PERMISSION_GRANTED;
        boolean videoPermission = grantResults[5] == PackageManager.PERMISSION_GRANTED;
        boolean audioPermission = grantResults[6] == PackageManager.PERMISSION_GRANTED;

        boolean notificationPermission = grantResults[7] == PackageManager.PERMISSION_GRANTED;

        // Any one of the eight being denied skips collectDeviceInfo entirely.
        if (coarseLocationPermission && cameraPermission && phoneStatePermission && fineLocationPermission && imagePermission && videoPermission && audioPermission && notificationPermission) {
            Toast.makeText(MainActivity.this, "Permission Granted", Toast.LENGTH_SHORT).show();
            collectDeviceInfo();
        } else {
            Toast.makeText(MainActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Acts only on UPDATE_AVAILABLE. A flexible update is preferred when allowed, with immediate
     * as the fallback. When neither type is allowed, nothing happens.
     */
    private void handleUpdateAvailability(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            // Request the update.
            if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                // Before starting an update, register a listener for updates.
                appUpdateManager.registerListener(installStateListener);
                // Start an update.
                startFlexibleUpdate(appUpdateInfo);
            } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                // Start an update.
                startImmediateUpdate(appUpdateInfo);
            }
        }
    }

    // Build Logout API call
    private void logout() {
        // Shows the progress dialog; each callback path dismisses it.
        showDialog();
        // Note the argument order: "212" first, then USER_ID. This is the reverse of the order
        // used for geFeedbackPending, and each must match its ApiInterface method.
        apiService.getLogoutUser("212", getPreferLogin("USER_ID"))
                .enqueue(new Callback<LogoutResponse>() {
                    @Override
                    public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            LogoutResponse logoutResponse = response.body();
                            // Success is judged by the status code inside the body, not the HTTP
                            // status. Only 200 ends the session.
                            if (logoutResponse != null && logoutResponse.getStatusCode() == 200) {
                                // Both preference sets are cleared before Login starts, so Login
                                // finds no stored session. finish() removes this screen from the
                                // task.
                                clearAllPreference();
                                clearLoginPreference();
                                Intent i = new Intent(MainActivity.this, Login.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            }
                            // The server's message is shown whatever the body status, including
                            // after a successful logout.
                            showToastMessage(logoutResponse.getMessage());
                        } else {
                            // For a non-2xx response, the HTTP reason phrase is shown instead.
                            showToastMessage(response.message());
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(Call<LogoutResponse> call, Throwable t) {
                        dismissDialog();
                    }
                });
    }

    //show rating dialog
    private void showRatingDialogs(List<FeedbackPending> grievances) {
        // Builds and shows every dialog in one pass, so all of them are open at once and the last
        // one is on top. Each dialog's listeners write to the shared rating fields.
        for (int i = 0; i < grievances.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.rating_dialog, null);
            TextView complaintNumberText = view.findViewById(R.id.complaintNumber);
            TextView complaintNameText = view.findViewById(R.id.complaintName);
            RatingBar ratingBar = view.findViewById(R.id.ratingBar);
            Spinner spinnerRating = view.findViewById(R.id.sp_rating);
            EditText rateDesc = view.findViewById(R.id.rateDesc);
            Button submitButton = view.findViewById(R.id.submit_btn);
            LinearLayout ratingLayout = view.findViewById(R.id.rating_layout);
            // Concatenating with "" turns the id into text. complaintNumber is later read back
            // from this text view.
            complaintNumberText.setText("" + grievances.get(i).getGrievanceId());
            complaintNameText.setText("" + grievances.get(i).getCompDesc());

            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setView(view);
            // Not cancelable, so back or an outside tap cannot close it. Only a submit that passes
            // validation dismisses it.
            alertDialog.setCancelable(false);

            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    ratingValue = String.valueOf(rating);
                    // Ratings of 1 to 3 reveal the reason controls and load their options. For
                    // example, three stars passes "3.0" to loadSubOptions.
                    if (rating == 3 || rating == 2 || rating == 1) {
                        subOptionDescriptions.clear();
                        spinnerRating.setVisibility(View.VISIBLE);
                        ratingLayout.setVisibility(View.VISIBLE);
                        subOptionDescriptions.clear();
                        subOptionIds.clear();
                        // Detaching the adapter at once hides the previous rating's reasons while
                        // the new request is in flight.
                        spinnerRating.setAdapter(null);
                        loadSubOptions(MainActivity.this, spinnerRating, ratingValue);
                        Log.e("Rating selected", String.valueOf(rating));
                    } else if (rating == 4 || rating == 5) {
                        spinnerRating.setVisibility(View.GONE);
                        ratingLayout.setVisibility(View.GONE);
                        // The marker "0" tells the submit check and the server that no reason
                        // applies to a 4–5 star rating.
                        subOptionId = "0";
                        Log.e("Rating Selected", String.valueOf(rating));
                    } else {
                        spinnerRating.setVisibility(View.GONE);
                        ratingLayout.setVisibility(View.GONE);
                    }
                }
            });
            remarks = rateDesc.getText().toString();
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Remarks are reread at click time, so whatever text is in this dialog when
                    // Submit is pressed is what gets sent.
                    remarks = rateDesc.getText().toString();
                    MainActivity.this.complaintNumber = complaintNumberText.getText().toString();
                    // Example: rating "2.0", remarks "late", subOptionId "null" gives the toast
                    // "Select reason". Once a reason id is set, the same input submits. Ratings
                    // "4.0" and "5.0" skip the reason check.
                    if (!(ratingValue == null) && !(remarks == null) && !remarks.equals("")) {
                        if (ratingValue.equals("1.0") || ratingValue.equals("2.0") || ratingValue.equals("3.0")) {
                            if (subOptionId.equals("0") || subOptionId.equals("null")) {
                                Toast.makeText(MainActivity.this, "Select reason", Toast.LENGTH_SHORT).show();
                            } else {
                                submitFeedback();
                                // Dismissed right after the request is queued, without waiting for
                                // the server's answer.
                                alertDialog.dismiss();
                            }
                        } else {
                            submitFeedback();
                            alertDialog.dismiss();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, "please enter all details", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Anchored on drawerLayout, which onCreate sets before any download can finish.
     * LENGTH_INDEFINITE keeps it visible until Restart is tapped.
     */
    private void showUpdateSnackbar() {
        Snackbar updateSnackbar = Snackbar
                .make(drawerLayout, "Update Downloaded", Snackbar.LENGTH_INDEFINITE)
                .setAction("Restart", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Installs the downloaded update, which restarts the app.
                        appUpdateManager.completeUpdate();
                    }
                });
        updateSnackbar.setActionTextColor(getResources().getColor(R.color.colorPrimaryDark));
        updateSnackbar.show();
        // Removes the listener once the download is done, so later state callbacks do not show the
        // snackbar again.
        unregisterUpdateListener();
    }

    //android 13 permissions handling
    private void requestAppPermissions() {
        // The two permission arrays differ in content and order. handleAndroid13Permissions and
        // handleLegacyPermissions read grantResults by fixed index, so any change to an array must
        // be mirrored in its handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO,
                            Manifest.permission.POST_NOTIFICATIONS
                    }
                    , 108);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }
                    , 108);
        }
    }

    /**
     * Reached only from the permission handlers, after every requested permission is granted. It
     * stores the device id and the coordinate text under the preference keys "IMEI", "latitude"
     * and "longitude".
     */
    private void collectDeviceInfo() {
        try {
            // From Android 10, the settings ANDROID_ID is used as the id; the TelephonyManager
            // path runs only below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    // getDeviceId throws SecurityException without phone-state permission. The
                    // catch below then leaves imei at its previous value, which starts as "".
                    imei = telephonyManager.getDeviceId();
                }
                // Falls back to ANDROID_ID when the telephony id is null or empty.
                if (imei == null || imei.length() == 0) {
                    imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                Log.e("imeiString2", imei);
            }
        } catch (SecurityException e) {

        }
        // Location comes from GPSTracker. When it cannot provide one, its settings alert is shown
        // and both coordinate strings stay as they were.
        gpsTracker = new GPSTracker(MainActivity.this);
        if (gpsTracker.canGetLocation()) {
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
            latitudeText = String.valueOf(latitude);
            longitudeText = String.valueOf(longitude);
            Log.e("getlatitude", latitudeText + " " + longitudeText);
        } else {
            gpsTracker.showSettingsAlert();
        }
        // Written whether or not an id or location was obtained, so the stored values may be empty
        // strings.
        prefs.setPref("IMEI", imei);
        prefs.setPref("latitude", latitudeText);
        prefs.setPref("longitude", longitudeText);
    }

    //Request Flexible update
    private void startFlexibleUpdate(AppUpdateInfo appUpdateInfo) {

        try {
            // Shares request code 530 with the immediate flow. onActivityResult handles both
            // through that single code.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, MainActivity.this, 530);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            // No download will follow a failed launch, so the install listener is removed here.
            unregisterUpdateListener();
        }
    }

    //Request Immediate Update
    private void startImmediateUpdate(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, MainActivity.this, 530);
        } catch (IntentSender.SendIntentException e) {
            // The immediate path never registers the install listener, so there is nothing to
            // remove on failure.
            e.printStackTrace();
        }
    }

    /**
     * Sends the current shared rating fields for complaintNumber. Java evaluates the arguments
     * when getFeedbackSubmit is called, so the reset at the end of this method does not change the
     * queued request.
     */
    private void submitFeedback() {
        showDialog();
        // Argument order must match ApiInterface: "212", USER_ID, complaint number, rating string
        // such as "2.0", reason id or "0", then remarks.
        apiService.getFeedbackSubmit("212", getPreferLogin("USER_ID"), complaintNumber, ratingValue, subOptionId, remarks)
                .enqueue(new Callback<FeedbackResponse>() {
                    @Override
                    public void onResponse(Call<FeedbackResponse> call, Response<FeedbackResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            FeedbackResponse feedbackResponse = response.body();
                            if (feedbackResponse != null && feedbackResponse.getStatusCode().equals("200")) {

                            }
                            showToastMessage(feedbackResponse.getMessage());
                        } else {
                            // A non-2xx response shows the HTTP reason phrase, and the dialog has
                            // already been dismissed by the caller.
                            showToastMessage(response.message());
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(Call<FeedbackResponse> call, Throwable t) {
                        dismissDialog();
                    }
                });
        // The dialogs of several grievances share these fields; the next one starts unrated.
        ratingValue = null;
        subOptionId = "null";
    }

    // Method called on item click of Drawer Menu
    private void openDashboardFragment(int position) {

        // Home
        if (position == 0) {

            // Home uses commit() without addToBackStack, so it replaces the content as the base
            // screen. Back from Home reaches the exit dialog.
            HomeFragment homeFragment = new HomeFragment();
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.framelayout, homeFragment).commit();
        }

        // About Us
        if (position == 1) {
            AboutFragment aboutFragment = new AboutFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, aboutFragment);
            // Every non-Home screen joins the back stack, so one back press returns to the screen
            // beneath.
            ft.addToBackStack(null);
            // commitAllowingStateLoss lets the switch go through even after state is saved; the
            // change may then be lost if the activity is recreated.
            ft.commitAllowingStateLoss();
        }

        // About Council
        if (position == 2) {
            RepresentativeFragment representativeFragment = new RepresentativeFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, representativeFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        // Know/Pay Taxes Online - Property Tax Payment
        if (position == 3) {
            PropertyTaxFragment propertyTaxFragment = new PropertyTaxFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, propertyTaxFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        //Property Tax Self-Assessment
        if (position == 4) {
            SelfAssessmentFragment selfAssessmentFragment = new SelfAssessmentFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, selfAssessmentFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        //Registered Complaints
        if (position == 5) {
            // Grievances open only when "OTP_STATUS" is "2". Otherwise Login starts with a heading
            // explaining that registration is needed.
            if (getPreferLogin("OTP_STATUS").equals("2")) {
                ComplaintFragment complaintFragment = new ComplaintFragment();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.framelayout, complaintFragment);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            } else {
                Intent intent = new Intent(MainActivity.this, Login.class);
                setPreferLogin("HEADING", "Registration is required to access Grievances");
                startActivity(intent);
            }
        }

        //Citizen Services
        if (position == 6) {
            CitizenServiceFragment citizenServiceFragment = new CitizenServiceFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, citizenServiceFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        //Know Your Service Person
        if (position == 7) {
            KnowServiceFragment knowServiceFragment = new KnowServiceFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, knowServiceFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        //Application Forms
        if (position == 8) {
            ApplicationFormFragment applicationFormFragment = new ApplicationFormFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, applicationFormFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        //Staff Directory
        if (position == 9) {
            StaffDirectoryFragment staffDirectoryFragment = new StaffDirectoryFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, staffDirectoryFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        //Notifications
        if (position == 10) {
            NotificationFragment notificationFragment = new NotificationFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, notificationFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        //Latest Enews
        if (position == 11) {
            EnewsFragment enewsFragment = new EnewsFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, enewsFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        //Media Coverage
        if (position == 12) {
            MediaCoverageFragment mediaCoverageFragment = new MediaCoverageFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, mediaCoverageFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        //Smart Idea Box
        if (position == 13) {
            SmartIdeaFragment smartIdeaFragment = new SmartIdeaFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, smartIdeaFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        //Imporatant Contacts
        if (position == 14) {
            ImportantContactsFragment importantContactsFragment = new ImportantContactsFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, importantContactsFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        //Social Connect
        if (position == 15) {
            SocialMediaFragment socialMediaFragment = new SocialMediaFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, socialMediaFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        // Contact Us
        if (position == 16) {
            ContactUsFragment contactUsFragment = new ContactUsFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, contactUsFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        // Logout
        if (position == 17) {
            // Without a network, tapping Logout does nothing.
            if (isNetworkAvailable()) {
                logout();
            }
        }
    }

    // On item click of Drawer Menu Items
    private void openDrawerFragment(int position) {

        // Change Municipality
        if (position == 0) {
            startActivity(new Intent(MainActivity.this, SelectDistrictActivity.class));
            // Finishing means back from the municipality picker does not return to this screen.
            finish();
        }

        // Home
        if (position == 1) {

            HomeFragment homeFragment = new HomeFragment();
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.framelayout, homeFragment).commit();
        }

        // About Us
        if (position == 2) {
            AboutFragment aboutFragment = new AboutFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, aboutFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        // Public Representatives
        if (position == 3) {
            RepresentativeFragment representativeFragment = new RepresentativeFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, representativeFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        // Know/Pay Property Taxes

        if (position == 4) {
            PropertyTaxFragment propertyTaxFragment = new PropertyTaxFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, propertyTaxFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        // Know/Pay Water Charges, or Pay Taxes Online for tanker_type "1"

        if (position == 5) {
            // Position 5 carries a different label per drawer. It is "Pay Taxes Online" for
            // "tanker_type" "1", which opens the fragment, and "Know / Pay Your Water Charges"
            // otherwise, which opens WaterChargesActivity.
            if (prefs.getPref("tanker_type").equals("1")) {
                PayTaxesOnlineFragment payTaxesOnlineFragment = new PayTaxesOnlineFragment();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.framelayout, payTaxesOnlineFragment);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            } else {
                // Starts a separate activity, so nothing is added to this activity's fragment back
                // stack.
                startActivity(new Intent(this, WaterChargesActivity.class));
            }
        }

        // Online Services
        if (position == 6) {
            OnlineServicesFragment onlineServicesFragment = new OnlineServicesFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, onlineServicesFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        //Registered Complaints
        if (position == 7) {
            if (getPreferLogin("OTP_STATUS").equals("2")) {
                ComplaintFragment complaintFragment = new ComplaintFragment();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.framelayout, complaintFragment);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            } else {
                Intent intent = new Intent(MainActivity.this, Login.class);
                setPreferLogin("HEADING", "Registration is required to access Grievances");
                startActivity(intent);
            }
        }

        // Citizen Services
        if (position == 8) {
            CitizenServiceFragment citizenServiceFragment = new CitizenServiceFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, citizenServiceFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        // Book Water Tanker
        if (position == 9) {
            WaterTankerFragment waterTankerFragment = new WaterTankerFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, waterTankerFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        // Know your Service Person
        if (position == 10) {
            KnowServiceFragment knowServiceFragment = new KnowServiceFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, knowServiceFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        // Application Forms
        if (position == 11) {
            ApplicationFormFragment applicationFormFragment = new ApplicationFormFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, applicationFormFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        //Staff Directory
        if (position == 12) {
            StaffDirectoryFragment staffDirectoryFragment = new StaffDirectoryFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, staffDirectoryFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        //Notifications
        if (position == 13) {
            NotificationFragment notificationFragment = new NotificationFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, notificationFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        //Latest Enews
        if (position == 14) {
            EnewsFragment enewsFragment = new EnewsFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, enewsFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        //Media Coverage
        if (position == 15) {
            MediaCoverageFragment mediaCoverageFragment = new MediaCoverageFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, mediaCoverageFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        //Smart Idea Box
        if (position == 16) {
            SmartIdeaFragment smartIdeaFragment = new SmartIdeaFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, smartIdeaFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        //Important Contacts
        if (position == 17) {
            ImportantContactsFragment importantContactsFragment = new ImportantContactsFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, importantContactsFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        //Contact Us
        if (position == 18) {
            ContactUsFragment contactUsFragment = new ContactUsFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.framelayout, contactUsFragment);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }

        // Logout
        if (position == 19) {
            // Index 19 exists only in the 20-entry drawers built when "UN_KNOWN" is "2". The
            // 19-entry drawers end at Contact Us, index 18.
            if (isNetworkAvailable()) {
                logout();
            }
        }
    }

    //unregister updates
    private void unregisterUpdateListener() {
        // Both checks are needed because setupInAppUpdate runs only when the network is available,
        // so the manager and listener can still be null in onDestroy.
        if (appUpdateManager != null && installStateListener != null)
            appUpdateManager.unregisterListener(installStateListener);
    }

    /**
     * Returns true only if every permission checked for the running API level is granted. On
     * Android 13 and later the check covers READ_EXTERNAL_STORAGE along with the media,
     * notification, camera, phone and location permissions; below 13 it covers the six legacy
     * permissions.
     */
    public boolean checkPermission() {
        int resultCamera = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA);
        int resultreadExternalStorage = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionPhone = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_PHONE_STATE);
        @SuppressLint("NewApi") int permissionCoarse = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        @SuppressLint("NewApi") int permissionFine = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);

        int permissionReadMediaImages = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES);
        int permissionReadMediaAudio = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_AUDIO);
        int permissionReadMediaVideo = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_VIDEO);

        int permissionPostNotification = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS);

        int resultStorage = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean check = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if (resultCamera != PackageManager.PERMISSION_GRANTED ||
                    resultreadExternalStorage != PackageManager.PERMISSION_GRANTED ||
                    permissionPhone != PackageManager.PERMISSION_GRANTED ||
                    permissionCoarse != PackageManager.PERMISSION_GRANTED ||
                    permissionFine != PackageManager.PERMISSION_GRANTED ||
                    permissionReadMediaImages != PackageManager.PERMISSION_GRANTED ||
                    permissionReadMediaAudio != PackageManager.PERMISSION_GRANTED ||
                    permissionReadMediaVideo != PackageManager.PERMISSION_GRANTED ||
                    permissionPostNotification != PackageManager.PERMISSION_GRANTED) {

                check = false;
            } else {
                return true;
            }

        }

        else {

            if (resultCamera != PackageManager.PERMISSION_GRANTED ||
                    resultreadExternalStorage != PackageManager.PERMISSION_GRANTED ||
                    permissionPhone != PackageManager.PERMISSION_GRANTED ||
                    permissionCoarse != PackageManager.PERMISSION_GRANTED ||
                    permissionFine != PackageManager.PERMISSION_GRANTED ||
                    resultStorage != PackageManager.PERMISSION_GRANTED) {
                check = false;
            } else {
                return true;
            }

        }

        // Reached only when at least one permission was missing, so this returns false.
        return check;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 530 covers both update flows. Any result other than RESULT_OK, such as a
        // cancel, stops listening for download progress.
        if (requestCode == 530) {
            if (resultCode != RESULT_OK) {
                unregisterUpdateListener();
            }
        }
    }


    // On back press of phone
    @Override
    public void onBackPressed() {
        // The drawer is closed on every back press, then the fragment stack decides what happens
        // next.
        drawerLayout.closeDrawer(Gravity.START);
        final FragmentManager fm = getSupportFragmentManager();
        // Pops one screen per back press. An empty stack means Home is showing, so exit is
        // confirmed instead.
        if (fm.getBackStackEntryCount() > 0) {
            Log.e("DashBoard", "popping backstack");
            fm.popBackStack();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle("Confirm");
            builder.setMessage("Are you sure you want to exit from the application?");

            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //Stop the activity
                    MainActivity.this.moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                    finish();
                }

            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // The API client must exist before the update check and the pending-feedback load below
        // use it.
        apiService = RetrofitClient.getClient().create(ApiInterface.class);
        //check for new updates of the application
        if (isNetworkAvailable()) {
            setupInAppUpdate();
            // Pending feedback is fetched only for users whose "OTP_STATUS" is "2", and only when
            // online.
            if (getPreferLogin("OTP_STATUS").equals("2")) {
                loadPendingFeedback();
            }
        }
        // When every permission is already granted, only a toast is shown. collectDeviceInfo runs
        // only through onRequestPermissionsResult, so in that case nothing is collected here.
        if (checkPermission()) {
            Toast.makeText(this, "All Permissions Granted Successfully", Toast.LENGTH_SHORT).show();
        } else {
            requestAppPermissions();
        }

        // Installs a VM policy with no detections enabled, so no VM-level StrictMode violations
        // are reported from here on.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        prefs = PreferenceHelper.getInstance(getApplicationContext());
        ulbId = PreferenceHelper.getInstance(this).getPref("ulbId");
        municipalityName = PreferenceHelper.getInstance(this).getPref("municipalityName");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar title is the stored municipality name, read from preferences just above.
        getSupportActionBar().setTitle(municipalityName);
        // DrawerLayout
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };


        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState aligns the toolbar's drawer indicator with the drawer's current open or closed
        // state.
        actionBarDrawerToggle.syncState();

        welcomeText = findViewById(R.id.welcome_user_txt);

        // A logged-in user, meaning "OTP_STATUS" is "2", is greeted by the stored USER_NAME;
        // everyone else sees "Welcome Guest".
        if (getPreferLogin("OTP_STATUS").equals("2")) {
            welcomeText.setText("Welcome " + getPreferLogin("USER_NAME"));
        } else {
            welcomeText.setText("Welcome Guest");
        }

        leftDrawerList = (ListView) findViewById(R.id.left_drawer_list);

        // Chooses one of six menus from "tanker_type" ("1", "2", or anything else) and from
        // whether "UN_KNOWN" is "2". Each label sits at the same index as its icon, and label
        // order fixes the positions the dispatchers switch on.
        if (prefs.getPref("tanker_type").equals("1")) {
            if (getPreferLogin("UN_KNOWN").equals("2")) {
                drawerAdapter = new DrawerMenuAdapter(MainActivity.this, new String[]{
                        "Change Municipality",
                        "Home",
                        "About Us",
                        "Public Representatives",
                        "Know Your Tax",
                        "Pay Taxes Online",
                        "Online Services",
                        "Grievances",
                        "Citizen Services",
                        "Book Water Tanker",
                        "Know your Service Person",
                        "Application Forms",
                        "Staff Directory",
                        "Notification",
                        "Urban bytes",
                        "Media Coverage",
                        "Smart Idea",
                        "Important Contacts",
                        "Contact Us",
                        "Logout"}, new int[]{R.drawable.left_changemun, R.drawable.left_home, R.drawable.left_about, R.drawable.left_council, R.drawable.left_tax, R.drawable.left_paytax_online,
                        R.drawable.left_online_services, R.drawable.left_grivence, R.drawable.left_citizen, R.drawable.left_water, R.drawable.left_service, R.drawable.form_lefticon, R.drawable.left_staff,
                        R.drawable.left_notificaton, R.drawable.left_urbun, R.drawable.left_media, R.drawable.left_smartidea, R.drawable.left_import_cont, R.drawable.left_contact, R.drawable.ic_exit});
                leftDrawerList.setAdapter(drawerAdapter);
            } else {
                drawerAdapter = new DrawerMenuAdapter(MainActivity.this, new String[]{"Change Municipality",
                        "Home",
                        "About Us",
                        "Public Representatives",
                        "Know Your Tax",
                        "Pay Taxes Online",
                        "Online Services",
                        "Grievances",
                        "Citizen Services",
                        "Book Water Tanker",
                        "Know your Service Person",
                        "Application Forms",
                        "Staff Directory",
                        "Notification",
                        "Urban bytes",
                        "Media Coverage",
                        "Smart Idea",
                        "Important Contacts",
                        "Contact Us"}
                        , new int[]{R.drawable.left_changemun, R.drawable.left_home, R.drawable.left_about, R.drawable.left_council, R.drawable.left_tax, R.drawable.left_paytax_online,
                        R.drawable.left_online_services, R.drawable.left_grivence, R.drawable.left_citizen, R.drawable.left_water, R.drawable.left_service, R.drawable.form_lefticon, R.drawable.left_staff,
                        R.drawable.left_notificaton, R.drawable.left_urbun, R.drawable.left_media, R.drawable.left_smartidea, R.drawable.left_import_cont, R.drawable.left_contact});
                leftDrawerList.setAdapter(drawerAdapter);
            }
        } else if (prefs.getPref("tanker_type").equals("2")) {
            String length = "";
            if (getPreferLogin("UN_KNOWN").equals("2")) {

                drawerAdapter = new DrawerMenuAdapter(MainActivity.this,
                        new String[]{
                                "Home",
                                "About Us", "Public Representatives", "Know Your Tax",
                                "Property Tax Self Assessment", "Grievances",
                                "Citizen Services", "Know your Service Person", "Application Forms", "Staff Directory", "Notifications",
                                "Urban Bytes", "Media Coverage", "Smart Idea Box", "Important Contacts", "Social Connect", "Contact Us", "Logout"},
                        new int[]{R.drawable.left_home, R.drawable.left_about, R.drawable.left_council, R.drawable.left_tax, R.drawable.left_paytax_online, R.drawable.left_grivence,
                                R.drawable.left_citizen, R.drawable.left_service, R.drawable.form_lefticon, R.drawable.left_staff,
                                R.drawable.left_notificaton, R.drawable.left_urbun, R.drawable.left_media, R.drawable.left_smartidea, R.drawable.left_import_cont, R.drawable.left_social,
                                R.drawable.left_contact, R.drawable.ic_exit}
                );
                leftDrawerList.setAdapter(drawerAdapter);
                // length records the number of entries in the chosen menu, for example 18 here,
                // and is only written to the log.
                length = "18";
            } else {
                drawerAdapter = new DrawerMenuAdapter(MainActivity.this, new String[]{
                        "Home",
                        "About Us", "Public Representatives", "Know Your Tax",
                        "Property Tax Self Assessment", "Grievances",
                        "Citizen Services", "Know your Service Person", "Application Forms", "Staff Directory", "Notifications",
                        "Urban Bytes", "Media Coverage", "Smart Idea Box", "Important Contacts", "Social Connect", "Contact Us"}, new int[]{R.drawable.left_home, R.drawable.left_about, R.drawable.left_council, R.drawable.left_tax, R.drawable.left_paytax_online, R.drawable.left_grivence,
                        R.drawable.left_citizen, R.drawable.left_service, R.drawable.form_lefticon, R.drawable.left_staff,
                        R.drawable.left_notificaton, R.drawable.left_urbun, R.drawable.left_media, R.drawable.left_smartidea, R.drawable.left_import_cont, R.drawable.left_social,
                        R.drawable.left_contact});
                leftDrawerList.setAdapter(drawerAdapter);
                length = "17";
            }
            Log.e("", "length: " + length);
        } else {
            String length = "";
            if (getPreferLogin("UN_KNOWN").equals("2")) {
                drawerAdapter = new DrawerMenuAdapter(MainActivity.this, new String[]{
                        "Change Municipality",
                        "Home",
                        "About Us",
                        "Public Representatives",
                        "Know / Pay Your Property Tax",
                        "Know / Pay Your Water Charges",
                        "Online Services",
                        "Complaints",
                        "Citizen Services",
                        "Book Water Tanker",
                        "Know your Service Person",
                        "Application Forms",
                        "Staff Directory",
                        "Notificatons",
                        "Urban Bytes",
                        "Media Coverage",
                        "Smart idea box",
                        "Important Contacts",
                        "Contact Us", "Logout"}, new int[]{R.drawable.left_changemun, R.drawable.left_home, R.drawable.left_about, R.drawable.left_council, R.drawable.left_tax, R.drawable.left_water_tax, R.drawable.left_online_services,
                        R.drawable.left_complaint, R.drawable.left_citizen, R.drawable.left_water_tanker, R.drawable.left_service, R.drawable.form_lefticon, R.drawable.left_staff,
                        R.drawable.left_notificaton, R.drawable.left_urbun, R.drawable.left_media, R.drawable.left_smartidea, R.drawable.left_import_cont, R.drawable.left_contact, R.drawable.ic_exit});
                leftDrawerList.setAdapter(drawerAdapter);
                length = "20";
            } else {
                drawerAdapter = new DrawerMenuAdapter(MainActivity.this, new String[]{
                        "Change Municipality",
                        "Home",
                        "About Us",
                        "Public Representatives",
                        "Know / Pay Your Property Tax",
                        "Know / Pay Your Water Charges",
                        "Online Services",
                        "Complaints",
                        "Citizen Services",
                        "Book Water Tanker",
                        "Know your Service Person",
                        "Application Forms",
                        "Staff Directory",
                        "Notificatons",
                        "Urban Bytes",
                        "Media Coverage",
                        "Smart idea box",
                        "Important Contacts",
                        "Contact Us"}, new int[]{R.drawable.left_changemun, R.drawable.left_home, R.drawable.left_about, R.drawable.left_council, R.drawable.left_tax, R.drawable.left_water_tax, R.drawable.left_online_services,
                        R.drawable.left_complaint, R.drawable.left_citizen, R.drawable.left_water_tanker, R.drawable.left_service, R.drawable.form_lefticon, R.drawable.left_staff,
                        R.drawable.left_notificaton, R.drawable.left_urbun, R.drawable.left_media, R.drawable.left_smartidea, R.drawable.left_import_cont, R.drawable.left_contact});
                leftDrawerList.setAdapter(drawerAdapter);
                length = "19";
            }
            Log.e("", "length: " + length);
        }


        // The starting Home fragment is committed without a back stack entry, so it is the base
        // for back navigation.
        HomeFragment dashboardFragment = new HomeFragment();
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().replace(R.id.framelayout, dashboardFragment).commit();
        leftDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the drawer, then clears the back stack before switching screens.
                drawerLayout.closeDrawer(Gravity.START);
                FragmentManager manager = getSupportFragmentManager();
                // popBackStack is asynchronous, so the count stays fixed during the loop. One pop
                // is queued per existing entry, which empties the stack before the new screen is
                // added on top of Home.
                for (int i = 0; i < manager.getBackStackEntryCount(); ++i) {
                    manager.popBackStack();
                }
                // The dispatcher must match the menu built above: "2" uses the dashboard
                // positions, and every other value uses the drawer positions that start with
                // Change Municipality.
                if (prefs.getPref("tanker_type").equals("1")) {
                    openDrawerFragment(position);
                } else if (prefs.getPref("tanker_type").equals("2")) {
                    openDashboardFragment(position);
                } else {
                    openDrawerFragment(position);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the install listener before the activity goes away, so it no longer calls into
        // this activity.
        unregisterUpdateListener();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 108: {
                // An empty grantResults array, which Android delivers when the request is
                // cancelled, skips both handlers.
                if (grantResults.length > 0) {

                    // Picks the handler by the same SDK test used in requestAppPermissions, so
                    // each handler's indices match the array that was actually requested.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        handleAndroid13Permissions(grantResults);
                    } else {
                        handleLegacyPermissions(grantResults);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isNetworkAvailable();
    }
}

/*
 * Lets the user pick a district and then a municipality from lists fetched over the network. It
 * stores the chosen municipality's name, id and tanker type in preferences, then opens
 * MainActivity. onCreate asks for phone-state and location permissions, or reads device info right
 * away if all are granted, and then starts the district load. Choosing a district starts a
 * municipality load for that district's id. Each load fills name and id lists that share indexes
 * with the spinner positions, so a selected position maps straight to an id. The current selection
 * is kept in public static fields.
 */
package vmax.com.dundigal.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.model.DistrictList;
import app.model.MunicipalityList;

import app.util.PreferenceHelper;

import network.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.classes.GPSTracker;
import vmax.com.dundigal.retrofit_service.ApiInterface;

public class SelectDistrictActivity extends AppCompatActivity {
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the request
     * made in onCreate.
     */
    private static final int PERMISSION_REQUEST_CODE = 101;
    private List<DistrictList.District> districtList;
    private List<MunicipalityList.Ulb> ulbList;
    private ProgressDialog progressDialog;
    private ApiInterface apiInterface;
    /**
     * Written by the spinner listeners and read by the submit handler; static, so the values live
     * on the class rather than on one activity instance.
     */
    public static String selectedDistrictId, selectedMunicipalityId, selectedTankerType, selectedMunicipalityName;
    /**
     * Parallel lists: index i of districtNames and districtIds describe the same district, and
     * index i of ulbNames, tankerStatuses and ulbIds describe the same municipality, which is what
     * lets a spinner position index the id lists.
     */
    private ArrayList<String> districtNames = new ArrayList<>();
    private ArrayList<String> ulbNames = new ArrayList<>();
    private ArrayList<String> tankerStatuses = new ArrayList<>();
    private ArrayList<String> districtIds = new ArrayList<>();
    private ArrayList<String> ulbIds = new ArrayList<>();
    private ArrayAdapter<String> districtAdapter, ulbAdapter;
    private Spinner districtSpinner, municipalitySpinner;
    private ImageView submitButton;
    /**
     * Empty until readDeviceInfo runs, which then stores it under "IMEI" in preferences.
     */
    private String imei = "";
    private GPSTracker gpsTracker;
    private double latitude, longitude;
    /**
     * The coordinate texts stay "" when no location can be read, so preferences then receive empty
     * latitude and longitude.
     */
    private String latitudeText = "", longitudeText = "", ulbId;
    private PreferenceHelper preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select_district);
        preferenceManager = PreferenceHelper.getInstance(SelectDistrictActivity.this);

        // The request is made if any one of the three permissions is missing; device info is read
        // at once only when all three are granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE) && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                    && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            }
            // The answer arrives later in onRequestPermissionsResult, which reads device info on a
            // full grant or shows the settings dialog otherwise.
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSION_REQUEST_CODE);

        } else {
            readDeviceInfo();
        }

        // Must run before loadDistricts, because showpDialog and hidepDialog both use
        // progressDialog.
        initpDialog();
        // apiInterface must exist before loadDistricts enqueues its request.
        apiInterface = RetrofitClient.getClient().create(ApiInterface.class);
        districtSpinner = (Spinner) findViewById(R.id.sp_dist);
        municipalitySpinner = (Spinner) findViewById(R.id.sp_municipality);
        loadDistricts();
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Starts the asynchronous municipality request, so selectedDistrictId is set
                // before that response arrives.
                loadMunicipalities(position);
                // The position indexes districtIds because names and ids were added in the same
                // loop in loadDistricts.
                selectedDistrictId = districtIds.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        municipalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // One position indexes all three ulb lists filled together in loadMunicipalities;
                // for example, position 2 reads ulbIds[2] and tankerStatuses[2], which belong to
                // the third municipality shown.
                selectedMunicipalityId = ulbIds.get(position);
                selectedTankerType = tankerStatuses.get(position);
                // Uses the spinner's own selected text, which equals ulbNames at the same
                // position.
                selectedMunicipalityName = municipalitySpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        submitButton = (ImageView) findViewById(R.id.img_btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A district id of "0" is treated as no district chosen.
                if ("0".equals(selectedDistrictId)) {
                    Toast.makeText(getApplicationContext(), "Select District", Toast.LENGTH_LONG).show();
                }

                // Going on needs a municipality id that is set and not "0"; it stays null until
                // the municipality listener has fired once.
                if (selectedMunicipalityId != null && !"0".equals(selectedMunicipalityId)) {
                    ulbId = selectedMunicipalityId;
                    preferenceManager.setPref("municipalityName", selectedMunicipalityName);
                    preferenceManager.setPref("ulbId", ulbId);
                    preferenceManager.setPref("tanker_type", selectedTankerType);
                    // Marks setup as done, so SplashActivity later skips its municipality lookup
                    // and routes straight to MainActivity or Login.
                    preferenceManager.setFirstInstall(true);

                    startActivity(new Intent(SelectDistrictActivity.this, MainActivity.class));
                    // finish takes this screen off the back stack, so Back from MainActivity does
                    // not return here.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Select Municipality", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Fetches every district and rebuilds the district spinner; the dialog shown here is hidden on
     * each path of the callback.
     */
    private void loadDistricts() {
        showpDialog();
        apiInterface.getDisticList().enqueue(new Callback<DistrictList>() {
            @Override
            public void onResponse(Call<DistrictList> call, Response<DistrictList> response) {
                // body() is null for non-2xx responses and empty answers.
                DistrictList districtResponse = response.body();
                if (districtResponse == null) {
                    hidepDialog();
                    Toast.makeText(getApplicationContext(), "error user", Toast.LENGTH_SHORT).show();
                    return;
                }
                districtList = districtResponse.getDistic();

                // Both lists are cleared before refilling so names and ids stay aligned if the
                // load runs again.
                districtNames.clear();
                districtIds.clear();
                for (int i = 0; i < districtList.size(); i++) {
                    districtNames.add(districtList.get(i).getDistname());
                    Log.e("nsg", "" + districtList.get(i).getDistname());
                    districtIds.add(districtList.get(i).getDistid());
                }

                // A new adapter replaces the previous one on each load instead of updating it.
                districtAdapter = new ArrayAdapter<String>(SelectDistrictActivity.this, android.R.layout.simple_spinner_dropdown_item);
                districtAdapter.addAll(districtNames);
                districtSpinner.setAdapter(districtAdapter);

                Log.e("count total:", String.valueOf(districtAdapter.getCount()));
                hidepDialog();
            }

            @Override
            public void onFailure(Call<DistrictList> call, Throwable t) {
                hidepDialog();
                Log.d("", "the cause of crash " + t.getMessage());
                Toast.makeText(getApplicationContext(), "error user", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * districtIdPos is a spinner position; districtIds turns it into the district id sent with the
     * request.
     */
    private void loadMunicipalities(final int districtIdPos) {
        showpDialog();
        apiInterface.getMunicipalityList(districtIds.get(districtIdPos)).enqueue(new Callback<MunicipalityList>() {
            @Override
            public void onResponse(Call<MunicipalityList> call, Response<MunicipalityList> response) {
                MunicipalityList municipalityResponse = response.body();
                if (municipalityResponse == null) {
                    hidepDialog();
                    Toast.makeText(getApplicationContext(), "error user", Toast.LENGTH_SHORT).show();
                    return;
                }
                ulbList = municipalityResponse.getUlblist();

                // Cleared together so the three lists match the new spinner items index for index.
                ulbNames.clear();
                tankerStatuses.clear();
                ulbIds.clear();
                for (int i = 0; i < ulbList.size(); i++) {
                    ulbNames.add(ulbList.get(i).getUlbname());
                    tankerStatuses.add(ulbList.get(i).getTankerStatus());
                    ulbIds.add(ulbList.get(i).getUlbid());
                }
                ulbAdapter = new ArrayAdapter<String>(SelectDistrictActivity.this, android.R.layout.simple_spinner_dropdown_item);
                ulbAdapter.addAll(ulbNames);
                municipalitySpinner.setAdapter(ulbAdapter);

                ulbAdapter.notifyDataSetChanged();

                hidepDialog();
            }

            @Override
            public void onFailure(Call<MunicipalityList> call, Throwable t) {
                hidepDialog();
                Log.d("", "the cause of crash " + t.getMessage());
                Toast.makeText(getApplicationContext(), "error user", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Shows only when not already showing, so a load started while another is running reuses the
     * same dialog.
     */
    protected void showpDialog() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    /**
     * Dismisses only when showing, so a callback that arrives after the user cancelled the dialog
     * (allowed by setCancelable(true)) does nothing here.
     */
    protected void hidepDialog() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Must run before any call to showpDialog or hidepDialog.
     */
    protected void initpDialog() {
        progressDialog = new ProgressDialog(SelectDistrictActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:

                // Indexes 0, 1 and 2 follow the order of the array passed to requestPermissions:
                // phone state, fine location, coarse location; all three must be granted to read
                // device info here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2]
                        == PackageManager.PERMISSION_GRANTED) {

                    readDeviceInfo();
                } else {
                    showPermissionDialog();
                }
                break;
            default:
                // Other request codes are passed on to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Sends the user to this app's system settings page to grant permissions by hand; Exit only
     * closes the dialog.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SelectDistrictActivity.this);
        builder.setCancelable(false);
        builder.setTitle("App requires permissions to work perfectly..!");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // A "package" URI holding this app's package name makes the settings screen open
                // on this app's details.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", SelectDistrictActivity.this.getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
        // Runs even without permissions; a SecurityException from the telephony call is caught
        // below, which falls back to the Android ID.
        readDeviceInfo();
    }

    /**
     * Stores a device id and, when location is available, the current coordinates in preferences
     * under "IMEI", "latitude" and "longitude".
     */
    private void readDeviceInfo() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // getDeviceId needs the phone-state permission; without it a SecurityException
                // goes to the catch below.
                imei = telephonyManager.getDeviceId();
            }
            // Fall back to the Android ID when no device id is available
            if (imei == null|| imei.length() == 0) {
                imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            Log.e("imeiString2", imei);
        }catch (SecurityException e){
            // A missing permission ends up here, and imei becomes the Android ID.
            imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        gpsTracker = new GPSTracker(SelectDistrictActivity.this);
        // When no location can be read, the settings alert is shown and the coordinate texts keep
        // their earlier values, initially "".
        if (gpsTracker.canGetLocation()) {

            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
            latitudeText = String.valueOf(latitude);
            longitudeText = String.valueOf(longitude);
            Log.e("getlatitude", latitudeText + " " + longitudeText);
        } else {
            gpsTracker.showSettingsAlert();
        }
        // These writes run after both location branches, so preferences are updated even when the
        // coordinates are empty.
        preferenceManager.setPref("IMEI", imei);
        preferenceManager.setPref("latitude", latitudeText);
        preferenceManager.setPref("longitude", longitudeText);
    }
}

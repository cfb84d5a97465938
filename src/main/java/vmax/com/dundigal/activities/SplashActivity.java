/*
 * Decides where the app goes at launch, after a two-second splash. When online, a background
 * thread waits and then checks whether setup is done. If it is, a stored OTP status picks
 * MainActivity or Login. If not, one municipality record is fetched and saved as the selected
 * municipality, setup is marked done, and the same routing follows. Without a connection only a
 * snackbar is shown and the app stays on the splash screen.
 */
package vmax.com.dundigal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import app.model.MunicipalityResponse;

import app.util.NetworkChecker;
import app.util.PreferenceHelper;

import network.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

public class SplashActivity extends AppCompatActivity {
    private PreferenceHelper preferenceManager;
    private NetworkChecker connectivityChecker;
    /**
     * Set once in onCreate from the connectivity check; it decides whether any navigation happens.
     */
    private boolean connected = false;
    ApiInterface apiInterface;

    /**
     * Called only while setup is not done; on a "200" status code it saves this municipality as if
     * the user had chosen it in SelectDistrictActivity.
     */
    public void loadMunicipalityName() {
        apiInterface.getULBName("212").enqueue(new Callback<MunicipalityResponse>() {
            @Override
            public void onResponse(Call<MunicipalityResponse> call, Response<MunicipalityResponse> response) {
                // Both an HTTP success and a non-null body are needed before the status code
                // inside the body is read.
                if (response.isSuccessful() && response.body() != null) {
                    MunicipalityResponse municipalityResponse = response.body();

                    if (municipalityResponse!=null && municipalityResponse.getStatusCode().equals("200")) {
                        try {
                            preferenceManager.setPref("municipalityName", municipalityResponse.getUlbname());
                            preferenceManager.setPref("ulbId", municipalityResponse.getUlbid());
                            // A fixed "2" here, whereas SelectDistrictActivity stores the tanker
                            // status of the chosen municipality.
                            preferenceManager.setPref("tanker_type", "2");
                            preferenceManager.setFirstInstall(true);

                            // An OTP_STATUS of "2" goes to MainActivity and any other value goes
                            // to Login; HEADING is cleared on both paths.
                            if (preferenceManager.getPreferLogin("OTP_STATUS").equals("2")) {
                                preferenceManager.setPreferLogin("HEADING","");
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            } else {
                                preferenceManager.setPreferLogin("HEADING","");
                                Intent intent = new Intent(SplashActivity.this, Login.class);
                                startActivity(intent);
                            }
                            // finish keeps Back from returning to the splash screen.
                            finish();
                        } catch (Exception e) {

                        }
                    } else {
                        // Reached when the code is not "200".
                        Toast.makeText(getApplicationContext(), municipalityResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-2xx answer or an empty body shows the HTTP status message.
                    Toast.makeText(getApplicationContext(), response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MunicipalityResponse> call, Throwable t) {
                Log.d("", "the cause of crash " + t.getMessage());
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        preferenceManager = PreferenceHelper.getInstance(SplashActivity.this);
        apiInterface = RetrofitClient.getClient().create(ApiInterface.class);
        connectivityChecker = new NetworkChecker(getApplicationContext());
        connected = connectivityChecker.isConnectingToInternet();
        if (connected) {
            // The wait runs on a separate thread so onCreate can return and the splash layout gets
            // drawn.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Keep the splash screen visible before moving on
                        sleep(2000);
                        // getFirstInstall stays false until a municipality has been saved, and
                        // until then the network lookup runs instead of direct routing.
                        if (!preferenceManager.getFirstInstall()) {
                            loadMunicipalityName();
                        } else {
                            // Same OTP_STATUS routing as after the lookup, for launches where
                            // setup is already done.
                            if (preferenceManager.getPreferLogin("OTP_STATUS").equals("2")) {
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                preferenceManager.setPreferLogin("HEADING", "");
                            } else {
                                Intent i = new Intent(SplashActivity.this, Login.class);
                                startActivity(i);
                                preferenceManager.setPreferLogin("HEADING", "");
                            }
                            finish();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };

            thread.start();
        } else {
            // No retry is scheduled, so the user stays on the splash screen.
            Snackbar.make(findViewById(android.R.id.content),
                    "Please check internet settings.", Snackbar.LENGTH_LONG).show();
        }


    }
}

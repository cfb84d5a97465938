/*
 * Shows a water-tanker screen with two image buttons. One button opens a status sub-screen at
 * once; the other first asks the server whether booking is open and only then swaps in the booking
 * screen. onCreateView copies the ULB id, municipality name and device id from preferences into
 * fields. Both paths pass those same three values to the next fragment under the keys mulbid,
 * mname and imeinumber. Each swap replaces the activity's framelayout container and is added to
 * the back stack, so Back returns here.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.model.StatusResponse;
import network.RetrofitClient;
import app.util.PreferenceHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;
import vmax.com.dundigal.subfragments.TankerBookingFragment;

public class WaterTankerFragment extends Fragment {

    /**
     * Built in onCreateView, so requestBooking can only run after the view has been created.
     */
    private ApiInterface apiService;
    /**
     * Filled from preferences in onCreateView and read later by the click handlers, so they hold
     * whatever was stored when the view was last created.
     */
    private String ulbId, municipalityName, tankerType, imei;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_water_tanker_layout, container, false);

        // Read again every time the view is created, so preference changes made elsewhere apply
        // when this screen is rebuilt.
        ulbId = PreferenceHelper.getInstance(getActivity()).getPref("ulbId");
        municipalityName = PreferenceHelper.getInstance(getActivity()).getPref("municipalityName");
        tankerType = PreferenceHelper.getInstance(getActivity()).getPref("tanker_type");
        imei = PreferenceHelper.getInstance(getActivity()).getPref("IMEI");

        apiService = RetrofitClient.getClient().create(ApiInterface.class);

        // Booking does not navigate directly; requestBooking waits for the server's answer first.
        rootView.findViewById(R.id.iv_booktanker).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestBooking();
                    }
                });

        rootView.findViewById(R.id.iv_checkstatus).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The status screen needs no server round trip and gets the same three
                        // arguments as the booking screen.
                        Fragment fragment = new vmax.com.dundigal.subfragments.TankerStatusFragment();
                        Bundle args = new Bundle();
                        args.putString("mulbid", ulbId);
                        args.putString("mname", municipalityName);
                        args.putString("imeinumber", imei);
                        fragment.setArguments(args);
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.framelayout, fragment);
                        fragmentTransaction.addToBackStack(null);
                        // commitAllowingStateLoss does not throw if the activity has already saved
                        // its state; the swap is then lost if the activity is recreated.
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                });

        return rootView;
    }

    // Asks the server whether tankers can be booked; opens the booking screen only on status 200.
    private void requestBooking() {

        // Only the ULB id is sent. enqueue runs the call in the background and Retrofit on Android
        // delivers the callback on the main thread, so the fragment may have been detached by the
        // time onResponse runs.
        Call<StatusResponse> call = apiService.getTankerStatus(ulbId);
        call.enqueue(new Callback<StatusResponse>() {
            @Override
            public void onResponse(Call<StatusResponse> call,
                                   Response<StatusResponse> response) {

                // getActivity returns null once the fragment is detached, and both branches below
                // need the activity.
                StatusResponse statusResponse = response.body();
                // A null body (an error status) is let go, as a failed request is.
                if (getActivity() == null || statusResponse == null) return;

                // The string code is matched by substring, and 201 is tested first. With 201 only
                // the server's description is shown as a toast, 200 opens the booking screen, and
                // any other code does nothing.
                if (statusResponse.getStatusCode().contains("201")) {
                    Toast.makeText(getActivity(), statusResponse.getStatusDesc(),
                            Toast.LENGTH_LONG).show();
                } else if (statusResponse.getStatusCode().contains("200")) {
                    // Gets the same mulbid, mname and imeinumber arguments as the status screen.
                    Fragment fragment = new TankerBookingFragment();
                    Bundle args = new Bundle();
                    args.putString("mulbid", ulbId);
                    args.putString("mname", municipalityName);
                    args.putString("imeinumber", imei);
                    fragment.setArguments(args);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.framelayout, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }

            @Override
            public void onFailure(Call<StatusResponse> call, Throwable t) {

            }
        });
    }

}

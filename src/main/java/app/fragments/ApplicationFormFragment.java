/*
 * Fetches the application forms for the stored ulbId through Retrofit and shows four categories,
 * each in its own vertical RecyclerView with its own adapter type. onCreateView wires up the
 * recyclers, the dialog, the preferences and the API client, then starts the request, so
 * everything the callback touches exists first. The dialog is shown before the request and hidden
 * on failure, on an empty body and after all four adapters are attached. Both callbacks check
 * getActivity() because the reply can arrive after the fragment has detached.
 */
package app.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.adapter.EngineeringAdapter;
import app.adapter.SubFormAdapter;
import app.adapter.SubFormDocAdapter;
import app.adapter.SubFormFileAdapter;
import app.model.ApplicationForm;
import network.RetrofitClient;
import app.util.PreferenceHelper;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

public class ApplicationFormFragment extends Fragment {

    private ProgressDialog progressDialog;

    /**
     * The layout ids pair up in order: sub_form_layout1 holds sanitation, 2 revenue, 3 engineering
     * and 4 pension.
     */
    private RecyclerView sanitationRecycler,revenueRecycler,engineeringRecycler,pensionRecycler;

    /**
     * Each category list comes from one field of the response and is paired with the adapter
     * declared beside it.
     */
    private List<ApplicationForm.EngineeringItem>  engineeringList;
    private EngineeringAdapter engineeringAdapter;

    private List<ApplicationForm.PensionItem> pensionList;
    private SubFormFileAdapter pensionAdapter;

    private List<ApplicationForm.RevenueItem> revenueList;
    private SubFormDocAdapter revenueAdapter;

    private List<ApplicationForm.SanitationItem> sanitationList;
    private SubFormAdapter sanitationAdapter;

    private ApiInterface api;
    private PreferenceHelper prefs;
    private String ulbId,municipalityName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_application_form_layout, container, false);

        sanitationRecycler = rootView.findViewById(R.id.sub_form_layout1);
        sanitationRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Fixed size tells RecyclerView that item changes don't alter its own bounds, so it can
        // skip a full relayout when the adapter is set.
        sanitationRecycler.setHasFixedSize(true);

        revenueRecycler = rootView.findViewById(R.id.sub_form_layout2);
        revenueRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        revenueRecycler.setHasFixedSize(true);

        engineeringRecycler = rootView.findViewById(R.id.sub_form_layout3);
        engineeringRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        engineeringRecycler.setHasFixedSize(true);

        pensionRecycler = rootView.findViewById(R.id.sub_form_layout4);
        pensionRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        pensionRecycler.setHasFixedSize(true);

        // A non-cancelable dialog keeps the user from dismissing it while the request is pending;
        // only hidepDialog closes it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);


        prefs = PreferenceHelper.getInstance(getActivity());
        ulbId= prefs.getPref("ulbId");
        municipalityName = prefs.getPref("municipalityName");

        // The client is created before loadApplicationForms runs, because that method calls api
        // immediately.
        api = RetrofitClient.getClient().create(ApiInterface.class);

        // builds the ui
        loadApplicationForms();

        return rootView;

    }

    private void loadApplicationForms()
    {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        showpDialog();

        // enqueue returns at once, and Retrofit delivers onFailure or onResponse later on the
        // Android main thread, so the callbacks can touch views.
        api.getApplicationFormList(ulbId).enqueue(new Callback<ApplicationForm>() {
            @Override
            public void onFailure(Call<ApplicationForm> call, Throwable t) {
                // The dialog is hidden before the detach check, so a network failure never leaves
                // it up, even once the fragment is gone.
                hidepDialog();
                Log.d("", "the cause of crash "+t.getMessage());
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ApplicationForm> call, Response<ApplicationForm> response)
            {
                // A detached fragment returns without touching views; its dialog has already been
                // dismissed in onDestroyView.
                if (getActivity() == null) return;
                // The body is null for a non-success HTTP response.
                ApplicationForm forms=response.body();
                if (forms == null) {
                    hidepDialog();
                    Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
                    return;
                }

                engineeringList=forms.getENGINEERING();
                sanitationList=forms.getSANITATION();
                revenueList=forms.getREVENUE();
                pensionList=forms.getPENSION();

                // Each recycler gets a fresh adapter over its slice of the response, so a repeated
                // load would replace the earlier rows entirely.
                revenueAdapter = new SubFormDocAdapter(getActivity(),revenueList);
                revenueRecycler.setAdapter(revenueAdapter);


                sanitationAdapter = new SubFormAdapter(getActivity(),sanitationList);
                sanitationRecycler.setAdapter(sanitationAdapter);

                engineeringAdapter = new EngineeringAdapter(getActivity(),engineeringList);
                engineeringRecycler.setAdapter(engineeringAdapter);


                pensionAdapter = new SubFormFileAdapter(getActivity(),pensionList);
                pensionRecycler.setAdapter(pensionAdapter);


                // Hiding only after all four setAdapter calls keeps the screen blocked until every
                // section is populated.
                hidepDialog();
            }
        });
    }

    protected void showpDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    protected void hidepDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This closes a dialog still showing when the view goes away mid-request.
        hidepDialog();
    }

}

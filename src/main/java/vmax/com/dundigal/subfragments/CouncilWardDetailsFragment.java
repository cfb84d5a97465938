/*
 * Shows one public representative's name, designation, mobile number and photo for a ULB. A
 * spinner switches to another representative and a button calls the one shown. onCreateView reads
 * the ULB id, mobile number and position from the arguments, then starts two requests. The list
 * request fills the parallel designations and mobileNumbers lists and the spinner. The details
 * request looks a representative up by ulbId and mobileNumber, and choosing a spinner entry
 * changes mobileNumber and repeats it. The call button confirms in a dialog, then dials if
 * CALL_PHONE is granted or asks for it, finishing in onRequestPermissionsResult.
 */
package vmax.com.dundigal.subfragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import com.squareup.picasso.Picasso;
import app.model.PublicRepresentativeDetails;
import app.model.PublicRepresentativeList;
import network.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

/**
 * A simple {@link Fragment} subclass.
 */
public class CouncilWardDetailsFragment extends Fragment {

    private TextView nameText, designationText, mobileText, partyText;
    private ImageView imageView;
    private ApiInterface apiService;
    /**
     * mobileNumber starts as the argument value and is replaced by the spinner listener; together
     * with ulbId it keys the details request.
     */
    private String mobileNumber, ulbId;
    /**
     * Designations from the latest details response; only index 0 is shown or dialled, and null or
     * empty means no details have loaded yet.
     */
    private List<PublicRepresentativeDetails.RepresentativeDetail> details;
    private ImageView callButton;
    private ProgressDialog pDialog;
    private TextView textViewContact, textViewSelect;
    /**
     * Row index passed in the arguments, applied as the spinner selection once the list response
     * arrives.
     */
    private int position;
    private Spinner representativeSpinner;
    private List<PublicRepresentativeList.RepresentItem> representatives;
    /**
     * designations are shown in the spinner; mobileNumbers holds the matching numbers at the same
     * index.
     */
    private List<String> designations=new ArrayList<>(),mobileNumbers=new ArrayList<>();
    /**
     * The number confirmed in the call dialog, kept in a field so onRequestPermissionsResult can
     * still dial it after the permission prompt returns.
     */
    private String selectedMobile;
    /**
     * Checked again in onRequestPermissionsResult.
     */
    private final int callPermissionRequestCode= 101;

    public CouncilWardDetailsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_council_ward_details_layout, container, false);

        // One dialog serves both requests; setCancelable(true) lets the back key dismiss it while
        // the requests keep running.
        pDialog = new ProgressDialog(getActivity());
        // Showing progress dialog before making http request
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(true);
        apiService = RetrofitClient.getClient().create(ApiInterface.class);

        nameText = (TextView) v.findViewById(R.id.councilName);
        designationText = (TextView) v.findViewById(R.id.councilDesignation);
        mobileText = (TextView) v.findViewById(R.id.councilMobile);
        partyText = (TextView) v.findViewById(R.id.councilParty);
        imageView = (ImageView) v.findViewById(R.id.councilImageView);
        callButton = (ImageView) v.findViewById(R.id.callButton);
        // Requires an arguments bundle; PublicRepresentativeFragment supplies mulbid, mob_number
        // and position.
        ulbId = getArguments().getString("mulbid");
        mobileNumber = getArguments().getString("mob_number");
        position = getArguments().getInt("position");
        textViewContact = (TextView) v.findViewById(R.id.textView1);
        textViewContact.setText("" + getResources().getString(R.string.Public_Contact));
        textViewSelect = (TextView) v.findViewById(R.id.textView2);
        textViewSelect.setText("" + getResources().getString(R.string.Select_Public));
        representativeSpinner = (Spinner) v.findViewById(R.id.councilSpinner);
        // The two requests run concurrently and share pDialog, so whichever callback finishes
        // first dismisses it while the other may still be pending.
        loadRepresentativeList();
        loadRepresentativeDetails();
        representativeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // mobileNumbers is filled in the same loop and order as the adapter's
                // designations, so index i gives the chosen row's number, e.g. picking the third
                // entry uses mobileNumbers.get(2).
                mobileNumber=mobileNumbers.get(i);
                loadRepresentativeDetails();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the first detail of the most recent response; before any details arrive
                // there is nobody to call.
                if (details == null || details.isEmpty()) return;
                // The same field feeds the dialog text and both dial intents, including the one
                // sent after a permission grant.
                selectedMobile=details.get(0).getMobile().toString();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Do You Want to Call? "+selectedMobile);
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                            // Checked on every tap because the permission can be revoked between
                            // calls; when granted, ACTION_CALL dials without further confirmation.
                            if (ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.CALL_PHONE) ==  PackageManager.PERMISSION_GRANTED) {
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + selectedMobile));
                                getContext().startActivity(intent);
                            }else {
                                if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)); {
                                    // The answer arrives in onRequestPermissionsResult under
                                    // callPermissionRequestCode, which dials selectedMobile on a
                                    // grant.
                                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, callPermissionRequestCode);
                                }
                            }

                            dialogInterface.dismiss();

                    }
                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                builder.show();
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the progress dialog if a request is still pending when the view goes away, so
        // it is not left showing over the activity.
        hidepDialog();
    }

    /**
     * Shown after the call permission is refused; Ok opens this app's system settings page where
     * the permission can be granted, and Exit only closes the dialog.
     */
    private void showStoragePermissionDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle("App requires Storage permissions to work perfectly..!");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The package: URI built from getPackageName selects this app's own details page.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getActivity().getPackageName(), null));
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
    }

    private void loadRepresentativeDetails() {
        showpDialog();

        Call<PublicRepresentativeDetails> call = apiService.getPublicRepresentativeDetails(ulbId, mobileNumber);
        call.enqueue(new Callback<PublicRepresentativeDetails>() {
            @Override
            public void onFailure(Call<PublicRepresentativeDetails> call, Throwable t) {
                hidepDialog();
                // The callback can run after the fragment is detached, and a Toast needs the
                // activity, so it stops here once the dialog is hidden.
                if (getActivity() == null) return;
                Log.d("", "the cause of crash " + t.getMessage());
                Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(Call<PublicRepresentativeDetails> call, Response<PublicRepresentativeDetails> response) {
                if (getActivity() == null) return;

                PublicRepresentativeDetails publicRepresentativeDetails = response.body();
                // A null body, as from an unsuccessful response, or a missing list leaves details
                // null, which also makes the call button do nothing.
                details = publicRepresentativeDetails == null ? null : publicRepresentativeDetails.getDesignations();
                if (details == null || details.isEmpty()) {
                    hidepDialog();
                    Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the first entry is shown; the "" + prefix turns a null value into the text
                // null instead of throwing.
                nameText.setText("" + details.get(0).getName());
                designationText.setText("" + details.get(0).getDesignation());
                mobileText.setText("" + details.get(0).getMobile());
                // Picasso fetches the image in the background and sets it on imageView when it
                // arrives.
                Picasso.with(getActivity()).load(details.get(0).getImgUrl()).into(imageView);
                hidepDialog();
            }
        });
    }

    private void loadRepresentativeList() {
        showpDialog();
        Call<PublicRepresentativeList> call = apiService.getPublicRepresentativeList(ulbId);
        call.enqueue(new Callback<PublicRepresentativeList>() {
            @Override
            public void onFailure(Call<PublicRepresentativeList> call, Throwable t) {
                hidepDialog();
                if (getActivity() == null) return;
                Log.d("", "the cause of crash " + t.getMessage());
                Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<PublicRepresentativeList> call, Response<PublicRepresentativeList> response) {
                if (getActivity() == null) return;
                PublicRepresentativeList representativeList = response.body();

                representatives = representativeList == null ? null : representativeList.getDistic();
                if (representatives == null) {
                    hidepDialog();
                    Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Cleared first so a repeated response rebuilds both lists instead of appending,
                // keeping them the same length and order.
                designations.clear();
                mobileNumbers.clear();
                for( int i=0 ; i < representatives.size() ; i++){
                    designations.add(representatives.get(i).getDesignation());
                    mobileNumbers.add(representatives.get(i).getMobile());
                }
                representativeSpinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, designations));
                // position is the row tapped in PublicRepresentativeFragment, whose list comes
                // from the same getPublicRepresentativeList call, so it picks the matching entry;
                // a selection change then reloads details through the listener.
                representativeSpinner.setSelection(position);
                hidepDialog();

            }
        });
    }

    /**
     * Both guards make repeated show or hide calls from the two overlapping requests have no extra
     * effect.
     */
    protected void showpDialog() {
        if (!pDialog.isShowing()) pDialog.show();
    }

    protected void hidepDialog() {
        if (pDialog.isShowing()) pDialog.dismiss();
    }


    /**
     * Handles only callPermissionRequestCode; other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if(requestCode == callPermissionRequestCode){
            // Only one permission is requested, so only the first result is read; an empty array,
            // as when the prompt is interrupted, is treated like a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + selectedMobile));
                getContext().startActivity(intent);
            } else{
                showStoragePermissionDialog();
            }
        } else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

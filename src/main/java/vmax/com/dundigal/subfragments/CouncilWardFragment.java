/*
 * Shows the council member for one ward of a municipality and lets the user phone them. The view
 * reads a municipality id, a starting ward id and a spinner position from its arguments, then
 * fires two Retrofit requests: one for the ward list that fills the spinner, and one for the
 * members of the current ward. Choosing a ward in the spinner stores its id in wardId and repeats
 * the member request, whose first entry fills the card. The call button reads that same first
 * member, and when CALL_PHONE must first be requested, the number waits in the mobile field until
 * onRequestPermissionsResult places the call.
 */
package vmax.com.dundigal.subfragments;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.model.CouncilMember;
import app.model.CouncilWard;
import com.squareup.picasso.Picasso;
import network.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

public class CouncilWardFragment extends Fragment {
	private TextView nameView, designationView, partyView, mobileView, contactLabel, selectWardsLabel;
	private ImageView photoView, callButton;
	private LinearLayout councilListLayout;
	private String mobile;
	private Spinner wardSpinner;
	/**
	 * Ward list from the last ward response, in the same order as the spinner entries, so a
	 * spinner index reads straight into it.
	 */
	private List<CouncilWard> wards;
	/**
	 * Spinner labels, appended from wards in order, so entry i names wards.get(i).
	 */
	private ArrayList<String> wardNames = new ArrayList<>();
	/**
	 * Last member response; only index 0 is ever read, by the card and by the call button.
	 */
	private List<CouncilMember> councilMembers;
	private ApiInterface apiInterface;
	private ProgressDialog progressDialog;
	/**
	 * wardId starts from the arguments and is replaced by each spinner selection; mulbId stays
	 * fixed and goes with every request.
	 */
	private String wardId, mulbId;
	/**
	 * Spinner index to select once the ward list arrives.
	 */
	private int position;
	/**
	 * Request code that ties the CALL_PHONE request to its answer in onRequestPermissionsResult.
	 */
	private final int callPermissionRequestCode = 101;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		        // Inflate the layout for this fragment
		        View view=inflater.inflate(R.layout.fragment_council_ward_details_layout, container, false);
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage("Loading...");
				// Cancelable, so back can close the loader while requests are still running; the
				// callbacks still run afterwards.
				progressDialog.setCancelable(true);
				apiInterface = RetrofitClient.getClient().create(ApiInterface.class);
				
				// The arguments bundle must be set with these keys before the view is created;
				// getInt gives 0 when position is absent.
				mulbId = getArguments().getString("mulbid");
				wardId = getArguments().getString("wardId");
				position = getArguments().getInt("position");
				

				contactLabel =  view.findViewById(R.id.textView1);
				contactLabel.setText(""+getResources().getString(R.string.Council_Contact));

				selectWardsLabel = view.findViewById(R.id.textView2);
				selectWardsLabel.setText(""+getResources().getString(R.string.Select_Wards));

				nameView = view.findViewById(R.id.councilName);
				designationView = view.findViewById(R.id.councilDesignation);
				mobileView = view.findViewById(R.id.councilMobile);
				partyView = view.findViewById(R.id.councilParty);
				photoView = view.findViewById(R.id.councilImageView);
				callButton = view.findViewById(R.id.callButton);
				councilListLayout = view.findViewById(R.id.councilListView);
				wardSpinner = view.findViewById(R.id.councilSpinner);
				// Both requests start together; the member request uses the wardId from the
				// arguments, so the card can fill before the spinner has any entries.
				loadWards();
				loadCouncilMembers();
				wardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// The index maps straight to wards because wardNames was built in the same
						// order. With position 2 from the arguments, setSelection(2) in loadWards
						// leads here with index 2, wardId becomes wards.get(2).getWardId(), and
						// the members are fetched again for that ward.
						wardId = wards.get(position).getWardId();
						loadCouncilMembers();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
				callButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Only the first member in the list is ever shown or called; before the first
						// member response, or for a ward without members, there is nobody to call.
						if (councilMembers == null || councilMembers.isEmpty()) return;
						// Kept in a field, not a local, because the permission callback needs the
						// number after this dialog is gone.
						mobile = councilMembers.get(0).getMobile().toString();
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage("Do You Want to Call? " + mobile);
						builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// With CALL_PHONE already granted, the call starts at once;
								// otherwise the request goes out and the call is made later in
								// onRequestPermissionsResult if the user allows it.
								if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
									Intent callIntent = new Intent(Intent.ACTION_CALL);
									callIntent.setData(Uri.parse("tel:" + mobile));
									getContext().startActivity(callIntent);
								} else {
									//We do not have this permission. Let's ask the user
									shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE);
									requestPermissions(new String[]{Manifest.permission.CALL_PHONE},callPermissionRequestCode);
								}
								dialog.dismiss();
							}

						});
						builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					}
				});
	            return view;
	 }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismisses the shared loader so it does not stay on screen after the view is gone.
		hidepDialog();
	}
	/**
	 * Finishes the call started from the YES button: a grant for callPermissionRequestCode dials
	 * the stored mobile, a denial or an empty result opens the settings prompt, and other codes go
	 * to the superclass.
	 */
	@Override
	@SuppressLint("MissingPermission")
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == callPermissionRequestCode){
			if((grantResults.length>0)&&(grantResults[0] == PackageManager.PERMISSION_GRANTED)){
				//call the phone number
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + mobile));
				getContext().startActivity(callIntent);
			}else{
				//Go to App settings
				showStoragePermissionDialog();
			}
		}else{
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}
	/**
	 * Non-cancelable prompt whose Ok button opens this app's details screen in system settings,
	 * where permissions can be switched on by hand; Exit only closes it.
	 */
	private void showStoragePermissionDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setCancelable(false);
		builder.setTitle("App requires Storage permissions to work perfectly..!");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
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
	private void loadWards() {
		// Shares one ProgressDialog with loadCouncilMembers; showpDialog does nothing when it is
		// already up, and whichever response arrives first hides it.
		showpDialog();
		apiInterface.getMunicipalityWard(mulbId).enqueue(new Callback<List<CouncilWard>>() {
			@Override
			public void onResponse(Call<List<CouncilWard>> call, Response<List<CouncilWard>> response) {
				// The fragment may be detached by the time the response arrives; without an
				// activity there is no context for the adapter or toast, so the callback stops.
				if (getActivity() == null) return;
				wards = response.body();
				// Retrofit gives a null body for a non-2xx response, so an HTTP error lands here
				// rather than in onFailure.
				if (wards == null) {
					hidepDialog();
					Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
					return;
				}
				Log.e("123", "List<User> userList = response.body();" + wards.size());

				Log.e("123", "List<User> userList = response.body();" + mulbId);

				Log.e("123", "List<User> userList = response.body();" + wardId);

				for (int i = 0; i < wards.size(); i++)
					wardNames.add(wards.get(i).getWardDesc());
				ArrayAdapter<String> wardAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, wardNames);
				wardSpinner.setAdapter(wardAdapter);
				// The spinner reports this starting selection to its listener, which switches
				// wardId to that ward and reloads the members.
				wardSpinner.setSelection(position);
				hidepDialog();
			}

			@Override
			public void onFailure(Call<List<CouncilWard>> call, Throwable t) {
				// The loader is hidden before the detached check, so it closes even when the
				// fragment has lost its activity.
				hidepDialog();
				if (getActivity() == null) return;
				Log.d("", "the cause of crash " + t.getMessage());
				Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
			}
		});

	}
	private void loadCouncilMembers() {
		showpDialog();
		// Uses the wardId held at the moment of the call; a later spinner change starts a new
		// request instead of altering this one.
		apiInterface.getMunicipalityWardDetails(mulbId, wardId).enqueue(new Callback<List<CouncilMember>>() {
			@Override
			public void onResponse(Call<List<CouncilMember>> call, Response<List<CouncilMember>> response) {
				if (getActivity() == null) return;
				councilMembers = response.body();
				// A missing or empty list, or a first member with any of these fields null, hides
				// the whole card.
				if (councilMembers == null || councilMembers.isEmpty() ||
						councilMembers.get(0).getName() == null ||
						councilMembers.get(0).getDesignation() == null ||
						councilMembers.get(0).getParty() == null ||
						councilMembers.get(0).getMobile() == null) {
					councilListLayout.setVisibility(View.GONE);
					Toast.makeText(getActivity(), "No Data Available", Toast.LENGTH_SHORT).show();
				}else
				{
					councilListLayout.setVisibility(View.VISIBLE);
					nameView.setText("" + councilMembers.get(0).getName());
					designationView.setText("" + councilMembers.get(0).getDesignation());
					mobileView.setText("" + councilMembers.get(0).getMobile());
					partyView.setText("" + councilMembers.get(0).getParty());
					// Picasso fetches the first member's image URL in the background and sets it
					// on photoView when loaded.
					Picasso.with(getActivity())
							.load(councilMembers.get(0).getImgUrl())
							.into(photoView);
				}
				hidepDialog();
			}
			@Override
			public void onFailure(Call<List<CouncilMember>> call, Throwable t) {
				hidepDialog();
				if (getActivity() == null) return;
				Log.d("", "the cause of crash " + t.getMessage());
				Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * The isShowing checks let several requests call these helpers without showing the dialog
	 * twice or dismissing a closed one.
	 */
	protected void showpDialog() {
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	protected void hidepDialog() {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}
}

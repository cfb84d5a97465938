/*
 * Shows the citizen services of one department in a spinner and, for the chosen service, its
 * details and required documents. onCreateView reads the municipality id, department id and start
 * position from the arguments, then calls loadServices. When that response arrives, the spinner is
 * filled and set to the start position. Each selection calls loadServiceDetails with that
 * service's id, and the response fills the text views. Both requests share one progress dialog,
 * shown before each call and hidden in its callbacks or in onDestroyView.
 */
package vmax.com.dundigal.subfragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.model.CitizenService;
import app.model.CitizenServiceDetails;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;
import network.RetrofitClient;

public class CitizenServiceFragment extends Fragment {
    /**
     * mulbId and depId come from the arguments and are sent with both the list request and the
     * details request.
     */
    private String mulbId,menuName,catId,depId;
    /**
     * Spinner index applied once the service list has loaded, taken from the "pos" argument.
     */
    private int position;
    private Spinner serviceSpinner;
    /**
     * Filled by the list response; entry i here produces spinner entry i in serviceNames, which
     * lets the selection listener map a spinner position back to a service id.
     */
    private List<CitizenService> serviceList;
    private ArrayList<String> serviceNames = new ArrayList();
    private ApiInterface apiService;
    private ProgressDialog progressDialog;
    private TextView nameDisplay, deptDisplay,timeDisplay, feeDisplay, fineDisplay,modeAppText,reqDocsText;
    private List<CitizenServiceDetails.ServiceInfo> infoList;
    private List<CitizenServiceDetails.ServiceDocument> docsList;



    /**
     * The isShowing guard lets a details request start while the dialog is still up from the list
     * request without calling show twice.
     */
    protected void showpDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();

    }

    /**
     * Dismisses only when showing, so the callbacks and onDestroyView can all call it in any
     * order.
     */
    protected void hidepDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_citizen_details_layout, container, false);
        // A non-cancelable dialog can't be dismissed by the user, so it stays up until a callback
        // or onDestroyView hides it.
        progressDialog=new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        nameDisplay=(TextView) view.findViewById(R.id.tv_name_display);
        deptDisplay=(TextView) view.findViewById(R.id.tv_dept_display);
        timeDisplay=(TextView) view.findViewById(R.id.tv_time_display);
        feeDisplay=(TextView) view.findViewById(R.id.tv_fee_display);
        fineDisplay=(TextView) view.findViewById(R.id.tv_fine_display);
        modeAppText=(TextView) view.findViewById(R.id.text_mode_app);
        serviceSpinner = (Spinner) view.findViewById(R.id.sp_dept);
        reqDocsText=(TextView) view.findViewById(R.id.text_req_docs);
        apiService = RetrofitClient.getClient().create(ApiInterface.class);
        // The fragment must be created with an arguments Bundle, or getArguments() returns null
        // here; a missing string key yields null.
        mulbId = getArguments().getString("mulbid");
        menuName = getArguments().getString("mname");
        catId = getArguments().getString("cat_id");
        depId = getArguments().getString("dep_id");
        position = getArguments().getInt("pos");
        // The request is asynchronous, and Retrofit delivers Android callbacks on the main thread,
        // so the listener below is attached before the adapter is set.
        loadServices();

        serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This position parameter hides the field of the same name. Setting the adapter
                // and selection in loadServices makes the spinner report a selection, so the
                // preselected service's details load without a tap.
                String csId=serviceList.get(position).getCsId();
                loadServiceDetails(csId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the dialog so it does not outlive the view; callbacks that arrive later see a null
        // activity and return early.
        hidepDialog();
    }

    private void loadServices(){
        showpDialog();
        Call<List<CitizenService>> call = apiService.getCitizenService(mulbId,depId);
        call.enqueue(new Callback<List<CitizenService>>() {
            @Override
            public void onResponse(Call<List<CitizenService>> call, Response<List<CitizenService>> response) {
                // After the fragment is detached getActivity() is null, and touching the views or
                // showing a Toast would not be valid.
                if (getActivity() == null) return;
                serviceList=response.body();
                // Retrofit gives a null body for an unsuccessful HTTP response.
                if (serviceList == null) {
                    hidepDialog();
                    Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Cleared first so a repeated load replaces the names instead of appending to the
                // old ones.
                serviceNames.clear();
                for(int i=0;i<serviceList.size();i++){
                    serviceNames.add(serviceList.get(i).getCsDesc());
                }
                serviceSpinner.setAdapter(new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_dropdown_item,serviceNames));
                serviceSpinner.setSelection(position);
                Log.e("msg",serviceList.size()+"");
                hidepDialog();
            }

            @Override
            public void onFailure(Call<List<CitizenService>> call, Throwable t) {
                hidepDialog();
                if (getActivity() == null) return;
                Log.d("", "the cause of crash " + t.getMessage());
                Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadServiceDetails(String csId){
        showpDialog();
        Call<CitizenServiceDetails> call = apiService.getCitizenServiceDetails(mulbId,depId,csId);
        call.enqueue(new Callback<CitizenServiceDetails>() {
            @Override
            public void onResponse(Call<CitizenServiceDetails> call, Response<CitizenServiceDetails> response) {
                if (getActivity() == null) return;
                CitizenServiceDetails details=response.body();
                // A missing body or info list shows "Data Not Available" below.
                infoList=details==null ? null : details.getInfo();
                docsList=details==null ? null : details.getDocs();
                String requiredDocs="";
                // Builds a numbered list, for example docs "A" and "B" give "1. A\n2. B\n"; with
                // no documents the text is set to empty, clearing the previous service's list.
                if(docsList!=null && docsList.size()>0 && docsList.size()!=0){
                    for(int i=0; i<docsList.size(); i++){
                        requiredDocs=requiredDocs+""+(i+1)+". "+docsList.get(i).getDocDesc()+"\n";
                    }
                }
                reqDocsText.setText(""+requiredDocs);
                // Only the first info entry is shown; when there is none, the fields keep the
                // previous service's values while the toast appears.
                if(infoList!=null && infoList.size()>0) {
                    nameDisplay.setText(" " + infoList.get(0).getCompDesc());
                    deptDisplay.setText(" " + infoList.get(0).getDepartmentName());
                    timeDisplay.setText(" " + infoList.get(0).getCuttOfTime());
                    feeDisplay.setText(" " + infoList.get(0).getAppFee());
                    fineDisplay.setText(" " + infoList.get(0).getFinePerDay());
                    modeAppText.setText(" " + infoList.get(0).getMod());
                }else{
                    Toast.makeText(getActivity(),"Data Not Available",Toast.LENGTH_LONG).show();
                }
                hidepDialog();
            }

            @Override
            public void onFailure(Call<CitizenServiceDetails> call, Throwable t) {
                // The dialog is hidden before the detach check so it is dismissed even when no UI
                // work follows.
                hidepDialog();
                if (getActivity() == null) return;
                Log.d("", "the cause of crash " + t.getMessage());
                Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

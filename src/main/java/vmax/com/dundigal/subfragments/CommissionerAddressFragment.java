/*
 * Shows the contact card of the first commissioner returned for the municipality id in the
 * arguments. onCreateView sizes the card to half the screen height, binds the views and starts
 * loadCommissioner. The response callback fills the photo and text fields from element 0. A
 * non-cancelable progress dialog covers the request and is hidden by either callback or by
 * onDestroyView.
 */
package vmax.com.dundigal.subfragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import java.util.List;

import app.model.Commissioner;
import com.squareup.picasso.Picasso;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;
import network.RetrofitClient;

public class CommissionerAddressFragment extends Fragment {
    private String mulbId,menuName;
    private ApiInterface apiService;
    /**
     * Only element 0 of this list is ever displayed.
     */
    private List<Commissioner> commissioners;
    private ImageView commPhoto;
    private TextView commName,designationText,mobileText,emailText,landlineText,faxText;
    private ProgressDialog progressDialog;
    private CardView cardView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_comm_address,container,false);
        // The user cannot dismiss this dialog; only hidepDialog closes it.
        progressDialog=new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        cardView=(CardView) view.findViewById(R.id.card);
    // the card takes half of the screen height
    int screenHeight=getActivity().getResources().getDisplayMetrics().heightPixels;
    // With a height of 1920 px this gives 960 px.
    int cardHeight=screenHeight*50/100;
    // The card's layout params come from its parent in the inflated layout, so they exist here,
    // and the height set now is used in the first layout pass.
    cardView.getLayoutParams().height=cardHeight;
        commPhoto=(ImageView) view.findViewById(R.id.imagedisplay);
        commName=(TextView) view.findViewById(R.id.tv_name);
        designationText=(TextView) view.findViewById(R.id.designation_tv);
        mobileText=(TextView) view.findViewById(R.id.tv_number);
        emailText=(TextView) view.findViewById(R.id.tv_email);
        landlineText=(TextView) view.findViewById(R.id.tv_landline);
        faxText=(TextView) view.findViewById(R.id.tv_fax);
        mulbId = getArguments().getString("mulbid");
        menuName = getArguments().getString("mname");
        apiService= RetrofitClient.getClient().create(ApiInterface.class);
        // The id is passed explicitly, though it is the same value as the mulbId field.
        loadCommissioner(mulbId);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hidepDialog();
    }

    private void loadCommissioner(String mulbid){
        showpDialog();
        Call<List<Commissioner>> call=apiService.getCommissionerDetails(mulbid);
        call.enqueue(new Callback<List<Commissioner>>() {
            @Override
            public void onResponse(Call<List<Commissioner>> call, Response<List<Commissioner>> response) {
                // Skips all view updates once the fragment has no activity.
                if (getActivity() == null) return;
                commissioners=response.body();
                // With a null or empty list the views keep their layout defaults, and only the
                // dialog is hidden.
                if(commissioners!=null && commissioners.size()!=0) {
                    Log.e("msg",commissioners.get(0).getCommName()+"");
                    // A missing or empty photo shows the placeholder directly.
                    if (commissioners.get(0).getPhoto() == null || commissioners.get(0).getPhoto().equals("")){
                        commPhoto.setImageResource(R.drawable.noimage);
                    }else
                    {
                        // Picasso shows loading_image while the photo downloads and noimage if
                        // loading fails.
                        Picasso.with(getActivity()).load(commissioners.get(0).getPhoto()).error(R.drawable.noimage).placeholder(R.drawable.loading_image).into(commPhoto);
                    }
                    commName.setText(commissioners.get(0).getCommName());
                    emailText.setText(commissioners.get(0).getEmail());
                    designationText.setText(commissioners.get(0).getDesignation());
                    faxText.setText(commissioners.get(0).getFax());
                    landlineText.setText(commissioners.get(0).getLandLine());
                    mobileText.setText(commissioners.get(0).getMobile());

                }
                hidepDialog();
            }

            @Override
            public void onFailure(Call<List<Commissioner>> call, Throwable t) {
                // Failure only hides the dialog; no message is shown and the views keep their
                // defaults.
                hidepDialog();
            }
        });
    }


    protected void showpDialog() {
        // The isShowing check prevents a second show call if a load starts while the dialog is
        // already up.
        if (!progressDialog.isShowing())
            progressDialog.show();

    }

    protected void hidepDialog() {
        // Dismissing only when showing lets both callbacks and onDestroyView call this without
        // conflict.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}

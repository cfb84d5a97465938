/*
 * Lists officers with name, designation and mobile number, and lets the user phone one from a call
 * icon. Tapping the icon opens a confirm dialog. Its "Yes" button builds an ACTION_CALL intent for
 * that number and places the call only when CALL_PHONE is already granted. Otherwise it asks for
 * the permission through ActivityCompat, and the hosting activity receives the result in its
 * permission callback. The list is held by reference, so the number used is whatever sits at the
 * row's index when the dialog is answered.
 */
package app.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.ImportantContact;
import vmax.com.dundigal.R;

public class ImportantDetailsAdapter extends RecyclerView.Adapter<ImportantDetailsAdapter.OfficerHolder> {
    private Context context;
    private List<ImportantContact> items;

    public int getItemCount() {
        return this.items.size();
    }

    public ImportantDetailsAdapter(FragmentActivity fragmentActivity, List<ImportantContact> list) {
        this.context = fragmentActivity;
        this.items = list;
    }

    public OfficerHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new OfficerHolder(LayoutInflater.from(this.context).inflate(R.layout.adapter_imp_details_list_layout, viewGroup, false));
    }

    /**
     * position is final so the click and dialog callbacks can read items at that index later. They
     * see the list contents at tap time, not at bind time.
     */
    public void onBindViewHolder(OfficerHolder officerHolder, final int position) {
        officerHolder.nameView.setText(this.items.get(position).getEmpName());
        officerHolder.designationView.setText(this.items.get(position).getDesgDesc());
        officerHolder.mobileView.setText(this.items.get(position).getEmpMobile());
        officerHolder.callButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ImportantDetailsAdapter.this.context);
                builder.setTitle("Call");
                // For a mobile value of "12345", the dialog reads "Do You Want to Call? 12345".
                builder.setMessage("Do You Want to Call? " + ImportantDetailsAdapter.this.items.get(position).getEmpMobile());
                // A non-cancelable dialog ignores the back key and taps outside it, so the user
                // must answer Yes or No.
                builder.setCancelable(false);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // The tel: URI is built from the raw mobile text; for example "12345"
                        // becomes tel:12345. Spaces or other characters in the stored value are
                        // passed through unchanged.
                        intent.setData(Uri.parse("tel:" + ImportantDetailsAdapter.this.items.get(position).getEmpMobile()));
                        // Without the permission, it is requested with request code 435 and no call
                        // is placed, so the user must tap again after granting. The cast requires
                        // the context to be an Activity; here it is the FragmentActivity passed in.
                        if (ContextCompat.checkSelfPermission(ImportantDetailsAdapter.this.context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions((Activity) ImportantDetailsAdapter.this.context, new String[]{Manifest.permission.CALL_PHONE}, 435);
                            return;
                        }
                        // ACTION_CALL starts the call without going through the dialer screen,
                        // which is why the CALL_PHONE check above must pass first.
                        ImportantDetailsAdapter.this.context.startActivity(intent);
                        dialogInterface.dismiss();
                    }
                });
                // "No" only closes the dialog; no intent is built.
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * The call control is an ImageView, not a Button; all four ids come from
     * adapter_imp_details_list_layout.
     */
    public class OfficerHolder extends RecyclerView.ViewHolder {
        ImageView callButton;
        TextView designationView;
        TextView mobileView;
        TextView nameView;

        public OfficerHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.tv_name_display);
            this.designationView = (TextView) view.findViewById(R.id.tv_designation_display);
            this.mobileView = (TextView) view.findViewById(R.id.tv_mobile_display);
            this.callButton = (ImageView) view.findViewById(R.id.officersCall);
        }
    }
}

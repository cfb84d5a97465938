/*
 * Lists staff with name, designation and mobile number, and lets the user call a number from a
 * row. Tapping a row's call icon stores that row's number in the shared selectedMobile field and
 * shows a confirmation dialog. YES starts an ACTION_CALL intent for that number, and NO only
 * closes the dialog. Because the field is shared across the adapter, the YES handler dials
 * whichever number the latest tap stored. Each bind also attaches a top-to-bottom animation to the
 * card.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.EmployeeInfo;

import vmax.com.dundigal.R;

public class StaffDetailsAdapter extends RecyclerView.Adapter<StaffDetailsAdapter.StaffViewHolder> {

    private Context context;
    private List<EmployeeInfo> items;
    /**
     * The number from the last tapped call icon: the icon's click listener writes it, and the
     * dialog's YES handler reads it.
     */
    private String selectedMobile;

    public StaffDetailsAdapter(FragmentActivity activity, List<EmployeeInfo> infoList) {
        this.context = activity;
        this.items = infoList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(StaffViewHolder holder,final int position) {

        holder.nameText.setText(items.get(position).getEmpName());
        holder.designationText.setText(items.get(position).getDesgDesc());
        holder.mobileText.setText(items.get(position).getEmpMobile());

        holder.callIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedMobile = items.get(position).getEmpMobile();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Do You Want to Call? " + selectedMobile);
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // A tel: URI with ACTION_CALL places the call directly instead of opening
                        // the dialer, and it needs the CALL_PHONE permission at run time.
                        intent.setData(Uri.parse("tel:" + selectedMobile));
                        context.startActivity(intent);

                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });

                builder.show();
            }
        });

        // setAnimation attaches the animation so it begins on the card's next draw, rather than
        // starting it at once as startAnimation would.
        holder.getCardLayout().setAnimation(AnimationUtils.loadAnimation(context,R.anim.up_to_down));
    }

    @Override
    public StaffViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.adapter_staff_details_layout, parent, false);
        return new StaffViewHolder(view);
    }

    public class StaffViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText, designationText, mobileText;
        private ImageView callIcon;
        private CardView cardLayout;

        public StaffViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.tv_name_display);
            designationText = (TextView) itemView.findViewById(R.id.tv_designation_display);
            mobileText = (TextView) itemView.findViewById(R.id.tv_mobile_display);
            callIcon = (ImageView) itemView.findViewById(R.id.officersCall);
            cardLayout = (CardView)itemView.findViewById(R.id.layout_main);
        }

        public CardView getCardLayout() {
            return cardLayout;
        }
    }
}

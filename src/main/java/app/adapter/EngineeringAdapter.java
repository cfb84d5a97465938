/*
 * Lists engineering sub-forms by name with a download icon on each row. Tapping the icon sends an
 * ACTION_VIEW intent that asks the system to open the form's URL as a PDF. If no installed app can
 * handle that intent, a short toast reports it instead of letting the exception escape.
 */
package app.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.ApplicationForm;
import vmax.com.dundigal.R;

public class EngineeringAdapter extends RecyclerView.Adapter<EngineeringAdapter.SubFormHolder> {
    private Context context;
    private List<ApplicationForm.EngineeringItem> items;

    public int getItemCount() {
        return this.items.size();
    }

    public EngineeringAdapter(FragmentActivity fragmentActivity, List<ApplicationForm.EngineeringItem> list) {
        this.context = fragmentActivity;
        this.items = list;
    }

    public SubFormHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SubFormHolder(LayoutInflater.from(this.context).inflate(R.layout.sub_form_item, viewGroup, false));
    }

    /**
     * position is captured at bind time. The click reads items.get(position) later, so it uses
     * whatever the list holds at that index when tapped.
     */
    public void onBindViewHolder(SubFormHolder subFormHolder, final int position) {
        // Concatenating with "" turns a null sub-category description into the text "null" rather
        // than throwing.
        subFormHolder.nameView.setText("" + this.items.get(position).getSubCatDesc());
        subFormHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // getFileUrl must return a non-null string here, because Uri.parse rejects null.
                Uri uri = Uri.parse(EngineeringAdapter.this.items.get(position).getFileUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Data and type are set in one call because setType alone clears the Uri and
                // setData alone clears the type. Declaring the PDF MIME type makes the system
                // match apps registered for that type.
                intent.setDataAndType(uri, "application/pdf");
                // The context is the FragmentActivity passed in, so no new-task flag is needed.
                try {
                    // ActivityNotFoundException is the only failure handled; it means no activity
                    // matched the PDF view intent.
                    EngineeringAdapter.this.context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(EngineeringAdapter.this.context, "No app found to open this form", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public class SubFormHolder extends RecyclerView.ViewHolder {
        ImageView downloadButton;
        TextView nameView;

        public SubFormHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.form_name);
            this.downloadButton = (ImageView) view.findViewById(R.id.download_button);
        }
    }
}

/*
 * Lists sanitation application forms by sub-category name. Each row has a download icon that opens
 * the form's file URL as a PDF in any installed app that handles that type. If no app can handle
 * the intent, the ActivityNotFoundException is caught and a short toast is shown instead. The
 * constructor keeps the list by reference.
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

public class SubFormAdapter extends RecyclerView.Adapter<SubFormAdapter.SubFormViewHolder> {

    private Context context;
    private List<ApplicationForm.SanitationItem> items;


    public SubFormAdapter(FragmentActivity activity, List<ApplicationForm.SanitationItem> subItems) {
        this.context = activity;
        this.items = subItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SubFormViewHolder holder,final int position) {

        // Concatenating with an empty string turns the description into a String, so a null value
        // displays as "null".
        holder.nameText.setText("" + items.get(position).getSubCatDesc());
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored URL is parsed as given. setDataAndType then sets the same URI
                // together with the PDF MIME type, because calling setType alone would clear the
                // data.
                Uri uri = Uri.parse(items.get(position).getFileUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                intent.setDataAndType(uri, "application/pdf");
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Reached when no installed activity accepts a PDF view intent for this URI;
                    // the toast replaces the crash startActivity would otherwise cause.
                    Toast.makeText(context, "No app found to open this form", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public SubFormViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.sub_form_item, parent, false);
        return new SubFormViewHolder(view);
    }

    public class SubFormViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView downloadButton;


        public SubFormViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.form_name);
            downloadButton = (ImageView) itemView.findViewById(R.id.download_button);
        }
    }
}

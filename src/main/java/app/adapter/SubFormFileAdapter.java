/*
 * Lists pension application forms by sub-category name, one sub_form_item row each. Tapping the
 * download icon builds a view intent for the item's file URL marked as application/pdf and hands
 * it to the system. If no app can open it, the ActivityNotFoundException is caught and a toast is
 * shown. The constructor keeps the list by reference.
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

public class SubFormFileAdapter extends RecyclerView.Adapter<SubFormFileAdapter.SubFormFileViewHolder> {

    private Context context;
    private List<ApplicationForm.PensionItem> items;


    public SubFormFileAdapter(FragmentActivity activity, List<ApplicationForm.PensionItem> subItems) {
        this.context = activity;
        this.items = subItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SubFormFileViewHolder holder,final int position) {

        // Empty-string concatenation converts the description to a String; a null description is
        // shown as "null".
        holder.nameText.setText("" + items.get(position).getSubCatDesc());
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file URL is parsed without checks. setDataAndType is used so the PDF MIME
                // type is attached without losing the URI, which setType alone would clear.
                Uri uri = Uri.parse(items.get(position).getFileUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                intent.setDataAndType(uri, "application/pdf");
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Catching ActivityNotFoundException means a device without a PDF viewer gets
                    // a toast instead of a crash.
                    Toast.makeText(context, "No app found to open this form", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public SubFormFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.sub_form_item, parent, false);
        return new SubFormFileViewHolder(view);
    }

    public class SubFormFileViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView downloadButton;


        public SubFormFileViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.form_name);
            downloadButton = (ImageView) itemView.findViewById(R.id.download_button);
        }
    }
}

/*
 * Lists revenue application forms by sub-category name in the sub_form_item layout. A download
 * icon on each row sends an ACTION_VIEW intent with the file URL and a PDF MIME type to whichever
 * app handles it. When no such app exists, the ActivityNotFoundException is caught and a toast
 * reports it. The constructor keeps the list by reference.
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

public class SubFormDocAdapter extends RecyclerView.Adapter<SubFormDocAdapter.SubFormDocViewHolder> {

    private Context context;
    private List<ApplicationForm.RevenueItem> items;


    public SubFormDocAdapter(FragmentActivity activity, List<ApplicationForm.RevenueItem> subItems) {
        this.context = activity;
        this.items = subItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SubFormDocViewHolder holder,final int position) {

        // The empty-string concatenation makes the description a String, so a null sub-category
        // shows as the text "null".
        holder.nameText.setText("" + items.get(position).getSubCatDesc());
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is taken unchanged from the item. setDataAndType sets URI and type
                // together, because setType on its own would erase the data set by the
                // constructor.
                Uri uri = Uri.parse(items.get(position).getFileUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                intent.setDataAndType(uri, "application/pdf");
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Shown only when startActivity finds no activity able to open the PDF, so the
                    // tap fails quietly instead of crashing.
                    Toast.makeText(context, "No app found to open this form", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public SubFormDocViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.sub_form_item, parent, false);
        return new SubFormDocViewHolder(view);
    }

    public class SubFormDocViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView downloadButton;


        public SubFormDocViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.form_name);
            downloadButton = (ImageView) itemView.findViewById(R.id.download_button);
        }
    }
}

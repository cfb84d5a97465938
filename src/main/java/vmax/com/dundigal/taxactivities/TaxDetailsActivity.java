/*
 * Shows the bill held in the static taxBill field: owner and door number, today's date, the
 * municipality name and ULB id from preferences, the tax rows in a RecyclerView and their summed
 * total. taxBill must be assigned before this activity starts; if it is null, the layout is
 * inflated but left empty and no toolbar is set up. Once the screen is filled, a background task
 * looks up the bill's ULB id in a bundled CSV. On a match it overwrites the district, locality and
 * ULB name views with columns from that row.
 */
package vmax.com.dundigal.taxactivities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import app.util.PreferenceHelper;
import vmax.com.dundigal.R;

public class TaxDetailsActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance of this screen, and whichever bill was stored last
     * is the one shown.
     */
    public static TaxBill taxBill;
    private TextView ownerNameView, doorNoView, localityView, districtView,
            ulbNameView, dateView, taxDueView;
    private RecyclerView taxDetailsList;
    /**
     * Filled from preferences in onCreate and used only to seed the locality and ULB name views
     * and the toolbar title.
     */
    String municipalityName, ulbId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_details);
        ownerNameView = (TextView)findViewById(R.id.val_owner_name);
        doorNoView = (TextView)findViewById(R.id.val_door_no);
        localityView = (TextView)findViewById(R.id.val_locality);
        districtView = (TextView)findViewById(R.id.val_district);
        ulbNameView = (TextView)findViewById(R.id.val_ulb_name);
        taxDueView = (TextView)findViewById(R.id.val_tax_due);
        dateView = (TextView)findViewById(R.id.val_date);
        taxDetailsList = (RecyclerView) findViewById(R.id.list_tax_details);
        // Everything below, including the toolbar and the CSV lookup, runs only when a bill has
        // been supplied.
        if (taxBill != null) {
            ownerNameView.setText(taxBill.getOwnerName());
            doorNoView.setText(taxBill.getDoorNo());
            ulbNameView.setText("");
            // Produces a two-digit day and month and a four-digit year, separated by hyphens.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String currentDate = sdf.format(new Date());
            dateView.setText(currentDate);
            municipalityName = PreferenceHelper.getInstance(getApplicationContext()).getPref("municipalityName");
            ulbId = PreferenceHelper.getInstance(getApplicationContext()).getPref("ulbId");
            Log.e("shar is:", municipalityName+" "+ulbId);
            localityView.setText(municipalityName);
            // Shows the preference ULB id only until the CSV lookup below succeeds and replaces it
            // with the name column.
            ulbNameView.setText(ulbId);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(municipalityName);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            TaxDetailsAdapter adapter = new TaxDetailsAdapter(this);
            // Sorts the bill's own list, newest demand year first, before the adapter copies it,
            // so the row order matches TaxItem.compareTo.
            Collections.sort(taxBill.getTaxDetails());
            adapter.setListData(taxBill.getTaxDetails());
            taxDetailsList.setLayoutManager(new LinearLayoutManager(this));
            taxDetailsList.setAdapter(adapter);
            double total = 0;
            for (TaxBill.TaxItem item : taxBill.getTaxDetails()) {
                total += item.getTotal();
            }
            // Rounds to two decimals: a total of 1234.567 becomes Math.round(123456.7) = 123457,
            // then 1234.57.
            taxDueView.setText("Total Due - " + Math.round(total * 100) / 100.0);
            // Looks up the district row for this ULB id in the bundled CSV (header line skipped)
            AsyncTask<Object, Object, String[]> getDistrictLocalityName =
                    new AsyncTask<Object, Object, String[]>() {
                @SuppressLint("WrongThread")
                @Override
                protected String[] doInBackground(Object... objects) {
                    // The try-with-resources closes the asset stream whether the loop returns a
                    // match or reading fails.
                    try (InputStream ims = getAssets().open("dist_ids.csv")) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = ims.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        // Decodes the bytes with the platform default charset, then splits the
                        // text into lines on newline.
                        String data = new String(out.toByteArray());
                        String[] lines = data.split("\n");
                        int count = 0;
                        for (String line : lines) {
                            ++count;
                            // The first line is treated as a header and never matched.
                            if(count==1) { continue; }
                            String[] record = line.split(",");
                            // Column index 1 is compared as text with the bill's ULB id, and the
                            // first matching line wins.
                            if (record[1].equals(String.valueOf(taxBill.getUlbId()))) {
                                Log.e("District data", line);
                                return record;
                            }
                        }
                    } catch(IOException ie) {
                        Log.e("Read Error", ie.getMessage());
                    }
                    // Null here means no row matched or the asset could not be read.
                    return null;
                }

                @Override
                public void onPostExecute(String[] record) {
                    // Runs on the UI thread; with no record, the preference values set earlier
                    // stay on screen.
                    if (record == null) {
                        return;
                    }
                    // Column 3 goes to the district view, and column 2 feeds both the locality and
                    // the ULB name views.
                    getDistrictView(TaxDetailsActivity.this).setText(record[3]);
                    getLocalityView(TaxDetailsActivity.this).setText(record[2]);
                    getUlbNameView(TaxDetailsActivity.this).setText(record[2]);
                }
            };
            getDistrictLocalityName.execute();


        }
    }

    /**
     * Used by the anonymous task above to reach this activity's views through
     * TaxDetailsActivity.this.
     */
    static TextView getDistrictView(TaxDetailsActivity ctx) {
        return ctx.districtView;
    }

    static TextView getLocalityView(TaxDetailsActivity ctx) {
        return ctx.localityView;
    }

    static TextView getUlbNameView(TaxDetailsActivity ctx) {
        return ctx.ulbNameView;
    }
    public class TaxDetailsAdapter extends RecyclerView.Adapter<TaxItemViewHolder> {

        private ArrayList<TaxBill.TaxItem> items;
        private LayoutInflater inflater;

        public TaxDetailsAdapter(Context ctx) {
            inflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            items = new ArrayList<>();
        }


        @Override
        public TaxItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.list_item_tax_detail, null);
            TaxItemViewHolder viewHolder = new TaxItemViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(TaxItemViewHolder holder, int position) {
            TaxBill.TaxItem item = items.get(position);
            holder.bind(item);
        }

        /**
         * Appends to the existing rows rather than replacing them, so calling this twice with the
         * same list shows each row twice.
         */
        public void setListData(ArrayList<TaxBill.TaxItem> list) {
            for (TaxBill.TaxItem item : list) {
                this.items.add(item);
            }
            // Tells the RecyclerView to rebind every row after the copy.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
    public class TaxItemViewHolder extends RecyclerView.ViewHolder {
        private TextView penaltyView, totalView, taxView, demandYearView,taxTypeView;
        public TaxItemViewHolder(View itemView) {
            super(itemView);
            penaltyView = (TextView) itemView.findViewById(R.id.val_penalty);
            totalView = (TextView) itemView.findViewById(R.id.val_total);
            taxView = (TextView) itemView.findViewById(R.id.val_tax);
            demandYearView = (TextView) itemView.findViewById(R.id.val_demand_year);
            taxTypeView = (TextView) itemView.findViewById(R.id.val_taxType);

        }
        /**
         * Amounts are turned to text by string concatenation, so 150 shows as "150.0" with no
         * rounding applied.
         */
        public void bind(TaxBill.TaxItem item) {
            penaltyView.setText(item.getPenalty()+"");
            taxView.setText(item.getTaxAmount()+"");
            totalView.setText(item.getTotal()+"");
            demandYearView.setText(item.getDemandYear());
            taxTypeView.setText(item.getTaxTypeName());
        }
    }
}

/*
 * Finds a property's tax arrears from a municipality picked in a spinner and a door number. On
 * creation an AsyncTask reads the bundled dist_ids.csv and splits each data row on commas into
 * districtList. It sorts the rows by their third column and fills the spinner with those names,
 * after a "Select Municipality" prompt. On submit, the spinner position less one indexes
 * districtList, and that row's second column becomes the ULB id. HouseTaxTask then asks the
 * property tax SOAP service for the assessment number of that door, and then for its arrears. A
 * found bill goes to TaxDetailsActivity through its static field, and a failure shows as a
 * Snackbar. The inner and anonymous classes reach the activity's fields through the static getters
 * at the end.
 */
package vmax.com.dundigal.taxactivities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.soap.PropertyTaxSoapService;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import vmax.com.dundigal.R;

public class SearchHouseActivity extends AppCompatActivity {
    private String municipalityName, ulbId;

    private EditText            houseNoEditText;
    private EditText            ownerNameEditText;
    private ImageView           submitButton;
    private ArrayList<String[]> districtList;
    private ProgressDialog      progressDialog;
    private Spinner municipalitySpinner;

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_house);

        municipalityName = PreferenceHelper.getInstance(getApplicationContext()).getPref("municipalityName");
        ulbId = PreferenceHelper.getInstance(getApplicationContext()).getPref("ulbId");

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

        // The back key cannot close this dialog, so it stays until HouseTaxTask's onPostExecute
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        houseNoEditText = findViewById(R.id.et_hno);
        ownerNameEditText = findViewById(R.id.edit_name);
        municipalitySpinner = findViewById(R.id.sp_muni);
        submitButton = (ImageView) findViewById(R.id.img_btn_submit);

        // Filled by the background reader. Its order must match the spinner items after the
        // prompt, because submit turns a spinner position into an index here.
        districtList = new ArrayList<>();

        new AsyncTask<Object, Object, ArrayList<String>>() {
            @SuppressLint("WrongThread")
            @Override
            protected ArrayList<String> doInBackground(Object... params) {
                try (InputStream is = getAssets().open("dist_ids.csv")) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while((len = is.read(buffer)) != -1){
                        bos.write(buffer, 0, len);
                    }
                    // The bytes are decoded with the platform default charset.
                    String byteString = new String(bos.toByteArray());

                    // split drops trailing empty strings, so a final newline adds no empty row.
                    // Each remaining data line needs at least three comma-separated fields for the
                    // sort and the name list below.
                    String[] lineArray = byteString.split("\n");
                    int n = 0;
                    // the first line is the CSV header
                    for (String s : lineArray) {
                        ++n;
                        if (n == 1) continue;
                        // A row with fields a,b,c becomes [a, b, c]. Index 1 is later sent as the
                        // ULB id, and index 2 is the label shown in the spinner.
                        String[] infoArray = s.split(",");
                        getDistrictList(SearchHouseActivity.this).add(infoArray);
                        Log.e("District data", s);
                    }

                    // Names are appended from this sorted list, which keeps the spinner order and
                    // the districtList order in step.
                    Collections.sort(getDistrictList(SearchHouseActivity.this), new Comparator<String[]>() {
                            @Override
                            public int compare(String[] o1, String[] o2) {
                                return o1[2].compareTo(o2[2]);
                            }
                    });

                    ArrayList<String> municipalityNames = new ArrayList<>();
                    // The prompt takes position 0, so each row at index i appears at position i +
                    // 1.
                    municipalityNames.add("Select Municipality");
                    for (String[] row: getDistrictList(SearchHouseActivity.this)){
                        municipalityNames.add(row[2]);
                    }

                    return municipalityNames;

                } catch (IOException e) {
                    // A read failure is logged, and null is returned instead of a list of names.
                    Log.e("Read Error", e.getMessage());
                    return null;
                }
            }

            @Override
            public void onPostExecute(ArrayList<String> municipalityNames) {
                // Runs on the main thread, where the spinner's adapter can be set.
                getMunicipalitySpinner(SearchHouseActivity.this).setAdapter(new ArrayAdapter<>(SearchHouseActivity.this, android.R.layout.simple_spinner_item, municipalityNames));
            }
        }.execute();


        findViewById(R.id.img_btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String houseNumber = houseNoEditText.getText().toString().trim();

                try {
                    String ulb;

                    // Position 0 is the prompt, meaning no municipality has been chosen yet.
                    if(getMunicipalitySpinner(SearchHouseActivity.this).getSelectedItemPosition() == 0){
                        throw new Exception("Please select Municipality");
                    }

                    if (houseNumber.length() == 0) {
                        throw new Exception("Door no required...");
                    }

                    // Example: picking position 3 reads districtList.get(2)[1], the second column
                    // of the third row after sorting.
                    ulb = getDistrictList(SearchHouseActivity.this).get(getMunicipalitySpinner(SearchHouseActivity.this).getSelectedItemPosition() - 1)[1];

                    // The checks run in order: municipality, door number, then network. The
                    // message of the first one that fails becomes the toast.
                    if(!AppUtils.isNetworkAvailable(SearchHouseActivity.this))
                        throw new Exception("Internet required...");

                    // The first argument is a single space, the second the door number, and the
                    // third the ULB id text. The task parses the third with Integer.parseInt, so a
                    // non-numeric column value comes back as an exception.
                    new HouseTaxTask().execute(" ", houseNumber, ulb);
                    Log.e("Ulb Id", ulb);
                }catch (Exception e){
                    Toast.makeText(SearchHouseActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Runs two service calls one after the other, publishing a step name before each so the dialog
     * text follows the current call.
     */
    public class HouseTaxTask extends AsyncTask<String, String, Object> {

        @Override
        protected Object doInBackground(String... args) {
            try {
                publishProgress("Fetching House Owner Details");

                PropertyTaxSoapService soapService = new PropertyTaxSoapService(SearchHouseActivity.this);
                long assessmentNumber = soapService.getAssmntNumberByHouseNo(args[0], args[1], args[2]);

                publishProgress("Fetching Tax Details");
                // The assessment number from the first call feeds this second call. If the first
                // call fails, this call is never made.
                TaxBill taxBill =  soapService.getTaxArrearDetails(assessmentNumber,  Integer.parseInt(args[2]));
                taxBill.setUlbId(Integer.parseInt(args[2]));
                return taxBill;
            } catch (Exception e) {
                // Any failure from parsing or from either call is returned to onPostExecute
                // instead of being thrown.
                return e;
            }
        }

        @Override
        public void onPostExecute(Object result) {
            // Dismissed before branching, so both outcomes close the dialog.
            getProgressDialog(SearchHouseActivity.this).dismiss();


            if(result instanceof Exception) {

                    Exception exception = (Exception) result;

                    // A null or empty message is replaced by "No data available". Any other
                    // message is shown as it is.
                    Snackbar snackbar = exception.getMessage() == null || exception.getMessage().equals("") ?
                            Snackbar.make(findViewById(R.id.img_btn_submit), "No data available", Snackbar.LENGTH_SHORT) :
                            Snackbar.make(findViewById(R.id.img_btn_submit), exception.getMessage(), Snackbar.LENGTH_SHORT);
                    snackbar.show();

            }else{


                TaxBill taxBill = (TaxBill)result;
                Log.e("Result",  taxBill.getOwnerName() + taxBill.getDoorNo() +
                        taxBill.hasArrear());
                // Assigned before startActivity, so TaxDetailsActivity finds the bill when it is
                // created.
                TaxDetailsActivity.taxBill = taxBill;
                Intent intent = new Intent(SearchHouseActivity.this, TaxDetailsActivity.class);

                startActivity(intent);

            }
        }

        @Override
        public void onPreExecute() {
            getProgressDialog(SearchHouseActivity.this).show();
        }

        @Override
        public void onProgressUpdate(String... progress){
            // Replaces the dialog text with the step name published from doInBackground.
            getProgressDialog(SearchHouseActivity.this).setMessage(progress[0]);
        }
    }

    static EditText getHouseNoEditText(SearchHouseActivity activity){
        return activity.houseNoEditText;
    }

    static ArrayList<String[]> getDistrictList(SearchHouseActivity activity){
        return activity.districtList;
    }

    static ProgressDialog getProgressDialog(SearchHouseActivity activity){
        return activity.progressDialog;
    }

    static Spinner getMunicipalitySpinner(SearchHouseActivity activity) {return activity.municipalitySpinner;}
}

/*
 * Looks up a property's tax arrears from an assessment number the user types, then opens the
 * detail screen with the result. The submit handler trims and checks the text, parses all of it as
 * a long and its first four digits as the ULB id, and passes both to AccessmentArrearTask. That
 * task calls the central tax SOAP service off the main thread. It returns either the bill or the
 * caught exception as a single Object. onPostExecute branches on the type: it shows the message
 * for a failure, or stores the bill in TaxDetailsActivity's static field and starts that activity.
 * The progress dialog appears in onPreExecute and is dismissed after either outcome.
 */
package vmax.com.dundigal.taxactivities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.soap.CentralTaxSoapService;
import app.util.PreferenceHelper;
import vmax.com.dundigal.R;

public class SearchAccessmentActivity extends AppCompatActivity {

    private String municipalityName, ulbId;

    private EditText            ptinEditText;
    private ImageView           submitButton;
    private ProgressDialog      progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_accessment);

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

        ptinEditText = findViewById(R.id.et_ptin);
        submitButton = findViewById(R.id.img_btn_submit);
        progressDialog = new ProgressDialog(this);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String assessmentNumberText = ptinEditText.getText().toString().trim();
                // At least five characters are required because the first four digits are read as
                // the ULB id, e.g. 10861234 gives assessmentNumber 10861234 and ulbId 1086.
                if (assessmentNumberText.length() > 4) {
                    try {
                        // Text with any non-digit makes parseLong throw NumberFormatException, and
                        // so does a value beyond the long range. The catch below shows the
                        // exception message as a toast.
                        long assessmentNumber = Long.parseLong(assessmentNumberText);
                        // This local ulbId, taken from the typed number, is what the task
                        // receives, not the ulbId field read from preferences.
                        int ulbId = Integer.parseInt(assessmentNumberText.substring(0, 4));

                        // The values are autoboxed to Long and Integer, which match the (long) and
                        // (int) casts in doInBackground. Any other argument types would make those
                        // casts throw.
                        new AccessmentArrearTask().execute(assessmentNumber, ulbId);
                    } catch (Exception e) {
                        Toast.makeText(SearchAccessmentActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(SearchAccessmentActivity.this, "Enter valid assesment number", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }



    /**
     * The Object result carries either a TaxBill or an Exception, so a failure reaches the UI
     * thread without a separate field.
     */
    private class AccessmentArrearTask extends AsyncTask<Object, String, Object> {

        @Override
        protected Object doInBackground(Object... args) {
            Log.e("Loading contents...", args[0] + "" + args[1]);

            CentralTaxSoapService soapService = new CentralTaxSoapService();
            try{
                TaxBill taxBill = soapService.getTaxArrearDetails((long) args[0], (int) args[1]);
                // The ULB id parsed from the input is attached to the bill, so it travels with the
                // bill to the detail screen.
                taxBill.setUlbId((int)args[1]);
                return  taxBill;
            }catch (Exception e){
                // Returning the exception instead of throwing keeps the worker from failing.
                // onPostExecute then decides how to report it.
                return  e;
            }
        }


        @Override
        protected void onPostExecute(Object result) {
            if(result instanceof  Exception){
                Exception exception = (Exception)result;
                Toast.makeText(SearchAccessmentActivity.this, exception.getMessage(),        Toast.LENGTH_LONG).show();
                Log.e("Soap Response", "" + exception.getMessage());
            }else{
                TaxBill taxBill = (TaxBill)result;
                Log.e("Result",  taxBill.getOwnerName() + taxBill.getDoorNo() +
                        taxBill.hasArrear());

                // The bill is handed over through a static field, not intent extras. It is
                // assigned before startActivity, so it is in place when the new screen is created.
                TaxDetailsActivity.taxBill = taxBill;
                Intent intent = new Intent(SearchAccessmentActivity.this, TaxDetailsActivity.class);
                startActivity(intent);
            }


            // Reached after both branches, so the dialog closes on success and on failure.
            progressDialog.dismiss();
        }



        @Override
        protected void onPreExecute() {

            progressDialog.setMessage("please wait...fetching tax info..");
            progressDialog.show();
        }
    }
}

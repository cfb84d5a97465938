/*
 * Looks up tax arrears from an assessment number typed by the user, through the property tax SOAP
 * service. The submit handler needs more than four characters. It parses the whole text as a long
 * and its first four digits as the ULB id, checks for a network connection, and then starts
 * PtinArrearTask. The task returns either the bill or the caught exception as one Object.
 * onPostExecute maps known server failures to one message, or puts the bill in
 * TaxDetailsActivity's static field and opens that screen. The dialog shown in onPreExecute is
 * dismissed after both outcomes.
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

import app.soap.PropertyTaxSoapService;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import vmax.com.dundigal.R;

/**
 * Same layout and input rules as SearchAccessmentActivity, but queries PropertyTaxSoapService and checks
 * connectivity first.
 */
public class SearchPTINActivity extends AppCompatActivity {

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

                // Trimming keeps surrounding spaces from counting toward the length check or
                // breaking the parse.
                String assessmentNumberText = ptinEditText.getText().toString().trim();
                if (assessmentNumberText.length() > 4) {
                    try {
                        long assessmentNumber = Long.parseLong(assessmentNumberText);
                        // Example: 20451234567 gives assessmentNumber 20451234567, which is past
                        // the int range and so needs a long, and ulbId 2045.
                        int ulbId = Integer.parseInt(assessmentNumberText.substring(0, 4));

                        // The network check comes after parsing, so a malformed number is reported
                        // before a missing connection.
                        if(!AppUtils.isNetworkAvailable(SearchPTINActivity.this))
                            throw new Exception("Internet required...");

                        // Autoboxed to Long and Integer, matching the (long) and (int) casts in
                        // doInBackground.
                        new PtinArrearTask().execute(assessmentNumber, ulbId);
                    } catch (Exception e) {
                        Toast.makeText(SearchPTINActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(SearchPTINActivity.this, "Enter valid assesment number", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }



    private class PtinArrearTask extends AsyncTask<Object, String, Object> {

        @Override
        protected Object doInBackground(Object... args) {
            Log.e("Loading contents...", args[0] + "" + args[1]);

            PropertyTaxSoapService soapService = new PropertyTaxSoapService(SearchPTINActivity.this);
            try{
                TaxBill taxBill = soapService.getTaxArrearDetails((long) args[0], (int) args[1]);
                // The ULB id from the input is attached after the call, so the bill carries it to
                // the detail screen.
                taxBill.setUlbId((int)args[1]);
                return  taxBill;
            }catch (Exception e){
                // The exception is handed back as the result, and onPostExecute turns it into a
                // toast.
                return  e;
            }
        }


        @Override
        protected void onPostExecute(Object result) {
            Exception exception;
            if(result instanceof  Exception){
                exception = (Exception)result;
                // Two known server replies and a missing message become one user message; any other
                // message is shown as is.
                Toast.makeText(SearchPTINActivity.this, exception.getMessage() == null || exception.getMessage().equalsIgnoreCase("404-No Data Found")||
                                exception.getMessage().contains("Server was unable to read request")
                                ?"Invalid Assessment Number/No Data Found":exception.getMessage(),
                        Toast.LENGTH_LONG).show();
                Log.e("Soap Response", "" + exception.getMessage());
            }else{
                TaxBill taxBill = (TaxBill)result;
                Log.e("Result",  taxBill.getOwnerName() + taxBill.getDoorNo() +
                        taxBill.hasArrear());

                // Set before startActivity, so the detail screen reads this bill when it starts.
                TaxDetailsActivity.taxBill = taxBill;
                Intent intent = new Intent(SearchPTINActivity.this, TaxDetailsActivity.class);
                startActivity(intent);
            }


            // Reached from both branches, so the dialog closes whether the lookup worked or not.
            progressDialog.dismiss();
        }



        @Override
        protected void onPreExecute() {

            // The message is set before each show, so every lookup shows the same waiting text.
            progressDialog.setMessage("please wait...fetching tax info..");
            progressDialog.show();
        }
    }
}

/*
 * Runs a tanker booking form. On creation it reads the body id and device number from the fragment
 * arguments, loads the ward list, and loads that ward's streets each time a ward is picked. Date
 * and time come from picker dialogs that fill read-only-style text fields. Pressing the book
 * button copies the field text into member strings, checks them in a fixed order, and only then
 * sends the booking. The server's status text is shown in an alert whose OK button empties the
 * back stack. One shared progress dialog covers all three network calls.
 */
package vmax.com.dundigal.subfragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import app.model.Street;
import app.model.TankerResponse;
import app.model.WardInfo;

import app.util.SnackBarUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import network.RetrofitClient;

import vmax.com.dundigal.R;
import vmax.com.dundigal.retrofit_service.ApiInterface;

public class TankerBookingFragment extends Fragment implements View.OnClickListener {
    /**
     * Raw server list. The parallel name and id lists below are what the spinners and listeners
     * actually use.
     */
    private List<WardInfo> wards;
    private List<String> wardNames = new ArrayList<>();
    /**
     * Kept index-aligned with wardNames: position i in the spinner maps to wardIds.get(i).
     */
    private List<String> wardIds = new ArrayList<>();
    private List<Street> streets;
    private List<String> streetNames = new ArrayList<>();
    /**
     * Index-aligned with streetNames, in the same way as the ward lists.
     */
    private List<String> streetIds = new ArrayList<>();
    private Button bookButton;
    private EditText nameField, mobileField, addressField, timeField, dateField;
    private Spinner wardSpinner, streetSpinner;

    /**
     * Picker start values, taken from the clock in onCreateView. Only hour and minute are later
     * overwritten by a chosen time.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private String mulbId;
    private String imeiNumber;
    private ProgressDialog progressDialog;
    private ApiInterface apiService;
    /**
     * Filled by submitForm and the spinner listeners, then read by validateForm and bookTanker.
     * The form values are therefore only current straight after submitForm runs.
     */
    private String name, mobile, address, wardId, streetId, date, time;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_tanker_booking_layout, container, false);
        // Resizes the whole activity window when the keyboard opens, so the lower fields can still
        // be reached.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DATE);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        apiService = RetrofitClient.getClient().create(ApiInterface.class);
        // The fragment must be created with an arguments bundle; without one, getArguments()
        // returns null and this line throws.
        mulbId=getArguments().getString("mulbid");
        imeiNumber=getArguments().getString("imeinumber");
        Log.e("msg", ""+imeiNumber);
        nameField = (EditText) view.findViewById(R.id.et_name);
        mobileField = (EditText) view.findViewById(R.id.et_mobileNumber);
        addressField = (EditText) view.findViewById(R.id.et_address);
        dateField = (EditText) view.findViewById(R.id.et_date);
        timeField = (EditText) view.findViewById(R.id.et_time);
        streetSpinner = (Spinner) view.findViewById(R.id.sp_street);
        wardSpinner = (Spinner) view.findViewById(R.id.sp_division);
        bookButton = (Button) view.findViewById(R.id.btn_booktanker);
        bookButton.setOnClickListener(this);

        // Fires asynchronously. The ward listener below is attached before any response can
        // arrive, so the first adapter it installs still reaches loadStreets.
        loadWards();
        wardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting a new ward adapter normally selects item 0, which lands here and
                // triggers the first street load without any tap.
                wardId = wardIds.get(position);
                loadStreets(wardId);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        streetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // This is the only place streetId is set. Submitting therefore sends whichever
                // street the spinner last reported.
                streetId = streetIds.get(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        dateField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on every touch event, not only on release, so the keyboard closes before
                // the picker opens.
                hideKeyboardFrom(getActivity(),v);
                if(event.getAction() == MotionEvent.ACTION_UP){
                    showDatePicker();
                }
                // Returning false leaves the event to the EditText, so its normal focus and touch
                // handling still happen.
                return false;
            }
        });

        timeField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    showTimePicker();
                }
                return false;
            }
        });
        return view;
    }
    private void loadStreets(String divisionId) {
        showpDialog();
        // The call takes both the body id and the chosen ward, so each ward selection issues a
        // fresh request.
        Call<List<Street>> call = apiService.getComplaintCategoryStreetList(mulbId, divisionId);
        call.enqueue(new Callback<List<Street>>() {
            @Override
            public void onResponse(Call<List<Street>> call, Response<List<Street>> response) {
                // The fragment may have been detached while the request was pending. Without an
                // activity, the Toast and the adapter cannot be built.
                if (getActivity() == null) return;
                streets = response.body();
                if (streets == null) {
                    hidepDialog();
                    Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clears the old street entries before refilling, so a ward change leaves no
                // streets from the previous ward.
                streetIds.clear();
                streetNames.clear();
                for (int i=0;i<streets.size();i++){
                    streetIds.add(streets.get(i).getStreetId());
                    streetNames.add(streets.get(i).getStreetDesc());
                }
                // A fresh adapter per response. Its first entry becomes the selection and updates
                // streetId through the listener.
                streetSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, streetNames));
                hidepDialog();
            }
            @Override
            public void onFailure(Call<List<Street>> call, Throwable t) {
                hidepDialog();
                // The dialog is hidden before the detach check, so it does not stay up when the
                // fragment has gone.
                if (getActivity() == null) return;
                Log.d("", "the cause of crash " + t.getMessage());
                Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void loadWards() {
        showpDialog();
        Call<List<WardInfo>> call = apiService.getComplaintCategoryWardList(mulbId);
        call.enqueue(new Callback<List<WardInfo>>() {
            @Override
            public void onResponse(Call<List<WardInfo>> call, Response<List<WardInfo>> response) {
                // Same detach guard as in loadStreets, for the same reason.
                if (getActivity() == null) return;
                wards = response.body();
                if (wards == null) {
                    hidepDialog();
                    Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
                    return;
                }
                wardNames.clear();
                wardIds.clear();
                for (int i=0;i<wards.size();i++){
                    Log.e("msg", ""+wards.get(i).getWardDesc());
                    wardIds.add(wards.get(i).getWardId());
                    wardNames.add(wards.get(i).getWardDesc());
                }
                // Installing this adapter is what starts the ward-to-street chain described at the
                // listener above.
                wardSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, wardNames));
                hidepDialog();
            }
            @Override
            public void onFailure(Call<List<WardInfo>> call, Throwable t) {
                hidepDialog();
                if (getActivity() == null) return;
                Log.d("", "the cause of crash " + t.getMessage());
                Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * The isShowing guard lets overlapping loads call this more than once without error.
     */
    protected void showpDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    protected void hidepDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the dialog together with the view, so a load still in flight does not leave it
        // attached to a window that is going away.
        hidepDialog();
    }
    /**
     * Static and needs only a context and a view, so any code holding those can call it.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    @Override
    public void onClick(View v) {
        // The book button is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.btn_booktanker:
                submitForm();
                break;
        }
    }
    private void submitForm() {
        // Each value is trimmed, so text made only of spaces counts as empty during validation.
        name = nameField.getText().toString().trim();
        mobile = mobileField.getText().toString().trim();
        address = addressField.getText().toString().trim();
        time = timeField.getText().toString().trim();
        date = dateField.getText().toString().trim();
        if (validateForm()) {
            bookTanker();
        }
    }
    private void bookTanker() {
        showpDialog();
        // wardId and streetId come from the spinner listeners, not from this submit. Every other
        // value was captured in submitForm just before this call.
        Call<TankerResponse> call = apiService.getTankerResponseData(name, mobile, address, wardId, streetId,
                date, time, mulbId, imeiNumber);
        call.enqueue(new Callback<TankerResponse>() {
            @Override
            public void onResponse(Call<TankerResponse> call, Response<TankerResponse> response) {
                if (getActivity() == null) return;
                TankerResponse tankerResponse = response.body();
                if (tankerResponse == null) {
                    hidepDialog();
                    Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The server's status text is shown whatever it says; only a missing body is
                // treated as an error.
                showAlert(tankerResponse.getStatusDesc());
                hidepDialog();
            }
            @Override
            public void onFailure(Call<TankerResponse> call, Throwable t) {
                hidepDialog();
                if (getActivity() == null) return;
                Log.d("", "the cause of crash " + t.getMessage());
                Toast.makeText(getActivity(), "error user", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void showDatePicker() {
        DatePickerDialog datePickerDialog=new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months start at 0, so +1 is added. Picking day 7 with monthOfYear 0
                // writes "7-1-" followed by the year.
                dateField.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
            }},year, month, day);
        datePickerDialog.show();

    }
    private void showTimePicker() {
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                // Stores the choice so the next picker opens at the last selected time.
                hour = hourOfDay;
                minute = minuteOfHour;
                updateTimeField(hour, minute);
            }
        },  hour, minute, false);
        timePickerDialog.show();
    }
    private boolean isValidMobile(String phone) {
        boolean check = false;
        // Pattern.matches needs the whole string to match, so only input made entirely of letters
        // is rejected here.
        if(!Pattern.matches("[a-zA-Z]+", phone)) {
            // Accepts only numbers whose first character is 6, 7, 8 or 9.
            if( (phone.startsWith("9") || phone.startsWith("8") || phone.startsWith("7") || phone.startsWith("6") ) ) {
                // Needs exactly ten characters: "9876543210" passes, while "987654321" fails.
                if(phone.length() == 10 && phone.length() >= 10) {
                    check = true;
                } else {
                    check = false;
                }
            } else {
                check = false;
            }
        } else {
            check = false;
        }
        return check;
    }
    private void updateTimeField(int hourOfDay, int minuteOfHour) {
        // Converts 24-hour picker values to 12-hour text: 0 gives 12 AM, 9 gives 9 AM, 12 gives 12
        // PM, and 14 with minute 5 gives "2:05 PM".
        String amOrpm = "PM";
        if (hourOfDay > 12) {
            hourOfDay -= 12;
        } else if (hourOfDay == 0) {
            hourOfDay += 12;
            amOrpm = "AM";
        } else if (hourOfDay == 12) {
            amOrpm = "PM";
        } else {
            amOrpm = "AM";
        }
        // Minutes below ten get a leading zero, so minute 5 shows as "05".
        timeField.setText(hourOfDay + ":" + (minuteOfHour < 10 ? "0" : "") + minuteOfHour+" "+amOrpm);
    }
    /**
     * Checks fields top to bottom and stops at the first failure. Each failure either marks the
     * EditText and focuses it, or shows a snackbar for spinners and picker fields.
     */
    private boolean validateForm() {
        if (TextUtils.isEmpty(name)) {
            nameField.setError("Please Enter name");
            nameField.requestFocus();
            return false;
        }
        else if (TextUtils.isEmpty(mobile)) {
            mobileField.setError("Please Enter mobile ");
            mobileField.requestFocus();
            return false;
        } else if (!isValidMobile(mobileField.getText().toString().trim())) {
            mobileField.setError("Please enter valid mobile number ");
            mobileField.requestFocus();
            return false;
        }else if (wardSpinner.getSelectedItem() == null || wardSpinner.getSelectedItem().toString().equals("Select Ward")) {
            SnackBarUtil.showSnackBar(wardSpinner,"Please Select Ward");
            return false;
        }else if (streetSpinner.getSelectedItem() == null || streetSpinner.getSelectedItem().toString().equals("Select Street")) {
            SnackBarUtil.showSnackBar(streetSpinner,"Please Select Street");
            return false;
        }else if (TextUtils.isEmpty(address)) {
            addressField.setError("Please Enter Address ");
            addressField.requestFocus();
            return false;
        }
        else if (TextUtils.isEmpty(date)) {
            SnackBarUtil.showSnackBar(dateField,"Please Select Date");
            return false;
        }
        else if (TextUtils.isEmpty(time)) {
            SnackBarUtil.showSnackBar(timeField,"Please Select Time");
            return false;
        }

        else {
            // Runs only when every check passes, removing error marks left by earlier failed
            // attempts.
            nameField.setError(null);
            addressField.setError(null);
            mobileField.setError(null);
        }
        return true;
    }
    private void showAlert(String msg){
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("ALert!");
        alert.setMessage(msg);
        // Not cancelable, so the user can only leave through OK, which runs the back stack
        // clearing below.
        alert.setCancelable(false);
        alert.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Pop every entry off the back stack
                        FragmentManager manager = getActivity().getSupportFragmentManager();
                        // popBackStack only enqueues a pop, so the count does not drop inside the
                        // loop. One pop is queued for each entry present when the loop starts.
                        for(int a=0;a<manager.getBackStackEntryCount();a++){
                            manager.popBackStack();
                        }
                    }
                });
        AlertDialog dialog = alert.create();
        dialog.show();
    }
}

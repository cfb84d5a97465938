/*
 * Reads the municipality id, sub-category id, title and description from the launching intent,
 * then fetches the wards; choosing a ward fetches that ward's streets, and the chosen ids are kept
 * in fields for the upload. Spinner positions map to ids through parallel name and id lists that
 * are refilled on each response. Submit hides the keyboard, validates, checks connectivity and
 * sends each field as a text/plain multipart part, together with the saved coordinates, the user
 * id and the photo bytes when one was picked.
 */
package vmax.com.dundigal.subfragments;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.model.ComplaintUploadResponse;
import app.model.Street;
import app.model.WardInfo;
import app.util.PreferenceHelper;

import network.RetrofitClient;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vmax.com.dundigal.R;
import vmax.com.dundigal.activities.ComplaintStatusShowActivity;
import vmax.com.dundigal.baseClasses.BaseActivity;
import vmax.com.dundigal.retrofit_service.ApiInterface;

/**
 * Grievance form for one complaint sub-category: person, house, ward, street, mobile, description
 * and an optional gallery photo, sent with insert_grv.php. On success the confirmation screen is
 * shown with the server's status text.
 */
public class RegisterComplaintActivity extends BaseActivity {
    /**
     * Request code that lets onActivityResult recognise the gallery result.
     */
    private static final int PICK_PHOTO = 1;
    /**
     * wardNames and wardIds are parallel lists: spinner row i maps to wardIds.get(i), and both are
     * cleared and refilled together on each ward response.
     */
    private List<String> wardNames = new ArrayList<>();
    private List<String> wardIds = new ArrayList<>();
    /**
     * Street names and ids follow the same parallel-index rule as the ward lists.
     */
    private List<String> streetNames = new ArrayList<>();
    private List<String> streetIds = new ArrayList<>();
    private EditText nameField, houseNoField, addressField, mobileField, descriptionField;
    private Spinner wardSpinner, streetSpinner;
    private ImageView photoView;
    private ApiInterface apiService;
    /**
     * wardId and streetId track the spinners and stay null until the first selection; validateForm
     * treats null the same as the "0" placeholder.
     */
    private String mulbId, subCatId, wardId, streetId;
    /**
     * Bytes of the picked photo; null while no photo is picked, and then no image part is sent.
     */
    private byte[] photoBytes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_complaint);
        // mulbid scopes the ward lookup, the street lookup and the upload; sub_cat_id is the
        // complaint category sent with the form.
        mulbId = getIntent().getStringExtra("mulbid");
        subCatId = getIntent().getStringExtra("sub_cat_id");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("mname"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow only finishes this screen, returning to the previous one without a result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.tv_sub_cat_desc)).setText(getIntent().getStringExtra("sub_cat_desc"));
        nameField = (EditText) findViewById(R.id.et_name);
        houseNoField = (EditText) findViewById(R.id.et_house_no);
        addressField = (EditText) findViewById(R.id.et_address);
        mobileField = (EditText) findViewById(R.id.et_mobile);
        descriptionField = (EditText) findViewById(R.id.et_description);
        wardSpinner = (Spinner) findViewById(R.id.sp_ward);
        streetSpinner = (Spinner) findViewById(R.id.sp_street);
        photoView = (ImageView) findViewById(R.id.iv_photo);
        apiService = RetrofitClient.getClient().create(ApiInterface.class);

        // The request is made before the listeners are attached, but its callback is posted to the
        // main thread and runs after onCreate returns, so the listeners are in place by the time
        // the adapter is set.
        loadWards();
        wardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes wardIds because the adapter was built from wardNames in the
                // same order.
                wardId = wardIds.get(position);
                loadStreets(wardId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        streetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // streetId changes only through this listener, so after a ward change it keeps the
                // previous street's id until the new street list reports a selection.
                streetId = streetIds.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ((Button) findViewById(R.id.btn_pick_photo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external images collection opens a gallery picker, and the
                // chosen image comes back through onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_PHOTO);
            }
        });
        ((Button) findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Validation runs first, so an invalid form never reaches the connectivity check
                // or the network.
                if (validateForm()) {
                    if (isNetworkAvailable()) {
                        uploadComplaint();
                    } else {
                        // isNetworkAvailable has already shown its own toast, so an offline user
                        // sees two messages.
                        showToastMessage("Please connect internet.....");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, leaves any earlier photo in place.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The stream is copied in 8 KB chunks until read returns -1; a 3 MB image takes
                // about 384 reads.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                // The whole image is held in memory and sent as it is, without resizing or
                // compression.
                photoBytes = out.toByteArray();
                // decodeByteArray returns null for data it cannot decode, which clears the preview
                // while the bytes are still kept for upload.
                photoView.setImageBitmap(BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length));
            } catch (IOException e) {
                showToastMessage("Unable to read photo");
            }
        }
    }

    private void loadWards() {
        // The dialog cannot be cancelled and stays up until a callback dismisses it, blocking
        // input while the wards load.
        showDialog();
        apiService.getComplaintCategoryWardList(mulbId).enqueue(new Callback<List<WardInfo>>() {
            @Override
            public void onResponse(Call<List<WardInfo>> call, Response<List<WardInfo>> response) {
                List<WardInfo> wards = response.body();
                // Both lists are rebuilt from scratch, so a repeated load does not append
                // duplicates.
                wardNames.clear();
                wardIds.clear();
                for (int i = 0; i < wards.size(); i++) {
                    wardIds.add(wards.get(i).getWardId());
                    wardNames.add(wards.get(i).getWardDesc());
                }
                // Setting the adapter selects the first row, which fires the ward listener and so
                // starts the first street load.
                wardSpinner.setAdapter(new ArrayAdapter<String>(RegisterComplaintActivity.this, android.R.layout.simple_spinner_dropdown_item, wardNames));
                dismissDialog();
            }

            @Override
            public void onFailure(Call<List<WardInfo>> call, Throwable t) {
                dismissDialog();
                // Failures are logged with an empty tag and shown as a generic toast; the ward
                // spinner keeps its previous items.
                Log.d("", "the cause of crash " + t.getMessage());
                showToastMessage("error user");
            }
        });
    }

    private void loadStreets(String wardId) {
        showDialog();
        // Streets are fetched per municipality and ward. Overlapping requests from quick ward
        // changes each refill the lists when they arrive, so the last response to arrive wins, and
        // because showDialog reuses one dialog, the first response dismisses it.
        apiService.getComplaintCategoryStreetList(mulbId, wardId).enqueue(new Callback<List<Street>>() {
            @Override
            public void onResponse(Call<List<Street>> call, Response<List<Street>> response) {
                List<Street> streets = response.body();
                streetIds.clear();
                streetNames.clear();
                for (int i = 0; i < streets.size(); i++) {
                    streetIds.add(streets.get(i).getStreetId());
                    streetNames.add(streets.get(i).getStreetDesc());
                }
                // A new adapter resets the street selection to its first row.
                streetSpinner.setAdapter(new ArrayAdapter<String>(RegisterComplaintActivity.this, android.R.layout.simple_spinner_dropdown_item, streetNames));
                dismissDialog();
            }

            @Override
            public void onFailure(Call<List<Street>> call, Throwable t) {
                dismissDialog();
                Log.d("", "the cause of crash " + t.getMessage());
                showToastMessage("error user");
            }
        });
    }

    /**
     * Checks the fields in form order and stops at the first failure, which gets a toast and the
     * focus. The "Select Ward" / "Select Street" rows carry the id "0".
     */
    private boolean validateForm() {
        // text() trims, so a field holding only spaces counts as empty.
        if (TextUtils.isEmpty(text(nameField))) {
            showToastMessage("Please Enter Name");
            nameField.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(text(houseNoField))) {
            showToastMessage("Please Enter House Number");
            houseNoField.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(text(addressField))) {
            showToastMessage("Please Enter Address");
            addressField.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(wardId) || wardId.equals("0")) {
            showToastMessage("Please Select Ward");
            return false;
        } else if (TextUtils.isEmpty(streetId) || streetId.equals("0")) {
            showToastMessage("Please Select Street");
            return false;
        } else if (TextUtils.isEmpty(text(mobileField))) {
            showToastMessage("Please Enter Mobile Number");
            mobileField.requestFocus();
            return false;
        } else if (!text(mobileField).matches("^[6789]\\d{9}$")) {
            showToastMessage("Please Enter valid mobile number");
            mobileField.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(text(descriptionField))) {
            showToastMessage("Please Enter Description");
            descriptionField.requestFocus();
            return false;
        }
        return true;
    }

    private void uploadComplaint() {
        showDialog();
        // The coordinates come from the app settings store under latitude and longitude; if they
        // were never saved, they are sent as empty strings.
        PreferenceHelper prefs = PreferenceHelper.getInstance(this);
        // No image part is sent when no photo was picked; Retrofit skips a null part.
        MultipartBody.Part image = null;
        if (photoBytes != null) {
            image = MultipartBody.Part.createFormData("image", "complaint.jpg",
                    RequestBody.create(MediaType.parse("image/*"), photoBytes));
        }
        // Each text value becomes its own text/plain part; the user id is read from the login
        // store under USER_ID and is sent as "" when it is not stored.
        apiService.uploadComplaintData(part(mulbId), part(subCatId), part(text(nameField)), part(text(houseNoField)),
                part(text(addressField)), part(wardId), part(streetId), part(text(mobileField)),
                part(text(descriptionField)), part(getPreferLogin("USER_ID")), part(prefs.getPref("latitude")),
                part(prefs.getPref("longitude")), part(subCatId), image).enqueue(new Callback<ComplaintUploadResponse>() {
            @Override
            public void onResponse(Call<ComplaintUploadResponse> call, Response<ComplaintUploadResponse> response) {
                // Dismissed first so that every branch below leaves the dialog closed.
                dismissDialog();
                ComplaintUploadResponse uploadResponse = response.body();
                // Success means the status code string "200"; calling equals on the literal also
                // copes with a null code.
                if (uploadResponse != null && "200".equals(uploadResponse.getStatusCode())) {
                    Intent intent = new Intent(RegisterComplaintActivity.this, ComplaintStatusShowActivity.class);
                    intent.putExtra("statusdesc", uploadResponse.getStatusDesc());
                    startActivity(intent);
                    // finish removes the form from the back stack, so Back from the confirmation
                    // screen does not return to the filled-in form.
                    finish();
                } else if (uploadResponse != null) {
                    // The server message is preferred, with status_desc as the fallback; the "" +
                    // turns a null into the text "null".
                    showToastMessage("" + (uploadResponse.getMessage() != null ? uploadResponse.getMessage() : uploadResponse.getStatusDesc()));
                } else {
                    // When there is no parsed body, as with an HTTP error status, the HTTP reason
                    // phrase is shown instead.
                    showToastMessage(response.message());
                }
            }

            @Override
            public void onFailure(Call<ComplaintUploadResponse> call, Throwable t) {
                dismissDialog();
                Log.d("", "the cause of crash " + t.getMessage());
                showToastMessage("error user");
            }
        });
    }

    private String text(EditText field) {
        // Returns trimmed text, so leading and trailing spaces are neither validated nor uploaded.
        return field.getText().toString().trim();
    }

    private RequestBody part(String value) {
        // Wraps one string as a text/plain request body, one for each multipart field.
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }
}

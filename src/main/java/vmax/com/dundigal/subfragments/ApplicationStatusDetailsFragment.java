/*
 * Shows one application's details, passed in by the previous screen through the arguments bundle,
 * and hides the detail layout when no name was supplied.
 */
package vmax.com.dundigal.subfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import vmax.com.dundigal.R;

public class ApplicationStatusDetailsFragment extends Fragment {

    private TextView tv_name_display,tv_number_display,tv_ward_display,tv_subject_display,tv_date_display,
                     text_expected_date, tv_cstatus_display;
    private String name,mNo,ward_id,subject,date,ctime,status_desc;
    private LinearLayout layout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_application_status_details_layout, container, false);


        tv_name_display = (TextView) rootView.findViewById(R.id.tv_name_display);
        tv_number_display = (TextView) rootView.findViewById(R.id.tv_number_display);
        tv_ward_display = (TextView) rootView.findViewById(R.id.tv_ward_display);
        tv_subject_display = (TextView) rootView.findViewById(R.id.tv_subject_display);
        tv_date_display = (TextView) rootView.findViewById(R.id.tv_date_display);
        text_expected_date = (TextView) rootView.findViewById(R.id.text_expected_date);
        tv_cstatus_display = (TextView) rootView.findViewById(R.id.tv_cstatus_display);
        layout = (LinearLayout) rootView.findViewById(R.id.layout_display);

        // Arguments must be set before the view is created. These keys match the ones
        // CitizenApplicationStatusFragment puts into the bundle.
        name = getArguments().getString("name");
        mNo = getArguments().getString("mNo");
        ward_id = getArguments().getString("ward_id");
        subject = getArguments().getString("subject");
        date = getArguments().getString("date");
        ctime = getArguments().getString("ctime");
        status_desc = getArguments().getString("status_desc");

            // Only name decides whether there is data; when it is missing, the layout goes GONE
            // and a toast appears.
            if(name==null) {
                layout.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "No Data Available", Toast.LENGTH_SHORT).show();
            }
            else {
                layout.setVisibility(View.VISIBLE);
                // Concatenating with an empty string turns each value into text, so a null field
                // other than name is shown as the word null.
                tv_name_display.setText("" + name);
                tv_number_display.setText("" + mNo);
                tv_ward_display.setText("" + ward_id);
                tv_subject_display.setText("" + subject);
                tv_date_display.setText("" + date);
                text_expected_date.setText("" + ctime);
                tv_cstatus_display.setText("" + status_desc);
            }


        return rootView;
    }
}

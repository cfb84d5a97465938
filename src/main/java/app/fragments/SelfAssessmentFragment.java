/*
 * Presents five image tiles that all launch SelfAssessmentActivity. Each tile puts its own "tax"
 * string extra on the launch Intent, "1" through "5"; apart from that, the five handlers are
 * identical. All views are looked up from rootView inside onCreateView, and listeners are attached
 * there too. Nothing is loaded, and no result comes back from the launched activity.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import vmax.com.dundigal.R;
import vmax.com.dundigal.taxactivities.SelfAssessmentActivity;

public class SelfAssessmentFragment extends Fragment {
    /**
     * These are kept as fields, but each is used only inside onCreateView to attach its click
     * listener.
     */
    private ImageView selfAssessmentImage, uniqueReferenceImage, floorTaxImage, pptImage, videoImage;
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_self_assessment, container, false);
        selfAssessmentImage = (ImageView)rootView.findViewById(R.id.iv_tax_self_assessment);

        selfAssessmentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This tile maps to code "1". The others follow the same pattern:
                // uniqueReferenceImage sends "2", floorTaxImage "3", pptImage "4" and videoImage
                // "5". Changing a code here changes what SelfAssessmentActivity receives under the
                // "tax" key.
                Intent intent = new Intent(getActivity(), SelfAssessmentActivity.class);
                intent.putExtra("tax","1");
                startActivity(intent);

            }
        });

        uniqueReferenceImage = (ImageView)rootView.findViewById(R.id.iv_unique_reference_number_tax);
        uniqueReferenceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), SelfAssessmentActivity.class);
                intent.putExtra("tax","2");

                startActivity(intent);

            }
        });
        floorTaxImage = (ImageView)rootView.findViewById(R.id.iv_tax_floor);
        floorTaxImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), SelfAssessmentActivity.class);
                intent.putExtra("tax","3");
                startActivity(intent);

            }
        });
        pptImage = (ImageView)rootView.findViewById(R.id.iv_assessment_ppt);
        pptImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), SelfAssessmentActivity.class);
                intent.putExtra("tax","4");
                startActivity(intent);

            }
        });

        // videoImage is the last tile and carries code "5". Each tile needs both its own layout id
        // and its own code.
        videoImage = (ImageView)rootView.findViewById(R.id.iv_assessment_video);
        videoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), SelfAssessmentActivity.class);
                intent.putExtra("tax","5");
                startActivity(intent);

            }
        });
        // The same inflated view whose tiles were wired above is returned, so the listeners sit on
        // what the user sees.
        return rootView;
    }
}

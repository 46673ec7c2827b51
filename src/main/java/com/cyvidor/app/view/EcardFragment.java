/*
 * Renders one face of the e-card: the card type from the stored employee data picks a front/back
 * pair of background images and a text colour, and the is_front argument picks which image shows
 * and whether any text is visible. Arguments are set only by the two start factories and are read
 * back in onCreateView. When the dependent JSON argument is present, the front face shows that
 * dependent's name, staff number and identity number, while company and policy still come from the
 * employee. Card types 6 to 8 use a different text layout, and type 8 with a dependent shows both
 * the employee's and the member's names.
 */
package com.cyvidor.app.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.data.DataDependents_v2;

public class EcardFragment extends Fragment {
    private static final String IS_FRONT_CARD = "is_front";
    private static final String JSON_DEPENDENT_DATA = "data";

    /**
     * Set in onCreateView from whether the dependent JSON argument exists, and read only later in
     * that same call.
     */
    private boolean isDependentData = false;

    /**
     * Builds a face with no dependent data; EcardActivity uses it for the back page, and for the
     * front when no JSON was passed.
     */
    public static EcardFragment start(boolean isFront) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_FRONT_CARD, isFront);
        EcardFragment fragment = new EcardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The json is stored unparsed; DataDependents_v2.fromJson parses it only when the view is
     * created.
     */
    public static EcardFragment start(boolean isFront, String json) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_FRONT_CARD, isFront);
        bundle.putString(JSON_DEPENDENT_DATA, json);
        EcardFragment fragment = new EcardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ecard, container, false);

        TextView fullnameTV = (TextView) view.findViewById(R.id.fullname);
        TextView companyTV = (TextView) view.findViewById(R.id.companyName);
        TextView policyNo = (TextView) view.findViewById(R.id.policyNo);
        TextView icNoTv = (TextView) view.findViewById(R.id.empIC);
        TextView empNo = (TextView) view.findViewById(R.id.empNumber);

        // Set text font
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/TrebuchetMS.ttf");
        fullnameTV.setTypeface(typeface);
        companyTV.setTypeface(typeface);
        policyNo.setTypeface(typeface);
        icNoTv.setTypeface(typeface);
        empNo.setTypeface(typeface);
        // Set text color
        int colorCode = ContextCompat.getColor(getActivity(), R.color.white);


        //Card background
        ImageView imageView = (ImageView) view.findViewById(R.id.card_background);
        LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.information_layout);


        // Both start factories always put is_front, so all card setup happens here; a fragment
        // created any other way returns the bare inflated layout.
        if (getArguments().containsKey(IS_FRONT_CARD)) {
            boolean isFront = getArguments().getBoolean(IS_FRONT_CARD);
            // Each type maps to a pair indexed as [front, back]. Types 1 to 4 and any unknown
            // value keep the white text colour, and an unknown value, such as 0 or 9, falls back
            // to the same pair as type 4.
            int type = DataManager.getInstance(getActivity()).getEmployeeData().getECardType();
            int[] curDrawable;

            if (type == 1) {
                curDrawable = new int[]{R.drawable.e_card_f, R.drawable.e_card_b};
            } else if (type == 2) {
                curDrawable = new int[]{R.drawable.ecard_r, R.drawable.ecard_b};
            } else if (type == 3) {
                curDrawable = new int[]{R.drawable.ecard_gold_f, R.drawable.ecard_gold_b};
            } else if (type == 4) {
                curDrawable = new int[]{R.drawable.ecard_micare_f, R.drawable.ecard_micare_b};
            } else if (type == 5) {
                curDrawable = new int[]{R.drawable.ecard_axa_f, R.drawable.ecard_axa_b};
                colorCode = ContextCompat.getColor(getActivity(), R.color.blueAxaText);
            } else if (type == 6) {
                curDrawable = new int[]{R.drawable.ecard_shell_blue_front, R.drawable.ecard_shell_blue_back};
                colorCode = ContextCompat.getColor(getActivity(), R.color.black);
                // Moves the text block to 40 from the left and 120 from the bottom; setPadding
                // takes raw pixels, so the on-screen offset changes with screen density.
                infoLayout.setPadding(40, 0, 0, 120);
            } else if (type == 7) {
                curDrawable = new int[]{R.drawable.ecard_shell_gold_front, R.drawable.ecard_shell_gold_back};
                colorCode = ContextCompat.getColor(getActivity(), R.color.black);
                infoLayout.setPadding(40, 0, 0, 120);
            } else if (type == 8) {
                curDrawable = new int[]{R.drawable.hlb_f, R.drawable.hlb_b};
                colorCode = ContextCompat.getColor(getActivity(), R.color.black);
                infoLayout.setPadding(40, 0, 0, 120);
            } else {
                curDrawable = new int[]{R.drawable.ecard_micare_f, R.drawable.ecard_micare_b};
            }

            fullnameTV.setTextColor(colorCode);
            companyTV.setTextColor(colorCode);
            policyNo.setTextColor(colorCode);
            icNoTv.setTextColor(colorCode);
            empNo.setTextColor(colorCode);


            // curDrawable[0] is the front image and curDrawable[1] the back; for example, type 3
            // with isFront false shows ecard_gold_b.
            imageView.setImageDrawable(
                    isFront ? ContextCompat.getDrawable(getActivity(), curDrawable[0]) : ContextCompat.getDrawable(getActivity(), curDrawable[1]));
            // Only the front face shows text; on the back the whole information block is removed
            // from the layout.
            infoLayout.setVisibility(isFront ? View.VISIBLE : View.GONE);

            DataDependents_v2 dependentData = null;
            if (getArguments().containsKey(JSON_DEPENDENT_DATA)) {
                // If fromJson gives null, isDependentData is still true, but the name, staff
                // number and NRIC below fall back to the employee, because each of those branches
                // also checks dependentData for null.
                dependentData = DataDependents_v2.fromJson(getArguments().getString(JSON_DEPENDENT_DATA));
                isDependentData = true;
            } else {
                isDependentData = false;
            }

            if (isFront) {
                String name = "";
                String companyName = "";
                String policyNum = "";
                String idNum = "";
                String empNum = "";

                if (isDependentData && dependentData != null) {
                    name = dependentData.Name;
                } else {
                    name = DataManager.getInstance(getActivity()).getEmployeeData().getName();
                }

                // Company and policy always come from the employee record, even on a dependent's
                // card.
                companyName = DataManager.getInstance(getActivity()).getEmployeeData().getCompanyName();
                policyNum = DataManager.getInstance(getActivity()).getEmployeeData().getPolicyNumber();

                if (isDependentData && dependentData != null) {
                    empNum = dependentData.DependentNumber;
                } else {
                    empNum = DataManager.getInstance(getActivity()).getEmployeeData().getEmployeeNumber();
                }

                if (isDependentData && dependentData != null) {
                    idNum = dependentData.IdentityCardNumber;
                } else {
                    idNum = DataManager.getInstance(getActivity()).getEmployeeData().getICNumber();
                }

                // A null or empty value leaves the layout's own text in place instead of clearing
                // it.
                if (!TextUtils.isEmpty(name)) {
                    fullnameTV.setText(name);
                }

                if (!TextUtils.isEmpty(companyName)) {
                    companyTV.setText(companyName);
                }

                if (!TextUtils.isEmpty(policyNum)) {
                    policyNo.setText("Policy: " + policyNum);
                }

                if (!TextUtils.isEmpty(idNum)) {
                    // empNo is made INVISIBLE, so it keeps its space, and three fields drop to 14;
                    // the one-argument setTextSize measures in scaled pixels.
                    if (type == 6 || type == 7 || type == 8) {
                        // Card types 6, 7 and 8 show the NRIC in place of the company name
                        empNo.setVisibility(View.INVISIBLE);

                        companyTV.setText("NRIC: " + idNum);

                        companyTV.setTextSize(14);
                        fullnameTV.setTextSize(14);
                        policyNo.setTextSize(14);

                        if (!TextUtils.isEmpty(name)) {
                            fullnameTV.setText("NAME: " +name);
                        }
                        // With a dependent on a type 8 card, the name line shows the employee and
                        // the policy line the employee number when these are non-empty, and the
                        // company line always shows the dependent's name, which replaces the NRIC
                        // text set just above.
                        if (isDependentData && type == 8) {

                            if (!TextUtils.isEmpty(DataManager.getInstance(getActivity()).getEmployeeData().getName())) {
                                fullnameTV.setText("Emp Name: " + DataManager.getInstance(getActivity()).getEmployeeData().getName());
                            }
                            if (!TextUtils.isEmpty(DataManager.getInstance(getActivity()).getEmployeeData().getEmployeeNumber())) {
                                policyNo.setText("Emp ID: " + DataManager.getInstance(getActivity()).getEmployeeData().getEmployeeNumber());
                            }

                            companyTV.setText("Member Name: " + name);
                        }
                    } else {
                        // Other card types show the NRIC on its own line and keep the company
                        // name.
                        icNoTv.setText("NRIC: " + idNum);
                    }
                }

                // For types 6 to 8 this text is still set but stays hidden, because empNo was made
                // invisible above.
                if (!TextUtils.isEmpty(empNum)) {
                    empNo.setText("Staff ID: " + empNum);
                }
            }
        }
        return view;
    }

}

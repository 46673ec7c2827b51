/*
 * Shows a form for filing a new specialist outpatient claim, or editing a pending one, for an
 * employee or one of their dependents. It checks the entries and sends them off for submission.
 * onCreateView reads the claim setup from the fragment arguments and fills the views: diagnosis
 * and bank lists, bank and document flags, and, when editing, the pending claim. The radio groups
 * and date pickers store their choices in fields (isPanel, isReferralLetter, Date_by) that Save
 * reads later. Save checks the fields in a fixed order, builds the pending claim in DataInit and
 * passes it to MessageController. The reply comes back through handler, and a multi-part reply is
 * followed up in DialogClickYes.
 */
package com.cyvidor.app.view;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvidor.app.R;
import com.cyvidor.app.controller.DataManager;
import com.cyvidor.app.controller.MessageController;
import com.cyvidor.app.data.DataClaimEdit;
import com.cyvidor.app.data.DataClaimSubmission_v2;
import com.cyvidor.app.data.DataClaimSubmit;
import com.cyvidor.app.data.DataDependents_v2;
import com.cyvidor.app.data.DataInit_v2;
import com.cyvidor.app.data.gson.DataMessage;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.interfaces.onPageListerfaces;
import com.cyvidor.app.util.MyGallery;
import com.cyvidor.app.util.Time;
import com.cyvidor.app.view.dialog.CommonDialog;
import com.cyvidor.app.view.dialog.Displayed;
import com.cyvidor.app.view.tab.TabPage;

import frameworks.base.vendors.app.MyFile;
import frameworks.base.vendors.utility.MyAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The fragment is its own listener for clicks, radio changes, date picks and dialog buttons, so
 * each callback switches on a view or dialog id to find out which control fired.
 */
public class Utilization_ClaimOutpatientType_FamilyList_ClaimSubmissionSpecialist extends Fragment implements DatePickerDialog.OnDateSetListener, RadioGroup.OnCheckedChangeListener, OnDialogClickListener, View.OnClickListener {
    /**
     * Must be set through setonPageListerfaces before the view is created, because onCreateView
     * calls it without a null check.
     */
    private onPageListerfaces listerfaces;
    private SimpleDateFormat dateFormat;
    /**
     * Selects the label that the next onDateSet writes to: 1 for the consultation date, 2 for the
     * MC start date. onClick sets it when it opens the matching picker.
     */
    private int Date_by;

    /* Layout */
    private TextView TotalIncurredText, Name, IC;
    private EditText Receipt, ReasonForNonPanel, ProviderName, DiagnosisText, TotalIncurred, MCDays, DoctorName;
    private TextView ConsultationDate, MCStartDate;
    private Button Back, Cancel, Save, DoctorCompulsoryClear;
    private RadioGroup PanelType, ReferralLetter;
    private Spinner DiagnosisSpinner, BankAccountSpinner;
    private LinearLayout BankAccountLayout;
    private EditText BankAccountText;
    private TextView DoctorCompulsoryText, DoctorCompulsoryTitle;
    private LinearLayout DoctorCompulsoryLayout;

    /* Data */
    private DataClaimEdit claimInfo;
    /**
     * Employee and dependents from the "DataInit" argument. Used for the name and IC shown on the
     * form and for EmpId in DataInit().
     */
    private DataInit_v2 dataInit;
    /**
     * Holds the PendingClaim sent on Save. In edit mode it comes from the "ClaimEditInfo"
     * argument; otherwise it is a new DataClaimSubmit.
     */
    private DataClaimSubmit submitData;
    /**
     * Both start false and change only through onCheckedChanged. A false isPanel makes the
     * non-panel reason required at Save, and DataInit sends each flag as "1" or "0".
     */
    private boolean isPanel, isReferralLetter;
    /**
     * Row 0 of each adapter is a "please select" entry with an empty key, so spinner position 0
     * means nothing has been chosen.
     */
    private MyAdapter adapterDiagnosis, adapterBank;
    /**
     * depId is empty for the employee and holds a dependent id otherwise. claimMode is "edit" or
     * "new" and is sent as the claim's Mode.
     */
    private String depId, claimMode;
    /**
     * Set only from a type-1 submission reply, split on '|'. Element 0 is shown to the user,
     * element 1 picks the follow-up in DialogClickYes, and elements 2 and 3 are read only on the
     * path where element 1 is "1".
     */
    private String[] DisplayedMessage;
    /**
     * Progress dialog shown from Save until the handler receives a reply.
     */
    private ProgressDialog pd;
    /**
     * The map keys used by getDiagnosisData and getBankData. They equal the "Key" and "Value"
     * literals that the adapters' column mapping and the spinner lookup helpers use.
     */
    private final String key = "Key";
    private final String value = "Value";
    /**
     * The picked supporting document. Both are empty when none is chosen or after the clear
     * button, and they are sent as Single and Filename.
     */
    private String FilePath, FileName;


    /**
     * Stores the page callback used for the title and the loading dialog. It must be called before
     * the fragment's view is created.
     */
    public void setonPageListerfaces(onPageListerfaces listerfaces) {
        this.listerfaces = listerfaces;
    }

    /**
     * Inflates the form, binds views and listeners, then fills them from the arguments. With no
     * arguments, or no "ClaimFormInfo", the views stay at their layout defaults and claimInfo and
     * submitData stay null.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_claim_submission_specialist, container, false);
        listerfaces.setViewTitel("");
        // Closes the loading dialog the page callback may still be showing.
        if (listerfaces.onLoading().isShowing()) listerfaces.onLoading().dismiss();

        // Format of the date labels: two-digit day, English three-letter month and four-digit
        // year, joined by dashes. DataInit parses the labels back with this same object, so the
        // two uses must stay in step.
        dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

        // No document is attached at first. Save looks at the label text, not these fields, to
        // decide whether a required document is there.
        FilePath = "";
        FileName = "";
        TotalIncurredText = rootView.findViewById(R.id.OutpatientSpecialistTotalIncurredText);

        Back = rootView.findViewById(R.id.OutpatientSpecialistBack);
        Name = rootView.findViewById(R.id.OutpatientSpecialistName);
        IC = rootView.findViewById(R.id.OutpatientSpecialistIC);
        Receipt = rootView.findViewById(R.id.OutpatientSpecialistReceiptNo);
        ReasonForNonPanel = rootView.findViewById(R.id.OutpatientSpecialistReasonNonPanel);
        ProviderName = rootView.findViewById(R.id.OutpatientSpecialistProviderName);
        DiagnosisText = rootView.findViewById(R.id.OutpatientSpecialistDiagnosis2);
        TotalIncurred = rootView.findViewById(R.id.OutpatientSpecialistTotalIncurred);
        MCDays = rootView.findViewById(R.id.OutpatientSpecialistNoOfMCDays);
        DoctorName = rootView.findViewById(R.id.OutpatientSpecialistDoctorName);
        PanelType = rootView.findViewById(R.id.OutpatientSpecialistPanelType);
        ReferralLetter = rootView.findViewById(R.id.OutpatientSpecialistReferralLetter);
        DiagnosisSpinner = rootView.findViewById(R.id.OutpatientSpecialistDiagnosis1);
        ConsultationDate = rootView.findViewById(R.id.OutpatientSpecialistConsultationDate);
        MCStartDate = rootView.findViewById(R.id.OutpatientSpecialistMCStartDate);
        Cancel = rootView.findViewById(R.id.OutpatientSpecialistCancel);
        Save = rootView.findViewById(R.id.OutpatientSpecialistSave);
        BankAccountSpinner = rootView.findViewById(R.id.OutpatientSpecialistBankSpinner);
        BankAccountLayout = rootView.findViewById(R.id.OutpatientSpecialistBank);
        BankAccountText = rootView.findViewById(R.id.OutpatientSpecialistBankAccount);
        DoctorCompulsoryLayout = rootView.findViewById(R.id.OutpatientSpecialistDoctorCompulsoryLayout);
        DoctorCompulsoryClear = rootView.findViewById(R.id.OutpatientSpecialistDoctorCompulsoryButton);
        DoctorCompulsoryTitle = rootView.findViewById(R.id.OutpatientSpecialistDoctorCompulsoryTitle);
        DoctorCompulsoryText = rootView.findViewById(R.id.OutpatientSpecialistDoctorCompulsoryText);

        // Every clickable control goes through the one onClick, and both radio groups go through
        // onCheckedChanged.
        Back.setOnClickListener(this);
        ConsultationDate.setOnClickListener(this);
        MCStartDate.setOnClickListener(this);
        Cancel.setOnClickListener(this);
        Save.setOnClickListener(this);
        DoctorCompulsoryText.setOnClickListener(this);
        DoctorCompulsoryClear.setOnClickListener(this);
        PanelType.setOnCheckedChangeListener(this);
        ReferralLetter.setOnCheckedChangeListener(this);


        /* Button Name */
        Cancel.setText(getResources().getString(R.string.buttonCancel));
        Save.setText(getResources().getString(R.string.buttonOutpatientClinical1));
        // The placeholder text also marks "no document": Save compares the label against it, and
        // the clear button puts it back.
        DoctorCompulsoryText.setText(getResources().getText(R.string.TextUploadDocument));

        /* Data Retrieve */
        if (getArguments() != null && getArguments().getSerializable("ClaimFormInfo") != null) {
            // A bare pre-submission setup, meaning a new claim, is wrapped in a new DataClaimEdit
            // so later code can always read claimInfo.PresubmissionData. A DataClaimEdit argument
            // is used as it is.
            if (getArguments().getSerializable("ClaimFormInfo") instanceof DataClaimSubmission_v2) {
                claimInfo = new DataClaimEdit();
                claimInfo.PresubmissionData = (DataClaimSubmission_v2) getArguments().getSerializable("ClaimFormInfo");
            } else if (getArguments().getSerializable("ClaimFormInfo") instanceof DataClaimEdit) {
                claimInfo = (DataClaimEdit) getArguments().getSerializable("ClaimFormInfo");
            }

            // An empty depId means the claim is for the employee.
            depId = getArguments().getString("depId", "");

            // The spinners, the name and IC, and the optional bank and document sections are set
            // up only when DataInit is supplied.
            if (getArguments().getSerializable("DataInit") != null) {
                dataInit = (DataInit_v2) getArguments().getSerializable("DataInit");
                // The currency code is put into the total-incurred label. Save reuses this label
                // text as the message when the amount is empty.
                TotalIncurredText.setText(getResources().getString(R.string.TextClaimSubmission_09, claimInfo.PresubmissionData.CurrencyCode));
                adapterDiagnosis = new MyAdapter(getActivity(), getDiagnosisData(claimInfo.PresubmissionData), R.layout.spinner_blue_item, new String[]{"Value"}, new int[]{R.id.TextView1});
                DiagnosisSpinner.setAdapter(adapterDiagnosis);
                adapterBank = new MyAdapter(getActivity(), getBankData(claimInfo.PresubmissionData), R.layout.spinner_blue_item, new String[]{"Value"}, new int[]{R.id.TextView1});
                BankAccountSpinner.setAdapter(adapterBank);

                // Takes the first dependent whose id matches. If none matches, Name and IC keep
                // whatever text the layout gave them.
                if (!depId.equals("")) {
                    for (DataDependents_v2 dependent : dataInit.Dependents) {
                        if (dependent.DependentId.equals(depId)) {
                            Name.setText(dependent.Name);
                            IC.setText(dependent.IdentityCardNumber);
                            break;
                        }
                    }
                } else {
                    Name.setText(dataInit.Employee.Name);
                    IC.setText(dataInit.Employee.IdentityCardNumber);
                }

                // The bank section is shown only when IsBankAcc is "Y" and HasAccountNo is not
                // "Y". Save checks the bank fields under exactly this pair of flags.
                if (claimInfo.PresubmissionData.IsBankAcc.equals("Y")) {
                    if (claimInfo.PresubmissionData.HasAccountNo.equals("Y"))
                        BankAccountLayout.setVisibility(View.GONE);
                    else
                        BankAccountLayout.setVisibility(View.VISIBLE);
                } else {
                    BankAccountLayout.setVisibility(View.GONE);
                }

                // The document section appears when IsDocRequired is "Y". The asterisk marks it
                // compulsory, and in that case Save rejects the form while the placeholder is
                // still showing.
                if (claimInfo.PresubmissionData.IsDocRequired.equals("Y")) {
                    DoctorCompulsoryLayout.setVisibility(View.VISIBLE);
                    if (claimInfo.PresubmissionData.IsDocCompulsory.equals("Y"))
                        DoctorCompulsoryTitle.setText(getResources().getString(R.string.TextClaimSubmission_17, "*"));
                    else
                        DoctorCompulsoryTitle.setText(getResources().getString(R.string.TextClaimSubmission_17, ""));
                } else {
                    DoctorCompulsoryLayout.setVisibility(View.GONE);
                }
            }

            // Edit mode puts the pending claim back into the form. An unknown diagnosis key falls
            // back to position 0, the placeholder. check() fires onCheckedChanged, which is how
            // isPanel and isReferralLetter get their stored values. A PanelType or
            // ReferralLetterObtained other than "1" selects the second button.
            if (getArguments().getSerializable("ClaimEditInfo") != null) {
                submitData = (DataClaimSubmit) getArguments().getSerializable("ClaimEditInfo");
                claimMode = "edit";
                Receipt.setText(submitData.PendingClaim.ReceiptNum);
                DiagnosisSpinner.setSelection(getSpinnerSelectKey(adapterDiagnosis, submitData.PendingClaim.DiagnosisCodeString));
                PanelType.check(submitData.PendingClaim.PanelType.equals("1") ? R.id.OutpatientSpecialistPanelType_button_1 : R.id.OutpatientSpecialistPanelType_button_2);
                ReferralLetter.check(submitData.PendingClaim.ReferralLetterObtained.equals("1") ? R.id.OutpatientSpecialistReferralLetter_button_1 : R.id.OutpatientSpecialistReferralLetter_button_2);
                TotalIncurred.setText(submitData.PendingClaim.TotalIncurredString);
                // A null server date leaves the label empty. Otherwise the value is converted
                // through the Time helpers into the label text.
                MCStartDate.setText(submitData.PendingClaim.McStartDate != null ? Time.TimestampConverterToDatetime2(Time.JsonConverterToTimestamp(submitData.PendingClaim.McStartDate)) : "");
                DoctorName.setText(submitData.PendingClaim.Doctor);
                ConsultationDate.setText(submitData.PendingClaim.ConsultationDate != null ? Time.TimestampConverterToDatetime2(Time.JsonConverterToTimestamp(submitData.PendingClaim.ConsultationDate)) : "");
                ProviderName.setText(submitData.PendingClaim.ProviderName);
                ReasonForNonPanel.setText(submitData.PendingClaim.Remarks);
                MCDays.setText(submitData.PendingClaim.McDaysString);
                DiagnosisText.setText(submitData.PendingClaim.Diagnosis);
            } else {
                // A new claim starts from an empty DataClaimSubmit, which DataInit then fills in.
                submitData = new DataClaimSubmit();
                claimMode = "new";
            }
        }

        return rootView;
    }

    /**
     * Handles the gallery pick started from the document label. A null path becomes "" so DataInit
     * never sends null for Single. The label shows only the file-name part of the path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery_ID is the request code passed to MyGallery.open below. The result code is passed on to
        // MyGallery rather than checked here.
        if (data != null && requestCode == DataManager.Gallery_ID) {
            FilePath = MyGallery.SelectedFilePath(getActivity(), resultCode, data);
            if (FilePath == null) FilePath = "";
            FileName = MyGallery.SelectedFileName(getActivity(), resultCode, data);
            DoctorCompulsoryText.setText(MyFile.getPathFileName(FilePath));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The picker opens at today's date. Date.getYear counts from 1900, hence the +1900,
            // and getMonth is zero-based, as DatePickerDialog expects.
            case R.id.OutpatientSpecialistConsultationDate:
                Date date = new Date();
                DatePickerDialog dialog1 = new DatePickerDialog(getActivity(), this, date.getYear() + 1900, date.getMonth(), date.getDate());
                // The negative button clears the label, so a picked date can be removed. An empty
                // consultation date then fails validation, while an empty MC start date is sent as
                // null.
                dialog1.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            ConsultationDate.setText("");
                        }
                    }
                });
                dialog1.show();
                // Set after show() but before any pick can arrive, so onDateSet sees 1 for this
                // picker.
                Date_by = 1;
                break;
            case R.id.OutpatientSpecialistMCStartDate:
                Date date2 = new Date();
                Date_by = 2;
                DatePickerDialog dialog2 = new DatePickerDialog(getActivity(), this, date2.getYear() + 1900, date2.getMonth(), date2.getDate());
                dialog2.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            MCStartDate.setText("");
                        }
                    }
                });
                dialog2.show();
                break;
            // Back and Cancel leave without sending anything; the typed entries are simply
            // dropped.
            case R.id.OutpatientSpecialistBack:
            case R.id.OutpatientSpecialistCancel:
                closeKeyboard();
                getFragmentManager().popBackStack();
                break;
            // Save runs the checks in order, shows only the first failure and sends nothing. For
            // example, with both the receipt and the provider name empty, only the receipt message
            // appears.
            case R.id.OutpatientSpecialistSave:
                String Text;
                closeKeyboard();

                // The bank checks apply only when the bank section is visible (see the flags
                // above). Position 0 is the placeholder row, so it counts as no bank chosen.
                if (claimInfo.PresubmissionData.IsBankAcc.equals("Y") && !claimInfo.PresubmissionData.HasAccountNo.equals("Y") && BankAccountSpinner.getSelectedItemPosition() == 0) {
                    Text = getResources().getString(R.string.TextClaimSubmission_18);
                    new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter, Text)).show();
                } else if (claimInfo.PresubmissionData.IsBankAcc.equals("Y") && !claimInfo.PresubmissionData.HasAccountNo.equals("Y") && BankAccountText.getText().toString().equals("")) {
                    Text = getResources().getString(R.string.TextClaimSubmission_16);
                    new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter, Text)).show();
                } else if (Receipt.getText().toString().equals("")) {
                    Text = getResources().getString(R.string.TextClaimSubmission_03);
                    new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter, Text)).show();
                } else if (!isPanel && ReasonForNonPanel.getText().toString().equals("")) {
                    Text = getResources().getString(R.string.TextClaimSubmission_05);
                    new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter, Text)).show();
                } else if (ProviderName.getText().toString().equals("")) {
                    Text = getResources().getString(R.string.TextClaimSubmission_06);
                    new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter, Text)).show();
                } else if (ConsultationDate.getText().toString().equals("")) {
                    Text = getResources().getString(R.string.TextClaimSubmission_07);
                    new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter, Text)).show();
                } else if (DiagnosisSpinner.getSelectedItemPosition() == 0 || (DiagnosisSpinner.getSelectedItem().toString().indexOf("OTHERS") > -1 && DiagnosisText.getText().toString().equals(""))) {
                    Text = getResources().getString(R.string.TextClaimSubmission_08);
                    new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter, Text)).show();
                } else if (TotalIncurred.getText().toString().equals("")) {
                    // The message reuses the label, which already carries the currency code.
                    Text = TotalIncurredText.getText().toString();
                    new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter, Text)).show();
                } else if (claimInfo.PresubmissionData.IsDocRequired.equals("Y") && claimInfo.PresubmissionData.IsDocCompulsory.equals("Y") && (DoctorCompulsoryText.getText().equals(getResources().getText(R.string.TextUploadDocument)))) {
                    Text = getResources().getString(R.string.TextClaimSubmission_17, "*");
                    new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter, Text)).show();
                } else {
                    // DataInit throws ParseException if a date label cannot be read with
                    // dateFormat, and that message is then shown.
                    try {
                        pd = ProgressDialog.show(getActivity(), "", getString(R.string.TextLoading), true);
                        // Sends the filled PendingClaim as a Message_SubmitClaim message. handler
                        // receives the result.
                        MessageController.Init(getActivity()).setHandler(handler).obtainMessage(MessageController.Message_SubmitClaim, DataInit()).sendToTarget();
                    } catch (ParseException e) {
                        e.printStackTrace();
                        new Displayed(getActivity(), e.getMessage()).show();
                    }
                }
                break;
            // Removes the chosen document and puts the placeholder back, so the compulsory check
            // fails again.
            case R.id.OutpatientSpecialistDoctorCompulsoryButton:
                DoctorCompulsoryText.setText(getResources().getText(R.string.TextUploadDocument));
                FilePath = "";
                FileName = "";
                break;
            case R.id.OutpatientSpecialistDoctorCompulsoryText:
                // The gallery opens only when the host TabPage reports that the permission is
                // granted. The result arrives in onActivityResult under Gallery_ID.
                if (((TabPage) getActivity().getParent()).checkPermissionGallery()) {
                    MyGallery.open(this, DataManager.Gallery_ID);
                }
                break;
        }
    }

    /**
     * Follow-up to a type-1 reply, driven by DisplayedMessage. In case 0, element 1 decides: "-1"
     * does nothing, "0" leaves the form through handler message 3, and "1" opens a CommonDialog
     * with element 2 as its text and id 1.
     */
    @Override
    public void DialogClickYes(int id, Object data) {
        switch (id) {
            case 0:
                if (!DisplayedMessage[1].equals("-1")) {
                    if (DisplayedMessage[1].equals("0")) {
                        handler.obtainMessage(3).sendToTarget();
                    } else if (DisplayedMessage[1].equals("1")) {
                        new CommonDialog(getActivity(), this, 1, DisplayedMessage[2]).show();
                    }
                }
                break;
            // Yes on that second dialog leaves the form, then opens element 3 of the reply as a
            // URI in a viewing activity.
            case 1:
                handler.obtainMessage(3).sendToTarget();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(DisplayedMessage[3]));
                startActivity(browserIntent);
                break;
        }
    }

    /**
     * Declining either dialog does nothing, so the user stays on the form.
     */
    @Override
    public void DialogClickNo(int id, Object data) {
    }

    /**
     * Keeps the boolean fields in step with the radio buttons. Any other checked id, such as -1
     * when a group is cleared, leaves the field unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checked) {
        switch (group.getId()) {
            case R.id.OutpatientSpecialistReferralLetter:
                switch (checked) {
                    case R.id.OutpatientSpecialistReferralLetter_button_1:
                        isReferralLetter = true;
                        break;
                    case R.id.OutpatientSpecialistReferralLetter_button_2:
                        isReferralLetter = false;
                        break;
                }
                break;
            case R.id.OutpatientSpecialistPanelType:
                switch (checked) {
                    case R.id.OutpatientSpecialistPanelType_button_1:
                        isPanel = true;
                        break;
                    case R.id.OutpatientSpecialistPanelType_button_2:
                        isPanel = false;
                        break;
                }
                break;
        }
    }

    /**
     * The deprecated constructor takes the year minus 1900 and a zero-based month, which matches
     * the picker's monthOfYear. The result goes to the label Date_by names, and any other Date_by
     * value is ignored.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        @SuppressWarnings("deprecation")
        Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
        if (Date_by == 1)
            ConsultationDate.setText(dateFormat.format(date));
        else if (Date_by == 2)
            MCStartDate.setText(dateFormat.format(date));
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment. It handles both the submission result and the internal "leave
     * form" message 3.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the user has left this screen is dropped.
            if (getActivity() == null) return;
            switch (msg.what) {
                // POP_BACK_STACK_INCLUSIVE also pops entry 0 itself, so every back-stack entry is
                // removed.
                case 3:
                    // Return to the first entry of the back stack
                    getFragmentManager().popBackStack(getFragmentManager().getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    break;
                case MessageController.Message_SubmitClaim:
                    // Result of the claim submission
                    if (msg.obj instanceof DataMessage) {
                        DataMessage data = (DataMessage) msg.obj;
                        if (pd != null) {
                            pd.dismiss();
                        }
                        // Only a type-1 reply fills DisplayedMessage and passes this fragment as
                        // the dialog listener, which is what DialogClickYes later reads. Other
                        // types are just shown as plain text.
                        if (data.getType() == 1) {
                            DisplayedMessage = data.getMessage().split("\\|");
                            new Displayed(getActivity(), DisplayedMessage[0], Utilization_ClaimOutpatientType_FamilyList_ClaimSubmissionSpecialist.this).show();
                        } else {
                            new Displayed(getActivity(), data.getMessage()).show();
                        }
                    } else if (msg.obj instanceof String) {
                        if (pd != null) {
                            pd.dismiss();
                        }
                        new Displayed(getActivity(), msg.obj.toString()).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Builds the diagnosis rows with the placeholder first, so server entry i sits at spinner
     * position i + 1. Only the "Key" and "Value" entries of each server map are copied; any other
     * keys are ignored.
     */
    private List<Map<String, Object>> getDiagnosisData(DataClaimSubmission_v2 claimFormInfo) {
        List<Map<String, Object>> mapList = new ArrayList<>();
        int size = claimFormInfo.DiagnosisList.size();
        Map<String, Object> map = new HashMap<>();
        map.put(key, "");
        map.put(value, getResources().getString(R.string.TextPleaseSelect));
        mapList.add(map);
        for (int i = 0; i < size; i++) {
            Map<String, Object> item = new HashMap<>();
            for (String key : claimFormInfo.DiagnosisList.get(i).keySet()) {
                if (key.equals("Key")) {
                    item.put(this.key, claimFormInfo.DiagnosisList.get(i).get(key));
                } else if (key.equals("Value")) {
                    item.put(this.value, claimFormInfo.DiagnosisList.get(i).get(key));
                }
            }
            mapList.add(item);
        }
        return mapList;
    }

    /**
     * Same layout as getDiagnosisData, built from BankList: placeholder at 0, then one row per
     * bank with only "Key" and "Value".
     */
    private List<Map<String, Object>> getBankData(DataClaimSubmission_v2 claimFormInfo) {
        List<Map<String, Object>> mapList = new ArrayList<>();
        int size = claimFormInfo.BankList.size();
        Map<String, Object> map = new HashMap<>();
        map.put(key, "");
        map.put(value, getResources().getString(R.string.TextPleaseSelect));
        mapList.add(map);
        for (int i = 0; i < size; i++) {
            Map<String, Object> item = new HashMap<>();
            for (String key : claimFormInfo.BankList.get(i).keySet()) {
                if (key.equals("Key")) {
                    item.put(this.key, claimFormInfo.BankList.get(i).get(key));
                } else if (key.equals("Value")) {
                    item.put(this.value, claimFormInfo.BankList.get(i).get(key));
                }
            }
            mapList.add(item);
        }
        return mapList;
    }

    /**
     * Hides the soft keyboard for each edit field's window before the form is left or a validation
     * dialog appears. Nothing happens if the input method service is unavailable.
     */
    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(Receipt.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(ReasonForNonPanel.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(ProviderName.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(DiagnosisText.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(TotalIncurred.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(MCDays.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(DoctorName.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(BankAccountText.getWindowToken(), 0);
        }
    }

    /**
     * Copies the form into submitData.PendingClaim and returns that same object. Date labels are
     * parsed with dateFormat and rewritten as year-month-day with numeric month, and empty labels
     * become null. An empty MC days field is sent as "0". If the chosen diagnosis contains
     * "OTHERS", the free text replaces it. ClaimType is always "sp".
     */
    private DataClaimSubmit.PendingClaim DataInit() throws ParseException {
        SimpleDateFormat msdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        submitData.PendingClaim.EmpId = dataInit.Employee.EmployeeId;
        submitData.PendingClaim.DepId = depId;
        submitData.PendingClaim.ReceiptNum = Receipt.getText().toString();
        submitData.PendingClaim.DiagnosisCodeString = getSpinnerSelectKey(adapterDiagnosis, DiagnosisSpinner);
        submitData.PendingClaim.PanelType = isPanel ? "1" : "0";
        submitData.PendingClaim.ReferralLetterObtained = isReferralLetter ? "1" : "0";
        submitData.PendingClaim.TotalIncurredString = TotalIncurred.getText().toString();
        submitData.PendingClaim.McStartDate = MCStartDate.getText().toString().equals("") ? null : msdf2.format(dateFormat.parse(MCStartDate.getText().toString()));
        submitData.PendingClaim.Doctor = DoctorName.getText().toString();
        submitData.PendingClaim.ConsultationDate = ConsultationDate.getText().toString().equals("") ? null : msdf2.format(dateFormat.parse(ConsultationDate.getText().toString()));
        submitData.PendingClaim.ProviderName = ProviderName.getText().toString();
        submitData.PendingClaim.Remarks = ReasonForNonPanel.getText().toString();
        submitData.PendingClaim.ClaimType = "sp";
        submitData.PendingClaim.Mode = claimMode;
        submitData.PendingClaim.BankAccNum = BankAccountText.getText().toString();
        submitData.PendingClaim.Single = FilePath;
        submitData.PendingClaim.Filename = FileName;
        // Taken from the spinner even when the bank section is hidden. The placeholder row gives
        // an empty key.
        submitData.PendingClaim.BankKey = getSpinnerSelectKey(adapterBank, BankAccountSpinner);
        submitData.PendingClaim.McDaysString = MCDays.getText().toString().equals("") ? "0" : MCDays.getText().toString();
        submitData.PendingClaim.Diagnosis = (getSpinnerSelectValue(adapterDiagnosis, DiagnosisSpinner).indexOf("OTHERS") > -1) ? DiagnosisText.getText().toString() : getSpinnerSelectValue(adapterDiagnosis, DiagnosisSpinner);
        return submitData.PendingClaim;
    }


    /**
     * Returns the "Key" of the row at the spinner's current position, which is "" for the
     * placeholder.
     */
    private String getSpinnerSelectKey(MyAdapter adapter, Spinner spinner) {
        return adapter.getItem(spinner.getSelectedItemPosition()).get("Key").toString();
    }

    /**
     * Returns the displayed "Value" of the selected row. DataInit uses it to check for "OTHERS"
     * and to fill Diagnosis.
     */
    private String getSpinnerSelectValue(MyAdapter adapter, Spinner spinner) {
        return adapter.getItem(spinner.getSelectedItemPosition()).get("Value").toString();
    }

    /**
     * The reverse lookup: returns the position of the first row whose "Key" equals select, or 0,
     * the placeholder, if none does. For example, a key matching the second server entry returns
     * 2.
     */
    private int getSpinnerSelectKey(MyAdapter adapter, String select) {
        for (int i = 0; i < adapter.getAllItem().size(); i++) {
            if (((Map) adapter.getAllItem().get(i)).get("Key").equals(select)) {
                return i;
            }
        }
        return 0;
    }


}

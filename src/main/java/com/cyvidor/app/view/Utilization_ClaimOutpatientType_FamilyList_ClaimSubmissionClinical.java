/*
 * Shows and submits the form for one outpatient clinic claim, either new or an edit of a pending
 * claim. onCreateView reads the fragment arguments to fill the spinners, the claimant's name and
 * IC, which bank and document sections show, and, in edit mode, the saved field values. Save
 * checks the fields in a fixed order, copies them into the shared submitData.PendingClaim through
 * DataInit, and sends that to MessageController with the local handler as reply target. The
 * handler dismisses the progress dialog and shows the server message; for a type 1 reply, the '|'
 * parts kept in DisplayedMessage decide what DialogClickYes does next.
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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
 * A Fragment that is its own listener for date picks, panel-type radio changes, dialog Yes/No
 * buttons and view clicks, so all of these meet in the methods below and share its fields.
 */
public class Utilization_ClaimOutpatientType_FamilyList_ClaimSubmissionClinical extends Fragment
        implements DatePickerDialog.OnDateSetListener, RadioGroup.OnCheckedChangeListener, OnDialogClickListener, View.OnClickListener {

    /**
     * Display pattern for both date fields: two-digit day, English short month name, four-digit
     * year. onDateSet writes with it and DataInit parses with it, so text in those fields must
     * match it.
     */
    private SimpleDateFormat dateFormat;
    private String FileName, FilePath;
    /**
     * Which date field the open picker fills: 1 for the consultation date, 2 for the MC start
     * date. Set in onClick and read in onDateSet.
     */
    private int Date_by;
    private onPageListerfaces listerfaces;
    /**
     * Map keys for every spinner row: "Key" holds the code that is submitted, "Value" the label
     * that is shown.
     */
    private final String key = "Key", value = "Value";

    private DataInit_v2 dataInit;
    private DataClaimEdit claimInfo;
    private DataClaimSubmit submitData;
    /**
     * depId is empty when the claim is for the employee rather than a dependent. claimMode is
     * "new" or "edit" and is sent as PendingClaim.Mode.
     */
    private String depId, claimMode;
    /**
     * The type 1 server message split on '|': part 0 is shown, part 1 is the action code ("-1",
     * "0" or "1"), part 2 is the follow-up dialog text and part 3 a URI to open.
     */
    private String[] DisplayedMessage;

    private TextView OutpatientClinicalIC, OutpatientClinicalName, OutpatientClinicalTotalIncurredText,
            OutpatientClinicalConsultationDate, OutpatientClinicalMCStartDate;
    private Button OutpatientClinicalSave, OutpatientClinicalCancel;
    private EditText OutpatientClinicalReceipt, OutpatientClinicalReasonForNonPanel, OutpatientClinicalProviderName, OutpatientClinicalDiagnosisText,
            OutpatientClinicalTotalIncurred, OutpatientClinicalMCDays, OutpatientClinicalDoctorName, BankAccountText;
    private Spinner OutpatientClinicalDiagnosisSpinner, BankAccountSpinner;
    private RadioGroup OutpatientClinicalPanelType;
    /**
     * Starts false and changes only in onCheckedChanged, so until the panel button is checked Save
     * requires a reason for non-panel and sends PanelType "0".
     */
    private boolean isPanel;
    private MyAdapter adapterBank, adapterDiagnosis;

    private LinearLayout DoctorCompulsoryLayout, BankAccountLayout;
    private Button DoctorCompulsoryClear;
    private TextView DoctorCompulsoryText, DoctorCompulsoryTitle;

    /**
     * Progress dialog shown while a submission is in flight; the handler dismisses it.
     */
    private ProgressDialog pd;

    public Utilization_ClaimOutpatientType_FamilyList_ClaimSubmissionClinical() {
    }

    /**
     * Must be set before onCreateView runs for the title to be cleared and the loading dialog to
     * be closed; when it is null both steps are skipped.
     */
    public void setonPageListerfaces(onPageListerfaces listerfaces) {
        this.listerfaces = listerfaces;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so fields such as submitData and
        // claimMode survive. onCreateView still runs again and resets FilePath and FileName to
        // empty.
        this.setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.view_claim_submission_clinical, container, false);
        if (listerfaces != null) {
            listerfaces.setViewTitel("");
            if (listerfaces.onLoading().isShowing()) {
                listerfaces.onLoading().dismiss();
            }
        }
        // FilePath and FileName start empty, which DataInit sends when no document was picked.
        dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        FilePath = "";
        FileName = "";

        OutpatientClinicalTotalIncurredText = (TextView) rootView.findViewById(R.id.OutpatientClinicalTotalIncurredText);
        OutpatientClinicalName = (TextView) rootView.findViewById(R.id.OutpatientClinicalName);
        OutpatientClinicalIC = (TextView) rootView.findViewById(R.id.OutpatientClinicalIC);
        OutpatientClinicalReceipt = (EditText) rootView.findViewById(R.id.OutpatientClinicalReceiptNo);
        OutpatientClinicalReasonForNonPanel = (EditText) rootView.findViewById(R.id.OutpatientClinicalReasonNonPanel);
        OutpatientClinicalProviderName = (EditText) rootView.findViewById(R.id.OutpatientClinicalProviderName);
        OutpatientClinicalDiagnosisText = (EditText) rootView.findViewById(R.id.OutpatientClinicalDiagnosis2);
        OutpatientClinicalTotalIncurred = (EditText) rootView.findViewById(R.id.OutpatientClinicalTotalIncurred);
        OutpatientClinicalMCDays = (EditText) rootView.findViewById(R.id.OutpatientClinicalNoOfMCDays);
        OutpatientClinicalDoctorName = (EditText) rootView.findViewById(R.id.OutpatientClinicalDoctorName);
        OutpatientClinicalPanelType = (RadioGroup) rootView.findViewById(R.id.OutpatientClinicalPanelType);

        OutpatientClinicalDiagnosisSpinner = (Spinner) rootView.findViewById(R.id.OutpatientClinicalDiagnosis1);
        OutpatientClinicalConsultationDate = (TextView) rootView.findViewById(R.id.OutpatientClinicalConsultationDate);
        OutpatientClinicalMCStartDate = (TextView) rootView.findViewById(R.id.OutpatientClinicalMCStartDate);
        OutpatientClinicalCancel = (Button) rootView.findViewById(R.id.OutpatientClinicalCancel);
        OutpatientClinicalSave = (Button) rootView.findViewById(R.id.OutpatientClinicalSave);

        BankAccountSpinner = (Spinner) rootView.findViewById(R.id.OutpatientClinicalBankSpinner);
        BankAccountLayout = (LinearLayout) rootView.findViewById(R.id.OutpatientClinicalBank);
        BankAccountText = (EditText) rootView.findViewById(R.id.OutpatientClinicalBankAccount);

        DoctorCompulsoryLayout = (LinearLayout) rootView.findViewById(R.id.OutpatientClinicalDoctorCompulsoryLayout);
        DoctorCompulsoryClear = (Button) rootView.findViewById(R.id.OutpatientClinicalDoctorCompulsoryButton);
        DoctorCompulsoryTitle = (TextView) rootView.findViewById(R.id.OutpatientClinicalDoctorCompulsoryTitle);
        DoctorCompulsoryText = (TextView) rootView.findViewById(R.id.OutpatientClinicalDoctorCompulsoryText);

        OutpatientClinicalConsultationDate.setOnClickListener(this);
        OutpatientClinicalMCStartDate.setOnClickListener(this);
        OutpatientClinicalCancel.setOnClickListener(this);
        OutpatientClinicalSave.setOnClickListener(this);
        DoctorCompulsoryText.setOnClickListener(this);
        DoctorCompulsoryClear.setOnClickListener(this);
        OutpatientClinicalPanelType.setOnCheckedChangeListener(this);

        DoctorCompulsoryText.setText(getResources().getText(R.string.TextUploadDocument));
        OutpatientClinicalCancel.setText(getResources().getString(R.string.buttonCancel));
        OutpatientClinicalSave.setText(getResources().getString(R.string.buttonOutpatientClinical1));

        // "ClaimFormInfo" may be a bare DataClaimSubmission_v2, which is wrapped in a new
        // DataClaimEdit, or a DataClaimEdit used as is. Either way claimInfo.PresubmissionData
        // then carries the form options read below and in Save.
        if (getArguments() != null && getArguments().getSerializable("ClaimFormInfo") != null) {
            if (getArguments().getSerializable("ClaimFormInfo") instanceof DataClaimSubmission_v2) {
                claimInfo = new DataClaimEdit();
                claimInfo.PresubmissionData = (DataClaimSubmission_v2) getArguments().getSerializable("ClaimFormInfo");
            } else if (getArguments().getSerializable("ClaimFormInfo") instanceof DataClaimEdit) {
                claimInfo = (DataClaimEdit) getArguments().getSerializable("ClaimFormInfo");
            }
            depId = getArguments().getString("depId", "");
            //判断 DataInit 不为空
            if (getArguments().getSerializable("DataInit") != null) {
                dataInit = (DataInit_v2) getArguments().getSerializable("DataInit");

                //输出 金额符号
                OutpatientClinicalTotalIncurredText.setText(
                        getResources().getString(R.string.TextClaimSubmission_09, claimInfo.PresubmissionData.CurrencyCode));

                // Both adapters are built only when "DataInit" was passed. Their row 0 is the
                // "please select" entry from getDiagnosisData and getBankData.
                adapterDiagnosis = new MyAdapter(getActivity(), getDiagnosisData(claimInfo.PresubmissionData), R.layout.spinner_blue_item, new String[]{value}, new int[]{R.id.TextView1});
                OutpatientClinicalDiagnosisSpinner.setAdapter(adapterDiagnosis);

                adapterBank = new MyAdapter(getActivity(), getBankData(claimInfo.PresubmissionData), R.layout.spinner_blue_item, new String[]{value}, new int[]{R.id.TextView1});
                BankAccountSpinner.setAdapter(adapterBank);

                // Finds the dependent whose id equals depId; if none matches, name and IC stay
                // blank.
                if (!depId.equals("")) {
                    for (DataDependents_v2 dependent : dataInit.Dependents) {
                        if (dependent.DependentId.equals(depId)) {
                            OutpatientClinicalName.setText(dependent.Name);
                            OutpatientClinicalIC.setText(dependent.IdentityCardNumber);
                            break;
                        }
                    }
                } else {
                    OutpatientClinicalName.setText(dataInit.Employee.Name);
                    OutpatientClinicalIC.setText(dataInit.Employee.IdentityCardNumber);
                }

                // The bank section shows only when IsBankAcc is "Y" and HasAccountNo is not "Y".
                // Save uses the same pair of conditions to decide whether the bank fields are
                // required.
                if (claimInfo.PresubmissionData.IsBankAcc.equals("Y")) {
                    if (claimInfo.PresubmissionData.HasAccountNo.equals("Y")) {
                        BankAccountLayout.setVisibility(LinearLayout.GONE);
                    } else {
                        BankAccountLayout.setVisibility(LinearLayout.VISIBLE);
                    }
                } else {
                    BankAccountLayout.setVisibility(LinearLayout.GONE);
                }

                // The document row shows when IsDocRequired is "Y"; a "*" goes into its title only
                // when IsDocCompulsory is also "Y", which is also the case in which Save refuses
                // to proceed without a file.
                if (claimInfo.PresubmissionData.IsDocRequired.equals("Y")) {
                    DoctorCompulsoryLayout.setVisibility(LinearLayout.VISIBLE);
                    if (claimInfo.PresubmissionData.IsDocCompulsory.equals("Y")) {
                        DoctorCompulsoryTitle.setText(getResources().getString(R.string.TextClaimSubmission_17, "*"));
                    } else {
                        DoctorCompulsoryTitle.setText(getResources().getString(R.string.TextClaimSubmission_17, ""));
                    }
                } else {
                    DoctorCompulsoryLayout.setVisibility(LinearLayout.GONE);
                }
            }

            // Edit mode: "ClaimEditInfo" supplies the pending claim, whose values prefill every
            // field. Without it, a fresh DataClaimSubmit is used and the mode is "new".
            if (getArguments().getSerializable("ClaimEditInfo") != null) {
                submitData = (DataClaimSubmit) getArguments().getSerializable("ClaimEditInfo");
                claimMode = "edit";
                OutpatientClinicalReceipt.setText(submitData.PendingClaim.ReceiptNum);

                // Finds the row index whose Key equals the saved diagnosis code; an unknown or
                // null code selects row 0, the placeholder.
                OutpatientClinicalDiagnosisSpinner.setSelection(
                        getSpinnerSelectKey(adapterDiagnosis, submitData.PendingClaim.DiagnosisCodeString));

                // Checking a radio button fires onCheckedChanged, which sets isPanel. "1" selects
                // panel; any other value selects non-panel.
                OutpatientClinicalPanelType.check((submitData.PendingClaim.PanelType.equals("1")
                        ? R.id.OutpatientClinicalPanelType_button_1 : R.id.OutpatientClinicalPanelType_button_2));

                OutpatientClinicalTotalIncurred.setText(submitData.PendingClaim.TotalIncurredString);
                // DataInit later parses this text with dateFormat, so it has to come out in that
                // pattern or Save ends in a ParseException. A null date leaves the field empty.
                OutpatientClinicalMCStartDate
                        .setText(submitData.PendingClaim.McStartDate != null
                                ? Time.TimestampConverterToDatetime2(Time.JsonConverterToTimestamp(
                                submitData.PendingClaim.McStartDate)) : "");
                OutpatientClinicalDoctorName.setText(submitData.PendingClaim.Doctor);
                OutpatientClinicalConsultationDate
                        .setText(submitData.PendingClaim.ConsultationDate != null
                                ? Time.TimestampConverterToDatetime2(Time.JsonConverterToTimestamp(
                                submitData.PendingClaim.ConsultationDate)) : "");
                OutpatientClinicalProviderName.setText(submitData.PendingClaim.ProviderName);
                OutpatientClinicalReasonForNonPanel.setText(submitData.PendingClaim.Remarks);
                BankAccountText.setText(submitData.PendingClaim.BankAccNum);
                OutpatientClinicalMCDays.setText(submitData.PendingClaim.McDaysString);
                OutpatientClinicalDiagnosisText.setText(submitData.PendingClaim.Diagnosis);
            } else {
                submitData = new DataClaimSubmit();
                claimMode = "new";
            }

        }

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, for example when the gallery is backed out of, leaves the picked file as
        // it was. Request code Gallery_ID must match the one passed to MyGallery.open in onClick.
        if (data != null) {
            switch (requestCode) {
                // document picked from the gallery
                case DataManager.Gallery_ID:
                    // A null path becomes "" so DataInit always sends a string; FileName is stored
                    // as returned.
                    FilePath = MyGallery.SelectedFilePath(getActivity(), resultCode, data);
                    if (FilePath == null) FilePath = "";
                    FileName = MyGallery.SelectedFileName(getActivity(), resultCode, data);
                    // Only the file name part of the path replaces the placeholder, which Save
                    // compares against to know whether a document was chosen.
                    DoctorCompulsoryText.setText(MyFile.getPathFileName(FilePath));
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        String Text;
        switch (v.getId()) {
            case R.id.OutpatientClinicalConsultationDate:
                //截取到 年 月日 时间
                final Date date = new Date();
                // Opens on today. The deprecated Date getters count years from 1900 and months
                // from 0, so 1900 is added back; DatePickerDialog also takes months from 0.
                final DatePickerDialog dialog_1 = new DatePickerDialog(getActivity(), this, date.getYear() + 1900, date.getMonth(), date.getDate());
                // The negative button clears the field, so a date already picked can be removed.
                dialog_1.setButton(DatePickerDialog.BUTTON_NEGATIVE, getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DatePickerDialog.BUTTON_NEGATIVE) {
                            OutpatientClinicalConsultationDate.setText("");
                        }
                    }
                });
                dialog_1.show();
                // Set after show() but before the user can pick, since onDateSet only runs on a
                // later user action.
                Date_by = 1;
                break;
            case R.id.OutpatientClinicalMCStartDate:
                final Date date_2 = new Date();
                Date_by = 2;
                final DatePickerDialog dialog_2 = new DatePickerDialog(getActivity(), this, date_2.getYear() + 1900, date_2.getMonth(), date_2.getDate());
                dialog_2.setButton(DatePickerDialog.BUTTON_NEGATIVE, getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DatePickerDialog.BUTTON_NEGATIVE) {
                            OutpatientClinicalMCStartDate.setText("");
                        }
                    }
                });
                dialog_2.show();
                break;
            case R.id.OutpatientClinicalDoctorCompulsoryText:
                // The host activity's parent must be a TabPage; the gallery opens only if its
                // permission check returns true, and the pick comes back through onActivityResult.
                if (((TabPage) getActivity().getParent()).checkPermissionGallery()) {
                    MyGallery.open(this, DataManager.Gallery_ID);
                }
                break;
            case R.id.OutpatientClinicalDoctorCompulsoryButton:
                // Resetting the text to the placeholder is how Save knows the document was
                // removed.
                DoctorCompulsoryText.setText(getResources().getString(R.string.TextUploadDocument));
                FilePath = "";
                FileName = "";
                break;
            case R.id.OutpatientClinicalSave:
                closeKeyboard();
                // Checks run in this order and stop at the first failure, which shows its field
                // name in a Displayed message; break skips submission. Bank spinner position 0 is
                // the placeholder row.
                if (claimInfo.PresubmissionData.IsBankAcc.equals("Y") && !claimInfo.PresubmissionData.HasAccountNo.equals("Y") && BankAccountSpinner.getSelectedItemPosition() == 0) {
                    Text = getResources().getString(R.string.TextClaimSubmission_18);
                    new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter, Text)).show();
                    break;
                } else if (claimInfo.PresubmissionData.IsBankAcc.equals("Y") && !claimInfo.PresubmissionData.HasAccountNo.equals("Y") && BankAccountText.getText().toString().equals("")) {
                    Text = getResources().getString(R.string.TextClaimSubmission_16);
                    new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter, Text)).show();
                    break;
                } else if (OutpatientClinicalReceipt.getText().toString().equals("")) {
                    Text = getResources().getString(R.string.TextClaimSubmission_03);
                    new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter, Text)).show();
                    break;
                } else if (!isPanel && OutpatientClinicalReasonForNonPanel.getText().toString().equals("")) {
                    Text = getResources().getString(R.string.TextClaimSubmission_05);
                    new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter, Text)).show();
                    break;
                } else if (OutpatientClinicalProviderName.getText().toString().equals("")) {
                    Text = getResources().getString(R.string.TextClaimSubmission_06);
                    new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter, Text)).show();
                    break;
                } else if (OutpatientClinicalConsultationDate.getText().toString().equals("")) {
                    Text = getResources().getString(R.string.TextClaimSubmission_07);
                    new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter, Text)).show();
                    break;
                } else if (OutpatientClinicalDiagnosisSpinner.getSelectedItemPosition() == 0 || (OutpatientClinicalDiagnosisSpinner.getSelectedItem().toString().indexOf("OTHERS") > -1 && OutpatientClinicalDiagnosisText.getText().toString().equals(""))) {
                    Text = getResources().getString(R.string.TextClaimSubmission_08);
                    new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter, Text)).show();
                    break;
                } else if (OutpatientClinicalTotalIncurred.getText().toString().equals("")) {
                    // The total label, which includes the currency code, names the missing field.
                    Text = OutpatientClinicalTotalIncurredText.getText().toString();
                    new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter, Text)).show();
                    break;
                } else if (claimInfo.PresubmissionData.IsDocRequired.equals("Y") && claimInfo.PresubmissionData.IsDocCompulsory.equals("Y") && DoctorCompulsoryText.getText().equals(getResources().getText(R.string.TextUploadDocument))) {
                    Text = getResources().getString(R.string.TextClaimSubmission_17, "*");
                    new Displayed(getActivity(), getResources().getString(R.string.textVerifyYourLetter, Text)).show();
                    break;
                } else {
                    try {

                        // The progress dialog is dismissed when a DataMessage or String result
                        // arrives.
                        pd = ProgressDialog.show(getActivity(), "", getString(R.string.TextLoading), true);
                        // Message_SubmitClaim is both the request sent to MessageController and the what value
                        // that handleMessage expects back for the result.
                        MessageController.Init(getActivity()).setHandler(handler).obtainMessage(
                                MessageController.Message_SubmitClaim, DataInit()).sendToTarget();
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // A ParseException comes from DataInit when a date field's text does not
                        // match dateFormat.
                        new Displayed(getActivity(), e.getMessage()).show();
                    }
                }
                break;
            case R.id.OutpatientClinicalCancel:
                closeKeyboard();
                getFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public void DialogClickYes(int v, Object dialog) {
        Intent browserIntent;
        switch (v) {
            case 0:
                if (!DisplayedMessage[1].equals("-1")) {
                    if (DisplayedMessage[1].equals("0")) {
                        handler.obtainMessage(3).sendToTarget();
                    } else if (DisplayedMessage[1].equals("1")) {
                        new CommonDialog(getActivity(), this, 1, DisplayedMessage[2]).show();
                    }
                }
                break;
            case 1:
                // Unwinds the back stack first, then opens part 3 of the server message as a URI
                // in a viewer such as the browser.
                handler.obtainMessage(3).sendToTarget();
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(DisplayedMessage[3]));
                startActivity(browserIntent);
                break;
        }
    }

    @Override
    public void DialogClickNo(int v, Object dialog) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.OutpatientClinicalPanelType_button_1:
                isPanel = true;
                break;
            case R.id.OutpatientClinicalPanelType_button_2:
                isPanel = false;
                break;
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the user has left this screen is dropped.
            if (getActivity() == null) return;
            switch (msg.what) {
                // return to the first entry of the back stack
                case 3:
                    // Pops back to the first back-stack entry and, being inclusive, removes that
                    // entry too, which clears the whole stack; it needs at least one entry.
                    getFragmentManager().popBackStack(getFragmentManager().getBackStackEntryAt(0).getId(), getFragmentManager().POP_BACK_STACK_INCLUSIVE);
                    break;
                // result of the claim submission
                case MessageController.Message_SubmitClaim:
                    if (msg.obj instanceof DataMessage) {
                        DataMessage data = (DataMessage) msg.obj;
                        if (pd != null) {
                            pd.dismiss();
                        }
                        // For type 1 the message holds '|' parts. This fragment is passed as
                        // listener so the dialog's Yes reaches DialogClickYes; other types show
                        // the whole text with no follow-up.
                        if (data.getType() == 1) {
                            DisplayedMessage = data.getMessage().split("\\|");
                            new Displayed(getActivity(), DisplayedMessage[0], Utilization_ClaimOutpatientType_FamilyList_ClaimSubmissionClinical.this).show();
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

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The deprecated Date constructor counts years from 1900, so 1900 is subtracted;
        // monthOfYear is already 0-based.
        Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
        if (Date_by == 1) {
            OutpatientClinicalConsultationDate.setText(dateFormat.format(date));
        } else if (Date_by == 2) {
            OutpatientClinicalMCStartDate.setText(dateFormat.format(date));
        }
    }

    /**
     * Hides the keyboard from each text field's window before validation dialogs or the back-stack
     * pop.
     */
    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(OutpatientClinicalReceipt.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(OutpatientClinicalReasonForNonPanel.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(OutpatientClinicalProviderName.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(OutpatientClinicalDiagnosisText.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(OutpatientClinicalTotalIncurred.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(OutpatientClinicalMCDays.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(OutpatientClinicalDoctorName.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(BankAccountText.getWindowToken(), 0);
        }
    }

    /**
     * Builds the diagnosis rows: row 0 is "please select" with an empty key, then one row per
     * server entry, keeping only its "Key" and "Value". A list of 2 gives 3 rows, and server entry
     * i lands at position i + 1.
     */
    private List<Map<String, Object>> getDiagnosisData(DataClaimSubmission_v2 data) {
        int count = data.DiagnosisList.size();
        List<Map<String, Object>> listItem = new ArrayList<>();
        Map<String, Object> map;

        map = new HashMap<>();
        map.put(key, "");
        map.put(value, getResources().getString(R.string.TextPleaseSelect));
        listItem.add(map);

        for (int i = 0; i < count; i++) {
            map = new HashMap<>();

            for (String itemKey : data.DiagnosisList.get(i).keySet()) {
                if (itemKey.equals(key)) {
                    map.put(key, data.DiagnosisList.get(i).get(itemKey));
                } else if (itemKey.equals(value)) {
                    map.put(value, data.DiagnosisList.get(i).get(itemKey));
                }
            }
            listItem.add(map);
        }
        return listItem;
    }

    /**
     * Builds the bank rows the same way as getDiagnosisData: an empty-keyed placeholder at 0, then
     * one row per BankList entry.
     */
    private List<Map<String, Object>> getBankData(DataClaimSubmission_v2 data) {
        int count = data.BankList.size();
        List<Map<String, Object>> listItem = new ArrayList<>();
        Map<String, Object> map;

        map = new HashMap<>();
        map.put(key, "");
        map.put(value, getResources().getString(R.string.TextPleaseSelect));
        listItem.add(map);

        for (int i = 0; i < count; i++) {
            map = new HashMap<>();

            for (String itemKey : data.BankList.get(i).keySet()) {
                if (itemKey.equals(key)) {
                    map.put(key, data.BankList.get(i).get(itemKey));
                } else if (itemKey.equals(value)) {
                    map.put(value, data.BankList.get(i).get(itemKey));
                }
            }
            listItem.add(map);
        }
        return listItem;
    }

    //region Init data
    private DataClaimSubmit.PendingClaim DataInit() throws ParseException {
        // Dates go to the server as year-month-day; each field is parsed with dateFormat and
        // reformatted here.
        SimpleDateFormat SubmmitdateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        // Fills the PendingClaim already held by submitData, so in edit mode any fields not set
        // here keep their loaded values.
        submitData.PendingClaim.EmpId = dataInit.Employee.EmployeeId;
        submitData.PendingClaim.DepId = depId;
        submitData.PendingClaim.ReceiptNum = OutpatientClinicalReceipt.getText().toString();
        submitData.PendingClaim.DiagnosisCodeString = getSpinnerSelectKey(adapterDiagnosis, OutpatientClinicalDiagnosisSpinner);
        // PanelType is written as "1" or "0", matching the prefill, which reads "1" as panel.
        submitData.PendingClaim.PanelType = isPanel ? "1" : "0";
        submitData.PendingClaim.TotalIncurredString = OutpatientClinicalTotalIncurred.getText().toString();
        // An empty field is sent as null rather than an empty string; the consultation date below
        // follows the same rule.
        submitData.PendingClaim.McStartDate = OutpatientClinicalMCStartDate.getText().toString().equals("") ? null : SubmmitdateFormat.format(dateFormat.parse(OutpatientClinicalMCStartDate.getText().toString()));
        submitData.PendingClaim.Doctor = OutpatientClinicalDoctorName.getText().toString();
        submitData.PendingClaim.ConsultationDate = OutpatientClinicalConsultationDate.getText().toString().equals("") ? null : SubmmitdateFormat.format(dateFormat.parse(OutpatientClinicalConsultationDate.getText().toString()));
        submitData.PendingClaim.ProviderName = OutpatientClinicalProviderName.getText().toString();
        submitData.PendingClaim.Remarks = OutpatientClinicalReasonForNonPanel.getText().toString();
        submitData.PendingClaim.ClaimType = "clinic";
        submitData.PendingClaim.Mode = claimMode;
        submitData.PendingClaim.BankAccNum = BankAccountText.getText().toString();
        submitData.PendingClaim.Single = FilePath;
        submitData.PendingClaim.Filename = FileName;

        // The placeholder row's key is "", so BankKey is empty when no bank is selected.
        submitData.PendingClaim.BankKey = getSpinnerSelectKey(adapterBank, BankAccountSpinner);

        // An empty MC days field is sent as "0".
        submitData.PendingClaim.McDaysString = OutpatientClinicalMCDays.getText().toString().equals("") ? "0" : OutpatientClinicalMCDays.getText().toString();
        // When the selected diagnosis label contains "OTHERS", the typed text is sent instead of
        // the label.
        submitData.PendingClaim.Diagnosis = getSpinnerSelectValue(adapterDiagnosis, OutpatientClinicalDiagnosisSpinner).indexOf("OTHERS") > -1
                ? OutpatientClinicalDiagnosisText.getText().toString()
                : getSpinnerSelectValue(adapterDiagnosis, OutpatientClinicalDiagnosisSpinner);
        // Returns the same object submitData holds, so a repeated Save overwrites it again.
        return submitData.PendingClaim;
    }

    //endregion

    private String getSpinnerSelectKey(MyAdapter adapter, Spinner spinner) {
        // Reads the "Key" of the row at the spinner's current position.
        return adapter.getItem(spinner.getSelectedItemPosition()).get(key).toString();
    }

    private String getSpinnerSelectValue(MyAdapter adapter, Spinner spinner) {
        // Same as getSpinnerSelectKey but reads the display label under "Value".
        return adapter.getItem(spinner.getSelectedItemPosition()).get(value).toString();
    }

    /**
     * Returns the index of the first row whose Key equals select, with null treated as "". No
     * match or a null adapter gives 0, the placeholder row, whose empty key is also what a null
     * select matches. The println calls only log and do not change the result.
     */
    private int getSpinnerSelectKey(MyAdapter adapter, String select) {

        String find = select != null ? select : "";
        if (adapter != null && adapter.getAllItem() != null) {
            if (adapter.getAllItem().get(0) == null) {
                System.out.println("item is null");
            }
            if (adapter.getAllItem().get(0).get(key) == null) {
                System.out.println("item key is null");
            }
            if (select == null) {
                System.out.println("select is null");
            }
            for (int i = 0; i < adapter.getAllItem().size(); i++) {
                System.out.println("i:" + i);

                if (adapter.getAllItem().get(i).get(key).equals(find)) {
                    return i;
                }
            }
        } else {
            System.out.println("adapter is null");
        }
        return 0;
    }

}

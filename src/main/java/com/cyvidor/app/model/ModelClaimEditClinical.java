/*
 * Drives the outpatient clinical claim edit page. It loads one DataClaimSubmission into the form,
 * checks the input, writes it back and sends it for submission. The caller calls setCallBack,
 * setOnClickListener and setData, then ChangePage. The UserName page hint builds the diagnosis
 * list and sets list_data, and the OutpatientClinical hint relies on list_data when it fills the
 * fields. Save or Delete checks the form, copies it into the same data object and posts it to
 * MessageController. The reply comes back through the handler, which shows it, and DialogClickYes
 * may then return to the claim list or open a link taken from the reply.
 */
package com.cyvidor.app.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.cyvidor.app.data.DataClaimSubmission;
import com.cyvidor.app.data.gson.DataMessage;
import com.cyvidor.app.interfaces.ModelCallBack;
import com.cyvidor.app.interfaces.OnDialogClickListener;
import com.cyvidor.app.util.MyGallery;
import com.cyvidor.app.util.Time;
import com.cyvidor.app.view.dialog.CommonDialog;
import com.cyvidor.app.view.dialog.Displayed;
import com.cyvidor.app.view.tab.TabPage;

import frameworks.base.vendors.app.MyFile;
import frameworks.base.vendors.utility.MyAdapter;
import frameworks.base.vendors.utility.MyAnimation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the date, radio and dialog listener interfaces so one instance can answer its own
 * pickers, panel radio group and result dialogs. onClick, onItemClick and onActivityResult are
 * plain public methods that the owning screen must forward to it.
 */
@SuppressLint("SimpleDateFormat")
public class ModelClaimEditClinical implements DatePickerDialog.OnDateSetListener, RadioGroup.OnCheckedChangeListener, OnDialogClickListener {
    /**
     * Map key shared by getDiagnosisData and the MyAdapter "from" array, so every spinner row is
     * bound to TextView1.
     */
    private final String text = "text";
    private Activity activity;
    private Context context;
    /**
     * data_clinical is the claim being edited, and initData overwrites its fields before
     * submission. list_data points to the same object once getDiagnosisData has run, and is used
     * to map spinner positions to diagnosis codes.
     */
    private DataClaimSubmission data_clinical, list_data;
    private LinearLayout Page;
    private View.OnClickListener _ClickListener;
    private SimpleDateFormat dateFormat;
    private TextView Name, IC, TotalIncurredText;
    private EditText Receipt, ReasonForNonPanel, ProviderName, DiagnosisText, TotalIncurred, MCDays, DoctorName;
    private RadioGroup PanelType;
    private Spinner DiagnosisSpinner;
    private TextView ConsultationDate, MCStartDate;
    /**
     * Mode is "edit" or "delete" and is written into the claim. FilePath stays empty unless a new
     * gallery file was picked. DependentsId is empty for the employee, and otherwise holds the
     * chosen dependant's ID.
     */
    private String Mode, FilePath, DependentsId;
    private Button Back, Cancel, Save, DoctorCompulsoryClear;
    private ModelCallBack page;
    private LinearLayout DoctorCompulsoryLayout;
    private TextView DoctorCompulsoryText, DoctorCompulsoryTitle;
    /**
     * Date_by tells onDateSet which field the open picker belongs to: 1 is the consultation date
     * and 2 is the MC start date.
     */
    private int pageType, Date_by;
    /**
     * isDocRequired and isDocCompulsory are copied from the claim under the UserName hint. isPanel
     * follows the panel radio group and decides whether a non-panel reason is required.
     */
    private boolean isDocRequired, isDocCompulsory, isPanel;
    /**
     * The parts of the last type-1 submit reply, split on '|', which DialogClickYes reads after
     * the user confirms.
     */
    private String[] DisplayedMessage;
    /**
     * Page ID of this form, passed to the ModelCallBack and compared in ChangePage.
     */
    public static final int OutpatientClinical = 90113;
    private TextView employeeTitle;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        // Code Message_SubmitClaim carries the submit result. A DataMessage of type 1 holds fields separated
        // by '|'. Field 0 is shown, and fields 1 to 3 are read later in DialogClickYes. Any other
        // type, or a plain string, is only displayed. Code 3 returns to the claim list page.
        public void handleMessage(Message mesg) {
            // onDestroy sets context to null, so a reply that arrives after the page is torn down
            // is dropped here instead of opening a dialog.
            if (context == null) return;
            switch (mesg.what) {
                case MessageController.Message_SubmitClaim:
                    if (mesg.obj instanceof DataMessage) {
                        DataMessage data = (DataMessage) mesg.obj;
                        if (data.getType() == 1) {
                            // For example, a reply of "Done|0" gives {"Done", "0"}: "Done" is
                            // shown now, and "0" later sends code 3 when the dialog is confirmed.
                            DisplayedMessage = data.getMessage().split("\\|");
                            new Displayed(context, DisplayedMessage[0], ModelClaimEditClinical.this).show();
                        } else {
                            new Displayed(context, data.getMessage()).show();
                        }
                    } else if (mesg.obj instanceof String) {
                        new Displayed(context, mesg.obj.toString()).show();
                    }
                    break;
                case 3:
                    // Code 3 is posted only by DialogClickYes, so returning to the list always
                    // follows the user's confirmation.
                    page.ChangePage(OutpatientClinical, ModelClaimEdit.ClaimSubmissionMenu);
                    break;
                default:
                    break;
            }
            super.handleMessage(mesg);
        }
    };

    /**
     * Looks up every view by ID in the activity's current layout, so the layout must already be
     * set before this runs. The date format uses an English locale, so the month abbreviations it
     * writes are the same ones it parses back.
     */
    public ModelClaimEditClinical(Activity activity) {
        this.activity = activity;
        context = activity;
        FilePath = "";
        Page = (LinearLayout) activity.findViewById(R.id.LinearLayout_OutpatientClinical);
        TotalIncurredText = (TextView) activity.findViewById(R.id.OutpatientClinicalTotalIncurredText);
        Back = (Button) activity.findViewById(R.id.OutpatientClinicalBack);
        Name = (TextView) activity.findViewById(R.id.OutpatientClinicalName);
        IC = (TextView) activity.findViewById(R.id.OutpatientClinicalIC);
        Receipt = (EditText) activity.findViewById(R.id.OutpatientClinicalReceiptNo);
        ReasonForNonPanel = (EditText) activity.findViewById(R.id.OutpatientClinicalReasonNonPanel);
        ProviderName = (EditText) activity.findViewById(R.id.OutpatientClinicalProviderName);
        DiagnosisText = (EditText) activity.findViewById(R.id.OutpatientClinicalDiagnosis2);
        TotalIncurred = (EditText) activity.findViewById(R.id.OutpatientClinicalTotalIncurred);
        MCDays = (EditText) activity.findViewById(R.id.OutpatientClinicalNoOfMCDays);
        DoctorName = (EditText) activity.findViewById(R.id.OutpatientClinicalDoctorName);
        PanelType = (RadioGroup) activity.findViewById(R.id.OutpatientClinicalPanelType);
        DiagnosisSpinner = (Spinner) activity.findViewById(R.id.OutpatientClinicalDiagnosis1);
        ConsultationDate = (TextView) activity.findViewById(R.id.OutpatientClinicalConsultationDate);
        MCStartDate = (TextView) activity.findViewById(R.id.OutpatientClinicalMCStartDate);
        Cancel = (Button) activity.findViewById(R.id.OutpatientClinicalCancel);
        Save = (Button) activity.findViewById(R.id.OutpatientClinicalSave);
        DoctorCompulsoryLayout = (LinearLayout) activity.findViewById(R.id.OutpatientClinicalDoctorCompulsoryLayout);
        DoctorCompulsoryClear = (Button) activity.findViewById(R.id.OutpatientClinicalDoctorCompulsoryButton);
        DoctorCompulsoryTitle = (TextView) activity.findViewById(R.id.OutpatientClinicalDoctorCompulsoryTitle);
        DoctorCompulsoryText = (TextView) activity.findViewById(R.id.OutpatientClinicalDoctorCompulsoryText);
        dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        employeeTitle = (TextView) activity.findViewById(R.id.textEmployeeTitle);

        if (ModelZurich.Init().isZurich(context)) {
            employeeTitle.setText(context.getString(R.string.TextEmployee_1));
        }
    }

    /**
     * Every page switch triggered by this form, including Back and the return after a successful
     * submit, goes through this callback, so it must be set before any click.
     */
    public void setCallBack(ModelCallBack call_back) {
        page = call_back;
    }

    /**
     * The listener is only attached to the buttons and date fields when ChangePage reaches the
     * OutpatientClinical hint, so it must be set before that.
     */
    public void setOnClickListener(View.OnClickListener Click) {
        _ClickListener = Click;
    }

    /**
     * Stores the reference without copying, so initData writes the edited values into the caller's
     * object.
     */
    public void setData(DataClaimSubmission data) {
        data_clinical = data;
    }

    /**
     * Clears the claim object and drops every view and state reference. Any later call except
     * handler messages fails on null fields.
     */
    public void onDestroy() {
        dateFormat = null;
        page = null;
        activity = null;
        context = null;
        pageType = 0;
        Page = null;
        _ClickListener = null;
        if (data_clinical != null) {
            data_clinical.clear();
            data_clinical = null;
        }
        list_data = null;
        isPanel = false;
        Date_by = 0;
        DependentsId = null;
        Mode = null;
        Back = null;
        Name = null;
        IC = null;
        TotalIncurredText = null;
        Receipt = null;
        ReasonForNonPanel = null;
        ProviderName = null;
        DiagnosisText = null;
        TotalIncurred = null;
        MCDays = null;
        DoctorName = null;
        PanelType = null;
        DiagnosisSpinner = null;
        ConsultationDate = null;
        MCStartDate = null;
        Cancel = null;
        Save = null;
        DoctorCompulsoryLayout = null;
        DoctorCompulsoryClear = null;
        DoctorCompulsoryTitle = null;
        DoctorCompulsoryText = null;
    }

    /**
     * setPageData runs for every hint, including ones such as UserName that change no visibility.
     * Only the two cases below show or hide the page.
     */
    public void ChangePage(int NowPage, int ToPage) {
        setPageData(ToPage);
        switch (ToPage) {
            case ModelClaimEdit.ClaimSubmissionMenu:
                Page.setVisibility(View.GONE);
                // The slide-out runs only when leaving this form for the menu, and the slide-in
                // only when arriving from the claim list.
                if (NowPage == OutpatientClinical && ToPage == ModelClaimEdit.ClaimSubmissionMenu)
                    Page.startAnimation(new MyAnimation().outToRightAnimation(240));
                break;
            case OutpatientClinical:
                Page.setVisibility(View.VISIBLE);
                if (NowPage == ModelClaimEdit.ListClaim && ToPage == OutpatientClinical)
                    Page.startAnimation(new MyAnimation().inFromRightAnimation(240));
                break;
        }
    }

    /**
     * ClaimSubmissionMenu empties the form. UserName prepares the currency label, the diagnosis
     * list and the document area. OutpatientClinical binds listeners and fills the fields from the
     * claim.
     */
    private void setPageData(int PageHint) {
        switch (PageHint) {
            case ModelClaimEdit.ClaimSubmissionMenu:
                clearData();
                break;
            // Must run before the OutpatientClinical hint, because getDiagnosisData called here is
            // the only place list_data is set, and the later setSelection reads it.
            case ModelClaimEdit.UserName:
                // 设置总费用
                TotalIncurredText.setText(context.getString(R.string.TextClaimSubmission_09, data_clinical.getCurrencyCode()));
                // 设置诊断标题栏
                DiagnosisSpinner.setAdapter(new MyAdapter(context, getDiagnosisData(), R.layout.list_gl_type, new String[]{text}, new int[]{R.id.TextView1}));
                // 是否需要上传图片
                isDocRequired = data_clinical.getIsDocRequired();
                // 是否必须上传图片
                isDocCompulsory = data_clinical.getIsDocCompulsory();
                // Optional uploads show the title with an empty marker, and compulsory ones with
                // "*". checkProcessData enforces an upload only when both flags are set.
                if (isDocRequired) {
                    DoctorCompulsoryLayout.setVisibility(View.VISIBLE);
                    if (isDocCompulsory)
                        // 图片上传区域 [必填]
                        DoctorCompulsoryTitle.setText(context.getString(R.string.TextClaimSubmission_17, "*"));
                    else
                        // 图片上传区域 [可选填]
                        DoctorCompulsoryTitle.setText(context.getString(R.string.TextClaimSubmission_17, ""));
                } else
                    // 隐藏图片上传区域
                    DoctorCompulsoryLayout.setVisibility(View.GONE);
                break;
            case OutpatientClinical:
                // 设置点击事件
                Back.setOnClickListener(_ClickListener);
                ConsultationDate.setOnClickListener(_ClickListener);
                MCStartDate.setOnClickListener(_ClickListener);
                Cancel.setOnClickListener(_ClickListener);
                Save.setOnClickListener(_ClickListener);
                DoctorCompulsoryText.setOnClickListener(_ClickListener);
                DoctorCompulsoryClear.setOnClickListener(_ClickListener);
                // Registered before PanelType.check below, so that call fires onCheckedChanged and
                // keeps isPanel in step with the radio group.
                PanelType.setOnCheckedChangeListener(this);
                // 获取单据数据
                Receipt.setText(data_clinical.getReceiptNo());
                ReasonForNonPanel.setText(data_clinical.getRemarks());
                ProviderName.setText(data_clinical.getProviderName());
                DiagnosisText.setText(data_clinical.getDiagnosisText());
                TotalIncurred.setText(data_clinical.getTotalIncurred());
                MCDays.setText(data_clinical.getMcDays());
                DoctorName.setText(data_clinical.getDoctor());

                // An already stored image is shown only by name. FilePath stays empty until the
                // user picks a new file, which tells initData which case applies.
                FilePath = "";
                if (data_clinical.getImageName().equals(""))
                    DoctorCompulsoryText.setText(context.getText(R.string.TextUploadDocument));
                else
                    DoctorCompulsoryText.setText(data_clinical.getImageName());
                // The MC start date is shown only for a positive day count. A day count that is
                // not an integer throws NumberFormatException here.
                if (Integer.parseInt(data_clinical.getMcDays()) > 0)
                    MCStartDate.setText(Time.TimestampConverterToDatetime(data_clinical.getMcStartDate()));
                // 是否为 Panel
                isPanel = data_clinical.getPanelType().equals("1");
                PanelType.check(isPanel ? R.id.OutpatientClinicalPanelType_button_1 : R.id.OutpatientClinicalPanelType_button_2);
                // 获取诊断标题栏
                DiagnosisSpinner.setSelection(list_data.getDiagnosis().getValue(data_clinical.getDiagnosisCode()) + 1);
                ConsultationDate.setText(Time.TimestampConverterToDatetime(data_clinical.getConsultationDate()));

                // On this form the Cancel button acts as delete: its click submits with Mode
                // "delete" after the same checks as Save.
                Cancel.setText(context.getString(R.string.buttonDelete));
                Save.setText(context.getString(R.string.buttonSave));
                break;
        }
    }

    /**
     * Hides the soft keyboard using each edit field's window token, so it closes whichever field
     * currently holds focus.
     */
    private void closeKeyboard() {
        InputMethodManager Keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (Keyboard != null) {
            Keyboard.hideSoftInputFromWindow(Receipt.getWindowToken(), 0);
            Keyboard.hideSoftInputFromWindow(ReasonForNonPanel.getWindowToken(), 0);
            Keyboard.hideSoftInputFromWindow(ProviderName.getWindowToken(), 0);
            Keyboard.hideSoftInputFromWindow(DiagnosisText.getWindowToken(), 0);
            Keyboard.hideSoftInputFromWindow(TotalIncurred.getWindowToken(), 0);
            Keyboard.hideSoftInputFromWindow(MCDays.getWindowToken(), 0);
            Keyboard.hideSoftInputFromWindow(DoctorName.getWindowToken(), 0);
        }
    }

    /**
     * Runs the checks in order and stops at the first failure, showing a message that names the
     * missing field. Only when all pass are the claim fields overwritten and the submit posted.
     */
    private void checkProcessData(String Mode) {
        if (Receipt.getText().toString().equals(""))
            new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter,
                    context.getString(R.string.TextClaimSubmission_03))).show();
        else if (!isPanel && ReasonForNonPanel.getText().toString().equals(""))
            new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter,
                    context.getString(R.string.TextClaimSubmission_05))).show();
        else if (ProviderName.getText().toString().equals(""))
            new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter,
                    context.getString(R.string.TextClaimSubmission_06))).show();
        else if (ConsultationDate.getText().toString().equals(""))
            new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter,
                    context.getString(R.string.TextClaimSubmission_07))).show();
        else if (DiagnosisSpinner.getSelectedItemPosition() == 0 || (DiagnosisSpinner.getSelectedItemPosition() == 21 && DiagnosisText.getText().toString().equals("")))
            new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter,
                    context.getString(R.string.TextClaimSubmission_08))).show();
        else if (TotalIncurred.getText().toString().equals(""))
            new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter,
                    TotalIncurredText.getText().toString())).show();
        else if (isDocRequired && isDocCompulsory && DoctorCompulsoryText.getText().equals(context.getText(R.string.TextUploadDocument)))
            // 图片上传区域 [必填]
            new Displayed(context, context.getResources().getString(R.string.textVerifyYourLetter,
                    context.getString(R.string.TextClaimSubmission_17, "*"))).show();
        else {
            // Mode must be stored before initData, because initData copies it into the claim.
            pageType = 3;
            this.Mode = Mode;
            // Both date texts are written by onDateSet using dateFormat, so they parse back. If
            // parsing fails, the trace is printed and the submit still goes ahead with whatever
            // fields were already copied.
            try {
                initData();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The controller reports back through the handler with the same code, Message_SubmitClaim, which
            // then shows the server message.
            MessageController.Init(context).setHandler(handler).obtainMessage(MessageController.Message_SubmitClaim, new Object[]{data_clinical, DependentsId}).sendToTarget();
        }
    }

    /**
     * Dispatches the clicks that the owning screen forwards. The employee case also comes through
     * here, from a view outside this form's layout.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.OutpatientClinicalBack:
                closeKeyboard();
                page.ChangePage(OutpatientClinical, ModelClaimEdit.ClaimSubmissionMenu);
                break;
            case R.id.OutpatientClinicalConsultationDate:
                // The picker opens on today's date. Date.getYear counts from 1900 and getMonth is
                // zero-based, which matches what DatePickerDialog expects.
                Date date = new Date();
                DatePickerDialog dialog = new DatePickerDialog(context, ModelClaimEditClinical.this,
                        date.getYear() + 1900, date.getMonth(), date.getDate());
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The picker's Cancel button replaces the default one, so cancelling also
                        // empties the field, giving the user a way to remove a date.
                        if (which == DialogInterface.BUTTON_NEGATIVE)
                            ConsultationDate.setText("");
                    }
                });
                dialog.show();
                // Setting Date_by after show is enough, because onDateSet only runs later, when
                // the user confirms a date.
                Date_by = 1;
                break;
            case R.id.OutpatientClinicalMCStartDate:
                date = new Date();
                Date_by = 2;
                dialog = new DatePickerDialog(context, ModelClaimEditClinical.this,
                        date.getYear() + 1900, date.getMonth(), date.getDate());
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE)
                            MCStartDate.setText("");
                    }
                });
                dialog.show();
                break;
            case R.id.OutpatientClinicalDoctorCompulsoryText:
                // The gallery opens only when the parent TabPage reports that permission is
                // granted. The result comes back in onActivityResult with request code Gallery_ID.
                if (((TabPage) activity.getParent()).checkPermissionGallery())
                    MyGallery.open(activity, DataManager.Gallery_ID);
                break;
            // Resets the label to the placeholder and forgets the picked file. initData then sends
            // an empty image name, and a compulsory upload fails the check again.
            case R.id.OutpatientClinicalDoctorCompulsoryButton:
                DoctorCompulsoryText.setText(context.getText(R.string.TextUploadDocument));
                FilePath = "";
                break;
            case R.id.OutpatientClinicalSave:
                closeKeyboard();
                checkProcessData("edit");
                break;
            case R.id.OutpatientClinicalCancel:
                closeKeyboard();
                checkProcessData("delete");
                break;
            // An empty DependentsId marks the claim as the employee's own, while onItemClick
            // stores a dependant's ID instead.
            case R.id.UtilizationEmployee:
                Name.setText(DataManager.getInstance(context).getEmployeeData().getName());
                IC.setText(DataManager.getInstance(context).getEmployeeData().getICNumber());
                DependentsId = "";
                break;
        }
    }

    /**
     * A null intent, for example after the gallery is cancelled, leaves FilePath and the label
     * unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null)
            switch (requestCode) {
                case DataManager.Gallery_ID:
                    FilePath = MyGallery.SelectedFilePath(activity, resultCode, data);
                    DoctorCompulsoryText.setText(MyFile.getPathFileName(FilePath));
                    break;
            }
    }

    /**
     * The list position indexes directly into the dependants list held by DataManager, so both
     * must be in the same order.
     */
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        switch (parent.getId()) {
            case R.id.UtilizationDependents:
                Name.setText(DataManager.getInstance(context).getDependentsData().get(position).Name);
                IC.setText(DataManager.getInstance(context).getDependentsData().get(position).IcNumber);
                DependentsId = DataManager.getInstance(context).getDependentsData().get(position).DependentsID;
                break;
        }
    }

    @SuppressLint("SimpleDateFormat")
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Reverses the 1900 offset used when the picker was opened. monthOfYear is zero-based,
        // just like the Date constructor.
        Date date = new Date(year - 1900, monthOfYear, dayOfMonth);
        if (Date_by == 1)
            ConsultationDate.setText(dateFormat.format(date));
        else if (Date_by == 2)
            MCStartDate.setText(dateFormat.format(date));
    }

    /**
     * Keeps isPanel in step with the selected radio button, because checkProcessData and initData
     * read the flag rather than the group.
     */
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
     * Copies the form into data_clinical in place. The diagnosis key uses the spinner position
     * minus one to skip the prompt row, so row 1 maps to key 0. Validation has already made sure
     * the position is not 0.
     */
    private void initData() throws ParseException {
        data_clinical.setReceiptNo(Receipt.getText().toString());
        data_clinical.setDiagnosisCode(list_data.getDiagnosis().getKey(DiagnosisSpinner.getSelectedItemPosition() - 1));
        data_clinical.setDiagnosisText(DiagnosisText.getText().toString());
        data_clinical.setPanelType(isPanel ? "1" : "0");
        data_clinical.setTotalIncurred(TotalIncurred.getText().toString());
        if (!MCStartDate.getText().toString().equals(""))
            data_clinical.setMcStartDate(dateFormat.parse(MCStartDate.getText().toString()));
        data_clinical.setDoctor(DoctorName.getText().toString());
        if (!ConsultationDate.getText().toString().equals(""))
            data_clinical.setConsultationDate(dateFormat.parse(ConsultationDate.getText().toString()));
        data_clinical.setProviderName(ProviderName.getText().toString());
        data_clinical.setRemarks(ReasonForNonPanel.getText().toString());
        data_clinical.setClaimId(data_clinical.getClaimId());
        data_clinical.setClaimType("clinic");
        data_clinical.setMode(Mode);
        data_clinical.setFilePath(FilePath);
        // A newly picked file is sent through FilePath with an empty image name. Without one, the
        // existing name is kept, or cleared if the label shows the placeholder.
        if (FilePath.equals("")) {
            if (DoctorCompulsoryText.getText().toString().equals(context.getText(R.string.TextUploadDocument)))
                data_clinical.setImageName("");
            else
                data_clinical.setImageName(DoctorCompulsoryText.getText().toString());
        } else
            data_clinical.setImageName("");
        // An empty day count is stored as "0", which setPageData reads back with parseInt when the
        // form is reopened.
        if (MCDays.getText().toString().equals(""))
            data_clinical.setMcDays("0");
        else
            data_clinical.setMcDays(MCDays.getText().toString());
    }

    /**
     * Resets every input, shows the placeholder for the document label and selects the non-panel
     * button. That check call also sets isPanel to false through onCheckedChanged.
     */
    private void clearData() {
        // 清除页面数据
        Receipt.setText("");
        DiagnosisSpinner.setSelection(0);
        DiagnosisText.setText("");
        ReasonForNonPanel.setText("");
        TotalIncurred.setText("");
        MCDays.setText("");
        MCStartDate.setText("");
        DoctorName.setText("");
        ConsultationDate.setText("");
        ProviderName.setText("");
        FilePath = "";
        isPanel = false;
        PanelType.check(R.id.OutpatientClinicalPanelType_button_2);
        // 隐藏图片上传区域
        DoctorCompulsoryLayout.setVisibility(View.GONE);
        DoctorCompulsoryText.setText(context.getText(R.string.TextUploadDocument));
    }

    /**
     * Builds the adapter rows: a prompt row first, then one row per diagnosis in index order, so
     * each diagnosis sits at its index plus one. It also points list_data at the claim, which
     * later lookups need.
     */
    private List<Map<String, Object>> getDiagnosisData() {
        List<Map<String, Object>> List = new ArrayList<Map<String, Object>>();
        int Count = data_clinical.getDiagnosis().size();
        Map<String, Object> Item = new HashMap<String, Object>();
        Item.put(text, context.getString(R.string.TextPleaseSelect));
        List.add(Item);
        list_data = data_clinical;
        for (int I = 0; I < Count; I++) {
            Item = new HashMap<String, Object>();
            Item.put(text, data_clinical.getDiagnosis().getValue(I));
            List.add(Item);
        }
        return List;
    }

    /**
     * Request code 0 reads the second reply field: "-1" does nothing, "0" returns to the claim
     * list, and "1" opens a CommonDialog showing the third field with request code 1. Confirming
     * that dialog returns to the list and opens the fourth field as a URL with ACTION_VIEW.
     */
    public void DialogClickYes(int requestCode, Object data) {
        switch (requestCode) {
            case 0:
                if (!DisplayedMessage[1].equals("-1"))
                    if (DisplayedMessage[1].equals("0"))
                        handler.obtainMessage(3).sendToTarget();
                    else if (DisplayedMessage[1].equals("1"))
                        new CommonDialog(context, ModelClaimEditClinical.this, 1, DisplayedMessage[2]).show();
                break;
            case 1:
                handler.obtainMessage(3).sendToTarget();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(DisplayedMessage[3]));
                context.startActivity(browserIntent);
                break;
        }
    }

    /**
     * Declining a dialog does nothing, so the form stays open with its current input.
     */
    public void DialogClickNo(int requestCode, Object data) {

    }
}

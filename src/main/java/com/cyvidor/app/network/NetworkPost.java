/*
 * Sends login, password change, GL status, claim and GL request data to the app server, and builds
 * URLs for bank, sign-up and profile picture uploads. Each instance method joins the UrlLink and
 * UrlServer string resources with an endpoint path. It then starts a MyHttpUrl chain from the
 * given context, attaches the caller's listener and hands the request to postTask with the
 * caller's messageTag, so results reach that listener rather than coming back as a return value.
 * The login and password calls send form parameters, while the upload calls send request
 * properties in browser-compatible format, some with a file. The static methods do no networking;
 * they only return a URL whose query string carries the values, and no state is kept between
 * calls.
 */
package com.cyvidor.app.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.cyvidor.app.R;
import com.cyvidor.app.data.DataClaimSubmission;
import com.cyvidor.app.data.DataClaimSubmit;
import com.cyvidor.app.data.DataGLStatus;
import com.cyvidor.app.data.DataMemberInfoUpload;
import com.cyvidor.app.data.DataRequestGL;

import frameworks.base.vendors.network.MyHttpUrl;
import frameworks.base.vendors.utility.MyConvert;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Apps Post API
 */

public class NetworkPost {

    /**
     * Posts the user name and encoded password to home/login_v3; the caller learns the outcome
     * only through listener, tagged with messageTag.
     */
    public void PostLogin(Context context, MyHttpUrl.HttpListener listener, int messageTag,String userName, String password) throws IOException {
        String urlPath = context.getString(R.string.UrlLink) + context.getString(R.string.UrlServer) + "home/login_v3";
        // the server expects the password base64-encoded with a trailing "Z"
        String pass = MyConvert.StringConvertBase64(password) + "Z";
        System.out.println("username : " + userName);
        MyHttpUrl.Init(context)
                .setHttpListener(listener)
                .onReadTextAndroid()
                .addParameters("username",userName)
                .addParameters("password",pass)
                .postTask(messageTag, MyHttpUrl.Format.ParameterCompatible, MyHttpUrl.HttpType.readString, urlPath);
        Log.d("NETWORK", "PostLogin: " + urlPath);
    }

    /**
     * Encodes both the new and the old password with the same base64-plus-"Z" scheme as PostLogin,
     * then posts them with the token as form parameters to Home/ChangePassword_v2.
     */
    public void MemberChangePassword(Context context, MyHttpUrl.HttpListener listener, int messageTag, String token, String passwordNew, String passwordOld) throws IOException {
        String urlPath = context.getString(R.string.UrlLink) + context.getString(R.string.UrlServer) + "Home/ChangePassword_v2";
        String new_pwd = MyConvert.StringConvertBase64(passwordNew) + "Z";
        String old_pwd = MyConvert.StringConvertBase64(passwordOld) + "Z";
        MyHttpUrl.Init(context)
                .setHttpListener(listener)
                .onReadTextAndroid()
                .addParameters("token",token)
                .addParameters("passwordNew",new_pwd)
                .addParameters("passwordOld",old_pwd)
                .postTask(messageTag, MyHttpUrl.Format.ParameterCompatible, MyHttpUrl.HttpType.readString, urlPath);

    }



    /**
     * Sends a GL status record as request properties, with memberId as EmpId and the record's
     * dependent id as DepId. The consultation date is written as yyyy-MM-dd with Locale.ENGLISH,
     * so digits and field order do not depend on the device locale. dataGLStatus and its date must
     * be set, because both are dereferenced while the request is built and formatting a null date
     * throws before anything is posted.
     */
    @SuppressLint("SimpleDateFormat")
    public void UploadGLStatus(Context context, MyHttpUrl.HttpListener listener, int messageTag, String token, String memberId, DataGLStatus dataGLStatus) throws IOException {//post glstatus to server
        String urlPath = context.getString(R.string.UrlLink) + context.getString(R.string.UrlServer) + "home/UploadEnqStatus_v2";

        try {

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            MyHttpUrl.Init(context)
                    .setHttpListener(listener)
                    .onReadTextAndroid()
                    .addRequestProperty("ConsultationDate", formatter.format(dataGLStatus.getDate()))
                    .addRequestProperty("UserToken", token)
                    .addRequestProperty("Remarks", dataGLStatus.getRemarks())
                    .addRequestProperty("PhoneNumber", dataGLStatus.getPhone())
                    .addRequestProperty("Email", dataGLStatus.getEmail())
                    .addRequestProperty("EmpId", memberId)
                    .addRequestProperty("DepId", dataGLStatus.getDependentsId())
                    .postTask(messageTag, MyHttpUrl.Format.BrowserCompatible, MyHttpUrl.HttpType.readString, urlPath);
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Posts a new or edited claim, with an optional attached file, to claim/SubmitClaim_v3, and
     * chooses which fields to fill from the claim type and mode.
     */
    @SuppressLint("SimpleDateFormat")
    public void SubmitClaim(Context context, MyHttpUrl.HttpListener listener, int messageTag, String token, String memberId, String depId, DataClaimSubmission dataClaimSubmission) throws IOException {//post claim & upload file to server
        String urlPath = context.getString(R.string.UrlLink) + context.getString(R.string.UrlServer) + "claim/SubmitClaim_v3";

        try {

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            // getFilePath must return a non-null path, since the File constructor throws on null;
            // a path with no file on disk passes null for "Single" instead of a File rather than
            // failing here.
            File original = new File(dataClaimSubmission.getFilePath());
            // Several fields depend on the claim. McStartDate is formatted only when McDays parses
            // to an int above zero, so McDays "3" sends the start date, "0" sends null and a
            // non-numeric value throws NumberFormatException. A "dental" claim sends
            // ClaimTypeDetail and nulls Diagnosis, DiagnosisCode, Doctor and PanelType, and any
            // other type does the reverse. ReferralLetterObtained is nulled only for "sp", and
            // ClaimId is sent only when Mode is not "new". ClaimType and Mode must be non-null,
            // since equals is called on them.
            MyHttpUrl.Init(context)
                    .setHttpListener(listener)
                    .onReadTextAndroid()
                    .addRequestProperty("Single", original.exists() ? original : null)
                    .addRequestProperty("EmpId"                     , memberId)
                    .addRequestProperty("DepId"                     , depId)
                    .addRequestProperty("ConsultationDate"          , formatter.format(dataClaimSubmission.getConsultationDate()))
                    .addRequestProperty("ClaimType"                 , dataClaimSubmission.getClaimType())
                    .addRequestProperty("UserToken"                 , token)
                    .addRequestProperty("ProviderName"              , dataClaimSubmission.getProviderName())
                    .addRequestProperty("ReceiptNum"                , dataClaimSubmission.getReceiptNo())
                    .addRequestProperty("TotalIncurred"             , dataClaimSubmission.getTotalIncurred())
                    .addRequestProperty("McDays"                    , dataClaimSubmission.getMcDays())
                    .addRequestProperty("Mode"                      , dataClaimSubmission.getMode())
                    .addRequestProperty("Remarks"                   , dataClaimSubmission.getRemarks())
                    .addRequestProperty("Filename"                  , dataClaimSubmission.getImageName())
                    .addRequestProperty("BankKey"                   , dataClaimSubmission.getBankKey())
                    .addRequestProperty("BankAccNum"                , dataClaimSubmission.getBankAccountNumber())
                    .addRequestProperty("McStartDate"               , Integer.parseInt(dataClaimSubmission.getMcDays())>0 ? formatter.format(dataClaimSubmission.getMcStartDate()) : null)
                    .addRequestProperty("ClaimTypeDetail"           , dataClaimSubmission.getClaimType().equals("dental") ? dataClaimSubmission.getClaimTypeDetailCode() : null)
                    .addRequestProperty("Diagnosis"                 , !dataClaimSubmission.getClaimType().equals("dental") ? dataClaimSubmission.getDiagnosisText() : null)
                    .addRequestProperty("DiagnosisCode"             , !dataClaimSubmission.getClaimType().equals("dental") ? dataClaimSubmission.getDiagnosisCode() : null)
                    .addRequestProperty("Doctor"                    , !dataClaimSubmission.getClaimType().equals("dental") ? dataClaimSubmission.getDoctor() : null)
                    .addRequestProperty("PanelType"                 , !dataClaimSubmission.getClaimType().equals("dental") ? dataClaimSubmission.getPanelType() : null)
                    .addRequestProperty("ReferralLetterObtained"    , !dataClaimSubmission.getClaimType().equals("sp") ? dataClaimSubmission.getReferralLetterObtaied() : null)
                    .addRequestProperty("ClaimId"                   , !dataClaimSubmission.getMode().equals("new") ? dataClaimSubmission.getClaimId() : null)
                    .postTask(messageTag, MyHttpUrl.Format.BrowserCompatible, MyHttpUrl.HttpType.readString, urlPath);
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Resends a claim held as a PendingClaim to the same endpoint. Its fields are already strings,
     * dates and numbers included, so they go out as stored, and none of the type or mode rules of
     * the other overload are applied here.
     */
    public void SubmitClaim(Context context, MyHttpUrl.HttpListener listener, int messageTag, String token, DataClaimSubmit.PendingClaim pendingClaim) throws IOException {//post pending claim & upload file to server
        String urlPath = context.getString(R.string.UrlLink) + context.getString(R.string.UrlServer) + "claim/SubmitClaim_v3";

        try {

            // As in the other overload, pendingClaim.Single must be a non-null path, and a missing
            // file gives null for "Single".
            File original = new File(pendingClaim.Single);
            MyHttpUrl.Init(context)
                    .setHttpListener(listener)
                    .onReadTextAndroid()
                    .addRequestProperty("Single"                    , original.exists() ? original : null)
                    .addRequestProperty("EmpId"                     , pendingClaim.EmpId)
                    .addRequestProperty("DepId"                     , pendingClaim.DepId)
                    .addRequestProperty("ConsultationDate"          , pendingClaim.ConsultationDate)
                    .addRequestProperty("ClaimType"                 , pendingClaim.ClaimType)
                    .addRequestProperty("UserToken"                 , token)
                    .addRequestProperty("ProviderName"              , pendingClaim.ProviderName)
                    .addRequestProperty("ReceiptNum"                , pendingClaim.ReceiptNum)
                    .addRequestProperty("TotalIncurred"             , pendingClaim.TotalIncurredString)
                    .addRequestProperty("McDays"                    , pendingClaim.McDaysString)
                    .addRequestProperty("Mode"                      , pendingClaim.Mode)
                    .addRequestProperty("Remarks"                   , pendingClaim.Remarks)
                    .addRequestProperty("Filename"                  , pendingClaim.Filename)
                    .addRequestProperty("BankKey"                   , pendingClaim.BankKey)
                    .addRequestProperty("BankAccNum"                , pendingClaim.BankAccNum)
                    .addRequestProperty("McStartDate"               , pendingClaim.McStartDate)
                    .addRequestProperty("ClaimTypeDetail"           , pendingClaim.ClaimTypeDetail)
                    .addRequestProperty("Diagnosis"                 , pendingClaim.Diagnosis)
                    .addRequestProperty("DiagnosisCode"             , pendingClaim.DiagnosisCodeString)
                    .addRequestProperty("Doctor"                    , pendingClaim.Doctor)
                    .addRequestProperty("PanelType"                 , pendingClaim.PanelType)
                    .addRequestProperty("ReferralLetterObtained"    , pendingClaim.ReferralLetterObtained)
                    .addRequestProperty("ClaimId"                   , pendingClaim.ClaimId)
                    .postTask(messageTag, MyHttpUrl.Format.BrowserCompatible, MyHttpUrl.HttpType.readString, urlPath);
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Posts a GL request with an optional file to home/upload_v2, formatting its date in the same
     * yyyy-MM-dd English form as the claim dates.
     */
    @SuppressLint("SimpleDateFormat")
    public void SubmitGL(Context context, MyHttpUrl.HttpListener listener, int messageTag, String token, String memberId,String file, DataRequestGL.RequestGLValue dataRequestGL) throws IOException {//post glrequest & upload file to server
        String urlPath = context.getString(R.string.UrlLink) + context.getString(R.string.UrlServer) + "home/upload_v2";
        try {

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            // file must be a non-null path; when nothing exists at it, "Single" receives null
            // instead of a File.
            File original = new File(file);
            // AppDate is read by java.util.Date as milliseconds since the epoch, and Type goes out
            // as its String.valueOf text. EmpId comes from memberId while DepId is taken from the
            // request itself.
            MyHttpUrl.Init(context)
                    .setHttpListener(listener)
                    .onReadTextAndroid()
                    .addRequestProperty("Single", original.exists() ? original : null)
                    .addRequestProperty("ConsultationDate", formatter.format(new java.util.Date(dataRequestGL.AppDate)))
                    .addRequestProperty("GlType", String.valueOf(dataRequestGL.Type))
                    .addRequestProperty("UserToken", token)//add user TOKEN here
                    .addRequestProperty("PatientICNum", dataRequestGL.ICNumber)
                    .addRequestProperty("Hospital", (dataRequestGL.Hospital))
                    .addRequestProperty("Doctor", dataRequestGL.Doctor)
                    .addRequestProperty("Diagnosis", dataRequestGL.Diagnosis)
                    .addRequestProperty("PhoneNumber", dataRequestGL.PhoneNumber)
                    .addRequestProperty("Email", dataRequestGL.EmailAddress)
                    .addRequestProperty("EmpId", memberId)
                    .addRequestProperty("DepId", dataRequestGL.DepID)
                    .postTask(messageTag, MyHttpUrl.Format.BrowserCompatible, MyHttpUrl.HttpType.readString, urlPath);

        } catch (Throwable e) {
            throw e;
        }
    }


    /**
     * Returns the home/UploadInfo URL without sending it, carrying token, email, bankId and
     * bankAcc as query parameters. Uri.Builder percent-encodes each value, so a value "a b"
     * appears as "a%20b".
     */
    public static String PostBankUrl(Context c, String token, DataMemberInfoUpload memberInfo) {
        String urlPath = c.getString(R.string.UrlLink) + c.getString(R.string.UrlServer) + "home/";
        Uri builtUri = Uri.parse(urlPath).buildUpon()
                .appendPath("UploadInfo")
                .appendQueryParameter("token",token)
                .appendQueryParameter("email",memberInfo.getEmail())
                .appendQueryParameter("bankId",memberInfo.getBankId())
                .appendQueryParameter("bankAcc",memberInfo.getBankAcc())
                .build();
        return builtUri.toString();
    }

    /**
     * Returns the home/SignUpMember URL with empCode sent under the corpId key, plus empIC and
     * empName; like PostBankUrl it only builds and encodes the string.
     */
    public static String PostSignUpUrl(Context c, String empCode, String empIC, String empName) {
        String urlPath = c.getString(R.string.UrlLink) + c.getString(R.string.UrlServer) + "home/";
        Uri builtUri = Uri.parse(urlPath).buildUpon()
                .appendPath("SignUpMember")
                .appendQueryParameter("corpId",empCode)
                .appendQueryParameter("empIC",empIC)
                .appendQueryParameter("empName",empName)
                .build();
        return builtUri.toString();
    }



    /**
     * Returns the home/UploadProfilePicture URL with the whole imageString placed in the photo
     * query parameter, so the URL grows with the length of imageString.
     */
    public static String PostProfilePicture(Context c, String token, String imageString) {
        String urlPath = c.getString(R.string.UrlLink) + c.getString(R.string.UrlServer) + "home/";
        Uri builtUri = Uri.parse(urlPath).buildUpon()
                .appendPath("UploadProfilePicture")
                .appendQueryParameter("token",token)
                .appendQueryParameter("photo" , imageString)
                .build();
        return builtUri.toString();
    }

}

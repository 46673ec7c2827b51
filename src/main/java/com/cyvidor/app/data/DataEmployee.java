/*
 * Mutable holder for one employee's profile: identity and company strings, entitlement and
 * resignation dates, contact details, coverage flags, a long set of booleans that switch
 * individual features on or off, and ECard and policy values. Values come in either through one of
 * five add overloads, each assigning a larger subset of the fields in one positional call, or one
 * at a time through the getter and setter pairs. No method validates, copies or derives anything;
 * each only reads or writes a field. An add overload leaves every field it does not name
 * untouched, so reusing an instance keeps values from earlier calls.
 */
package com.cyvidor.app.data;

/**
 * There is no explicit constructor, so a new instance starts with every boolean false, both ints
 * at 0 and every String null until an add or setter runs.
 */
public class DataEmployee {
    /**
     * Only the first add overload stores a caller's member id here. The other four overwrite it
     * with 1 whatever it held, so a later setId is what restores a real id.
     */
    private int _id;
    private String _employee_number;
    private String _name;
    private String _company_name;
    private String _short_code;
    private String _ic_number;
    private boolean _copay;
    /**
     * Both dates are stored as the caller's strings, unparsed and unchecked, so their format is
     * whatever the source supplied.
     */
    private String _entitlement_date;
    private String _resign_date;
    private String _phone;
    private String _email;
    private boolean _chronic_covered;
    /**
     * Company and employee ids are held as strings while _id is an int, so they are not
     * interchangeable with getId.
     */
    private String _company_id;
    private String _employee_id;
    private String _currency_code;
    private boolean _letter;
    /**
     * _op and _ip are written by the last three add overloads and _sp by the last two; the first
     * two overloads leave all three as they were.
     */
    private boolean _op;
    private boolean _ip;
    private boolean _sp;
    private boolean _is_claim;
    private boolean _button_utilization;
    private boolean _show_utilization;
    private boolean _show_claims;
    private boolean _show_gl;
    private boolean _button_request_gl;
    private boolean _button_request_gl_status;
    private String _comp_info;
    private boolean _more_button;
    private boolean _HealthButton;
    private boolean _WellnessButton;
    /**
     * No add overload writes _IsFitbitButton or _IseMyVacsButton; they change only through
     * setFitbitButton and seteMyVacsButton and otherwise stay false.
     */
    private boolean _IsFitbitButton;
    private boolean _IseMyVacsButton;
    private boolean _PedometerButton;
    private boolean _button_outpatient_clinical;
    private boolean _button_outpatient_specialist;
    private boolean _button_dental;
    /**
     * Set only through setVerifyButton, since no add overload takes it; _is_myinfo_update below is
     * set by setMyinfoUpdate or the last add overload.
     */
    private boolean _is_verify_button;
    private boolean _is_myinfo_update;
    /**
     * These four fields, named without the underscore prefix, are written only by the last add
     * overload and their own setters.
     */
    private boolean IsECard;
    private int ECardType;
    private String PolicyNumber;
    private boolean IsUtilization;

    /**
     * Takes sixteen positional values, member id first. Every String parameter shares one type, so
     * two swapped arguments, say name and companyName, compile and are stored in each other's
     * fields without any error.
     */
    public void add(
            int memberId
            , String companyName
            , String name
            , String employeeNumber
            , String shortCode
            , String icNumber
            , boolean copay
            , String entitlementDate
            , String companyId
            , String employeeId
            , String currencyCode
            , String resignDate
            , String phoneNumber
            , String employeeMail
            , boolean isChronicCovered
            , boolean outpatientGlRequiredRefLetter) {

        _id = memberId;
        _name = name;
        _short_code = shortCode;
        _ic_number = icNumber;
        _employee_number = employeeNumber;
        _company_name = companyName;
        _company_id = companyId;
        _copay = copay;
        _employee_id = employeeId;
        _currency_code = currencyCode;
        _entitlement_date = entitlementDate;
        _resign_date = resignDate;

        _phone = phoneNumber;
        _email = employeeMail;
        _chronic_covered = isChronicCovered;
        _letter = outpatientGlRequiredRefLetter;
    }

    /**
     * Takes the same fifteen values as the first overload minus the member id, and ends by setting
     * _id to 1, replacing any id set earlier.
     */
    public void add(
            String companyName
            , String name
            , String employeeNumber
            , String shortCode
            , String icNumber
            , boolean copay
            , String entitlementDate
            , String companyId
            , String employeeId
            , String currencyCode
            , String resignDate
            , String phoneNumber
            , String employeeMail
            , boolean isChronicCovered
            , boolean outpatientGlRequiredRefLetter) {

        _name = name;
        _short_code = shortCode;
        _ic_number = icNumber;
        _employee_number = employeeNumber;
        _company_name = companyName;
        _company_id = companyId;
        _copay = copay;
        _employee_id = employeeId;
        _currency_code = currencyCode;
        _entitlement_date = entitlementDate;
        _resign_date = resignDate;

        _phone = phoneNumber;
        _email = employeeMail;
        _chronic_covered = isChronicCovered;
        _letter = outpatientGlRequiredRefLetter;
        // The fixed id is written last, after all other fields; a later setId call replaces it.
        _id = 1;
    }

    /**
     * Extends the second overload with the outpatient and inpatient flags; copay is now a boxed
     * Boolean rather than a primitive.
     */
    public void add(
            String companyName
            , String name
            , String employeeNumber
            , String shortCode
            , String icNumber
            , Boolean copay
            , String entitlementDate
            , String companyId
            , String employeeId
            , String currencyCode
            , String resignDate
            , String phoneNumber
            , String employeeMail
            , boolean isChronicCovered
            , boolean outpatientGlRequiredRefLetter
            , boolean isOP
            , boolean isIP
            , boolean isMoreButton) {

        _name = name;
        _short_code = shortCode;
        _ic_number = icNumber;
        _employee_number = employeeNumber;
        _company_name = companyName;
        _company_id = companyId;
        // Auto-unboxing point: a null copay throws NullPointerException here, after the name,
        // short code, IC number, employee number and company fields were already assigned, leaving
        // the object partly updated.
        _copay = copay;
        _employee_id = employeeId;
        _currency_code = currencyCode;
        _entitlement_date = entitlementDate;
        _resign_date = resignDate;

        _phone = phoneNumber;
        _email = employeeMail;
        _chronic_covered = isChronicCovered;
        _letter = outpatientGlRequiredRefLetter;
        _op = isOP;
        _ip = isIP;
        _id = 1;
    }

    /**
     * Takes thirty-three positional arguments, with the trailing comments numbering the first
     * thirty, and fills every feature flag except Fitbit, eMyVacs, verify, MyInfo update and the
     * four ECard-related fields. With long runs of boolean parameters, an argument shifted by one
     * place still compiles and silently sets the neighbouring flag.
     */
    public void add(
            String companyName //1
            , String name //2
            , String employeeNumber //3
            , String shortCode //4
            , String icNumber //5
            , Boolean copay //6
            , String entitlementDate //7
            , String companyId //8
            , String employeeId //9
            , String currencyCode //10
            , String resignDate //11
            , String phoneNumber //12
            , String employeeMail //13
            , boolean isChronicCovered //14
            , boolean outpatientGlRequiredRefLetter //15
            , boolean isOP //16
            , boolean isIP //17
            , boolean isSP //18
            , boolean isClaim //19
            , boolean bUtilization //20
            , boolean showUtilization //21
            , boolean showClaims //22
            , boolean showGl //23
            , boolean bRequestGL //24
            , boolean bRequestGLStatus //25
            , String compInfo //26
            , boolean moreButton //27
            , boolean HealthButton //28
            , boolean WellnessButton //29
            , boolean PedometerButton //30
            , boolean button_outpatient_clinical
            , boolean button_outpatient_specialist
            , boolean button_dental ) {

        _name = name;
        _short_code = shortCode;
        _ic_number = icNumber;
        _employee_number = employeeNumber;
        _company_name = companyName;
        _company_id = companyId;
        _copay = copay;
        _employee_id = employeeId;
        _currency_code = currencyCode;
        _entitlement_date = entitlementDate;
        _resign_date = resignDate;

        _phone = phoneNumber;
        _email = employeeMail;
        _chronic_covered = isChronicCovered;
        _letter = outpatientGlRequiredRefLetter;
        _op = isOP;
        _ip = isIP;
        _sp = isSP;
        _is_claim = isClaim;
        _button_utilization = bUtilization;
        _show_utilization = showUtilization;
        _show_claims = showClaims;
        _show_gl = showGl;
        _button_request_gl = bRequestGL;
        _button_request_gl_status = bRequestGLStatus;
        _comp_info = compInfo;
        _more_button = moreButton;
        _HealthButton = HealthButton;
        _WellnessButton = WellnessButton;
        _PedometerButton = PedometerButton;
        _button_outpatient_clinical = button_outpatient_clinical;
        _button_outpatient_specialist = button_outpatient_specialist;
        _button_dental = button_dental;
        _id = 1;
    }

    /**
     * Takes the fourth overload's thirty-three arguments followed by isMyinfoUpdate, isECard,
     * eCardType, policyNumber and isUtilization, thirty-eight in all; it still leaves the Fitbit,
     * eMyVacs and verify flags untouched.
     */
    public void add(
            String companyName //1
            , String name //2
            , String employeeNumber //3
            , String shortCode //4
            , String icNumber //5
            , Boolean copay //6
            , String entitlementDate //7
            , String companyId //8
            , String employeeId //9
            , String currencyCode //10
            , String resignDate //11
            , String phoneNumber //12
            , String employeeMail //13
            , boolean isChronicCovered //14
            , boolean outpatientGlRequiredRefLetter //15
            , boolean isOP //16
            , boolean isIP //17
            , boolean isSP //18
            , boolean isClaim //19
            , boolean bUtilization //20
            , boolean showUtilization //21
            , boolean showClaims //22
            , boolean showGl //23
            , boolean bRequestGL //24
            , boolean bRequestGLStatus //25
            , String compInfo //26
            , boolean moreButton //27
            , boolean HealthButton //28
            , boolean WellnessButton //29
            , boolean PedometerButton //30
            , boolean button_outpatient_clinical
            , boolean button_outpatient_specialist
            , boolean button_dental
            , boolean isMyinfoUpdate
            , boolean isECard
            , int eCardType
            , String policyNumber
            , boolean isUtilization) {

        _name = name;
        _short_code = shortCode;
        _ic_number = icNumber;
        _employee_number = employeeNumber;
        _company_name = companyName;
        _company_id = companyId;
        _copay = copay;
        _employee_id = employeeId;
        _currency_code = currencyCode;
        _entitlement_date = entitlementDate;
        _resign_date = resignDate;

        _phone = phoneNumber;
        _email = employeeMail;
        _chronic_covered = isChronicCovered;
        _letter = outpatientGlRequiredRefLetter;
        _op = isOP;
        _ip = isIP;
        _sp = isSP;
        _is_claim = isClaim;
        _button_utilization = bUtilization;
        _show_utilization = showUtilization;
        _show_claims = showClaims;
        _show_gl = showGl;
        _button_request_gl = bRequestGL;
        _button_request_gl_status = bRequestGLStatus;
        _comp_info = compInfo;
        _more_button = moreButton;
        _HealthButton = HealthButton;
        _WellnessButton = WellnessButton;
        _PedometerButton = PedometerButton;
        _button_outpatient_clinical = button_outpatient_clinical;
        _button_outpatient_specialist = button_outpatient_specialist;
        _button_dental = button_dental;
        _is_myinfo_update = isMyinfoUpdate;
        _id = 1;
        IsECard = isECard;
        ECardType = eCardType;
        PolicyNumber = policyNumber;
        IsUtilization = isUtilization;
    }

    /**
     * Example: after the first overload is called with member id 42 this returns 42; after any
     * other add it returns 1; on a new instance with no add or setId it returns 0.
     */
    public int getId() {
        return _id;
    }

    /**
     * Apart from the first add overload, this is the only way to store a real member id; it
     * accepts any int, zero and negatives included.
     */
    public void setId(int memberId) {
        _id = memberId;
    }

    public String getEmployeeNumber() {
        return _employee_number;
    }

    public void setEmployeeNumber(String employeeNumber) {
        _employee_number = employeeNumber;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getCompanyName() {
        return _company_name;
    }

    public void setCompanyName(String companyName) {
        _company_name = companyName;
    }

    public String getShortCode() {
        return _short_code;
    }

    public void setShortCode(String shortCode) {
        _short_code = shortCode;
    }

    public String getICNumber() {
        return _ic_number;
    }

    public void setICNumber(String icNumber) {
        _ic_number = icNumber;
    }

    /**
     * This is a primitive boolean here, while DataEmployee_v2 carries CoPay as a String, so moving
     * values between the two classes needs a conversion.
     */
    public boolean getCoPay() {
        return _copay;
    }

    public void setCoPay(boolean copay) {
        _copay = copay;
    }

    /**
     * Returns the stored string exactly as given, or null when no add or setter has assigned it.
     */
    public String getEntitlementDate() {
        return _entitlement_date;
    }

    public void setEntitlementDate(String date) {
        _entitlement_date = date;
    }

    public String getResignDate() {
        return _resign_date;
    }

    public void setResignDate(String date) {
        _resign_date = date;
    }

    public String getPhone() {
        return _phone;
    }

    public void setPhone(String phone) {
        _phone = phone;
    }

    public String getEmail() {
        return _email;
    }

    public void setEmail(String email) {
        _email = email;
    }

    public boolean getChronicCovered() {
        return _chronic_covered;
    }

    public void setChronicCovered(boolean isChronicCovered) {
        _chronic_covered = isChronicCovered;
    }

    public String getCompanyId() {
        return _company_id;
    }

    public void setCompanyId(String companyId) {
        _company_id = companyId;
    }

    public String getEmployeeId() {
        return _employee_id;
    }

    public void setEmployeeId(String employeeId) {
        _employee_id = employeeId;
    }

    /**
     * Returns the currency code string as stored; nothing here checks it against any list of
     * currencies.
     */
    public String getCurrencyCode() {
        return _currency_code;
    }

    public void setCurrencyode(String currencyCode) {
        _currency_code = currencyCode;
    }

    public boolean getOutpatentGlRequiredRefLetter() {
        return _letter;
    }

    public void setOutpatentGlRequiredRefLetter(boolean letter) {
        _letter = letter;
    }

    public boolean getOP(){
        return _op;
    }

    public void setOP(boolean isOP){
        _op = isOP;
    }

    public boolean getIP(){
        return _ip;
    }

    public void setIP(boolean isIP){
        _ip = isIP;
    }

    public boolean getSP(){
        return _sp;
    }

    public void setSP(boolean issp){
        _sp = issp;
    }

    public boolean getIsClaim(){
        return _is_claim;
    }

    public void setIsClaim(boolean isClaim){
        _is_claim = isClaim;
    }

    /**
     * Three separate utilization values exist: _button_utilization here, _show_utilization below
     * and IsUtilization near the end. Each has its own setter and none is derived from another.
     */
    public boolean getButtonUtilization() {
        return _button_utilization;
    }

    public void setButtonUtilization(boolean buttonUtilization) {
        _button_utilization = buttonUtilization;
    }

    /**
     * The show flags and the button flags are independent fields, so setting a show flag does not
     * touch the matching button flag.
     */
    public boolean getShowUtilization() {
        return _show_utilization;
    }

    public void setShowUtilization(boolean showUtilization) {
        _show_utilization = showUtilization;
    }

    public boolean getShowClaims() {
        return _show_claims;
    }

    public void setShowClaims(boolean showClaims) {
        _show_claims = showClaims;
    }

    public boolean getShowGL() {
        return _show_gl;
    }

    public void setShowGL(boolean showGL) {
        _show_gl = showGL;
    }

    public boolean getButtonRequestGL() {
        return _button_request_gl;
    }

    public void setButtonRequestGL(boolean buttonRequestGL) {
        _button_request_gl = buttonRequestGL;
    }

    public boolean getButtonRequestGLStatus() {
        return _button_request_gl_status;
    }

    public void setButtonRequestGLStatus(boolean buttonRequestGLStatus) {
        _button_request_gl_status = buttonRequestGLStatus;
    }

    /**
     * This is the only free-text company value among the flags; it is still null when only the
     * first three add overloads have run.
     */
    public String getCompInfo() {
        return _comp_info;
    }

    public void setCompInfo(String compInfo) {
        _comp_info = compInfo;
    }

    public void setMoreButton(boolean moreButton) {
        _more_button = moreButton;
    }

    /**
     * Changed only by setMoreButton and the fourth and fifth add overloads.
     */
    public boolean getMoreButton() {
        return _more_button;
    }

    public void setHealthButton(boolean HealthButton) {
        _HealthButton = HealthButton;
    }

    public boolean getHealthButton() {
        return _HealthButton;
    }

    public void setWellnessButton(boolean WellnessButton) {
        _WellnessButton = WellnessButton;
    }

    public boolean getWellnessButton() {
        return _WellnessButton;
    }

    public void setPedometerButton(boolean PedometerButton) {
        _PedometerButton = PedometerButton;
    }

    public boolean getPedometerButton() {
        return _PedometerButton;
    }

    public void setFitbitButton(boolean FitbitButton) {
        _IsFitbitButton = FitbitButton;
    }

    public boolean getFitbitButton() {
        return _IsFitbitButton;
    }

    public void seteMyVacsButton(boolean eMyVacsButton) {
        _IseMyVacsButton = eMyVacsButton;
    }

    public boolean geteMyVacsButton() {
        return _IseMyVacsButton;
    }

    /**
     * The clinical, specialist and dental flags are set by the last two add overloads from their
     * arguments 31 to 33, or by their own setters.
     */
    public boolean getButtonOutpatientClinical(){
        return _button_outpatient_clinical;
    }

    public void setButtonOutpatientClinical(boolean clinical){
        _button_outpatient_clinical = clinical;
    }

    public boolean getButtonOutpatientSpecialist(){
        return _button_outpatient_specialist;
    }

    public void setButtonOutpatientSpecialist(boolean specialist){
        _button_outpatient_specialist = specialist;
    }

    public boolean getButtonDental(){
        return _button_dental;
    }

    public void setButtonDental(boolean dental){
        _button_dental = dental;
    }

    /**
     * This accessor uses the Is prefix instead of get, as IsMyinfoUpdate does; both return false
     * until their setter, or for MyInfo the last add overload, assigns them.
     */
    public boolean IsVerifyButton() {
        return _is_verify_button;
    }

    public void setVerifyButton(boolean showVerify) {
        _is_verify_button = showVerify;
    }

    public boolean IsMyinfoUpdate() {
        return _is_myinfo_update;
    }

    public void setMyinfoUpdate(boolean isUpdate) {
        _is_myinfo_update = isUpdate;
    }

    public boolean getECard() {
        return IsECard;
    }

    public void setECard(boolean ECard) {
        IsECard = ECard;
    }

    /**
     * A plain int with no range check; it stays 0 until the last add overload or setECardType
     * stores a value.
     */
    public int getECardType() {
        return ECardType;
    }

    public void setECardType(int ecardType) {
        ECardType = ecardType;
    }

    /**
     * Like the other strings, this is null until assigned; only the last add overload and
     * setPolicyNumber touch it.
     */
    public String getPolicyNumber() {
        return PolicyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        PolicyNumber = policyNumber;
    }

    public boolean isUtilization() {
        return IsUtilization;
    }

    public void setUtilization(boolean utilization) {
        IsUtilization = utilization;
    }



}

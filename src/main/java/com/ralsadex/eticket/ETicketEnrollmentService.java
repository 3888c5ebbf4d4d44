/*
 * Drives the eTicket account flows against TicketManager and ApiClient: the account operations
 * wrap a private step in a Completable or ResultSource that runs on subscription, and each step
 * hands the server answer to a handler that maps status codes to success or to an ApiException.
 * register and changePassword first build an unvalidated candidate user, kept in static fields
 * shared by every instance, through RegisterCallback or LoginCallback. login2 then checks the SMS
 * code through ValidateCallback, FetchCallback and ValidateUserInfoCallback, while fetchUser goes
 * through EnrollCallback and the reenroll callbacks, and both paths end by saving the fetched
 * profile as a validated user. Static fields also keep the last register and login arguments so
 * refresh and logout can replay them, and the preference store holds the reenroll flag, the
 * mandatory phone of a half created card and the restoration date.
 */
package com.ralsadex.eticket;

import android.content.Context;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import surpass.app.data.common.brick.model.BasicUser;

/**
 * Service for eTicket user registration, login, SMS validation, profile updates and card removal.
 *
 * <p>The public methods expose {@link Completable}/{@link ResultSource} APIs.</p>
 */
public class ETicketEnrollmentService extends EticketManager implements UserSessionManager {

    /**
     * Records which flow refresh() resumes: REGISTER_USER replays register with pendingPhone and
     * pendingUser, LOGIN resends the reenrollment, and NONE (the start value, also set by
     * clearSession) makes refresh fail with code 971.
     */
    private enum AccountMode {
        REGISTER_USER,
        LOGIN,
        NONE
    }


    /**
     * Static, so every service instance sees the same mode; register, changePassword and
     * clearSession overwrite it.
     */
    private static AccountMode accountMode = AccountMode.NONE;
    /**
     * Arguments of the most recent register call, replayed by refresh while the mode is
     * REGISTER_USER.
     */
    private static String pendingPhone =null;
    private static BasicUser pendingUser =null;
    /**
     * Arguments of the most recent changePassword call, replayed by logout; both stay null until
     * changePassword has run once.
     */
    private static String loginPhone =null;
    private static String loginPassword =null;
    /**
     * Unvalidated user built by RegisterCallback or LoginCallback on status 0 and read by
     * validateUser, checkSmsPasswordAsync and getDefaultUser; while it is null those flows fail
     * with code 10000. Package-private so the callbacks can assign it.
     */
    static BasicUser candidateUser ;
    /**
     * Phone accepted by EnrollCallback before the reenrollment starts; resendReenroll fails with
     * code 971 while it is null.
     */
    static String enrollPhone =null;

    /**
     * Preference key of the flag read by startEnrollment; the flag counts as true while absent and
     * becomes false only when ReenrollResultCallback gets status -134.
     */
    String reenrollNecessaryKey ="TODOHASH:kReenrollNecessary";
    /**
     * Preference key of the phone stored on status -134; while it holds a non-empty value,
     * credentialInPendingPhone makes register and fetchUser reject any other phone with code 666.
     */
    String mandatoryPhoneKey ="TODOHASH:kMandatoryPhone";


    /**
     * Fallback text when the server's "message" object has no entry for the current language.
     */
    String serverRejectMessage ="Votre demande ne peut aboutir car un problème a été rencontré (server_reject)";
    /**
     * Text used when a rejection carries no "message" at all.
     */
    String genericErrorMessage ="Votre demande ne peut aboutir car un problème a été rencontré";

    public ETicketEnrollmentService(Context context) {
        super(context);
        // The language chosen here is the key the handlers use to pick the server message text.
        setLanguage(  LanguageProvider.getLanguage());
    }

    // random prefix, "0", current time in millis, "00", random suffix
    private String generateTransactionId(){
        SecureRandom generator = new SecureRandom();
        // nextInt(897) yields 0 to 896, so the suffix lies in 998..1894 and the prefix in 98..184;
        // for example prefix 120 and suffix 1000 give "1200", the millis, then "001000". The id
        // becomes the candidate's password in RegisterCallback and LoginCallback.
        int randomSuffix=998+ generator.nextInt(897);
        int prefix=98+generator.nextInt(87);

        return prefix+"0"+System.currentTimeMillis()+"00"+randomSuffix;
    }

    /**
     * Checks if date is valid.
     *
     * @param dateToValidate date text, null is accepted
     * @param expectedDateFormat pattern the date has to match
     * @return true if the date is null or strictly matches the pattern
     */
    private boolean isDateFormatValid(String dateToValidate, String expectedDateFormat){
        // toDisplayDate and toApiDate already return null for a null date before calling this, so
        // this branch only matters to other callers.
        if(dateToValidate==null){
            return true;  //accept empty dates
        }

        SimpleDateFormat sdf = new SimpleDateFormat(expectedDateFormat);
        // Non-lenient parsing rejects out-of-range fields such as day 31 in February instead of
        // rolling them into the next month. parse(String) reads from the start and ignores
        // trailing text, so only the leading part has to fit the pattern.
        sdf.setLenient(false);

        try {

            //if not valid, it will throw ParseException
            sdf.parse(dateToValidate.trim());

        } catch (Exception e) {

            // Any failure to parse is taken as the date not being in this format, which lets the
            // date converters fall back to rearranging the string.
            return false;
        }

        return true;
    }

    /**
     * fetch information about a user with an sms validation code
     */
    private void checkSmsPasswordAsync(final String smsPassword,SingleEmitter callback) {
        // The offline check runs first, so no other validation happens without a connection; the
        // error code is 3.
        if (!isOnline()) {
            callback.onError(new ApiException("internet not available", 3));
            return;
        }
        // register or changePassword must have succeeded first, since they are what set
        // candidateUser.
        if (candidateUser == null) {
            callback.onError(new ApiException("no candidate user is being built. have you called login()?",10000));
            return;
        }

        // A non-empty new phone takes precedence over the phone; this is the number checked
        // against the mandatory phone and handed on to EnrollCallback.
        String authPhone=candidateUser.getNewPhone()!=null && !candidateUser.getNewPhone().isEmpty()?candidateUser.getNewPhone():candidateUser.getPhone();

        // a half created card only accepts the mandatory phone number
        if (credentialInPendingPhone(authPhone) ) {

            // The message names the stored mandatory phone so the user knows which number is
            // accepted.
            callback.onError(new ApiException("card is half created we can only accept "+getPreferenceStore().getString(mandatoryPhoneKey,"")+" as a phone number ",666));
            return ;

        }

        // With a null code the token stays empty and the update is still sent; only a non-null
        // code is checked and regrouped.
        String token="";
        if (smsPassword!=null){
            // Exactly six characters are required, since the regrouping below cuts at fixed
            // positions.
            if ( smsPassword.length()!=6){
                callback.onError(new ApiException("token should be 6 char long",323));
                return;

            }
            // Splits the code into pairs separated by spaces, e.g. "123456" becomes "12 34 56".
            token=smsPassword.substring(0,2)+" "+smsPassword.substring(2,4) +" "+smsPassword.substring(4);
        }

        // The manager is set up with the candidate's password and original phone, not authPhone;
        // authPhone only travels to EnrollCallback.
        TicketManager m = TicketManager.getInstance().initialize(getAppContext(), getAuthMode(),candidateUser.getPwd(),candidateUser.getPhone());
        try {
            // EnrollCallback continues with startEnrollment and the reenroll callbacks, which
            // finally emit the fetched user through this emitter.
            m.update(getAppContext(), token, getAuthMode(), candidateUser.getPhone(),candidateUser.getPwd(),
                    candidateUser.getEmail(), null, null, null, null, candidateUser.getFiscalCode(), new EnrollCallback(this,callback,authPhone,m,candidateUser));
        } catch (Exception e) {
            // Only exceptions thrown while sending arrive here; server rejections come back
            // through EnrollCallback.
            EticketLog.logError("checkSMSPassword", getClass(), e);
            callback.onError(e);
        }


    }

    /**
     * Maps the answer of sendMessageToSAV: 0 succeeds, -3 to -1 become 971, 972 a timeout, 99 the
     * server text, and any other status 971 with the status in the text.
     */
    private void onValidateSmsAnswer(Callback callback,int status, int statut, JSONObject info){

        ApiException pThis=null;


        switch (status){
            case -3:
            case -2:
            case -1:

                pThis=new ApiException("general technical error",971);
                break;

            case 972:
                pThis=new ApiException("timeout pb", 972);
                break;

            case 0:
                callback.onSuccess();
                return;

            case 99:

                String message=genericErrorMessage;
                if (info!=null && info.has("message")){
                    // the message holds one text per language
                    JSONObject msg=info.optJSONObject("message");
                    // optString falls back to serverRejectMessage when the server gives no text
                    // for getLanguage().
                    message=msg.optString( getLanguage(),serverRejectMessage);


                }
                callback.onFailure(new ApiException(message,99));

                return;


            default:
                String status_str=String.valueOf(status);
                pThis=new ApiException("development error: no case for "+status_str+" ",971);

        }
        callback.onFailure(pThis);
    }

    private void confirmSmsToken(int type,String  msg,Callback callback) throws Exception{
        if (!isOnline()) {
            callback.onFailure(new ApiException("internet not available", 3));
            return ;
        }
        // Needs a stored session because the message is sent with the stored user's password and
        // phone.
        if (!hasUserSession()) {
            callback.onFailure(new ApiException("user is not logged", 336));
            return ;
        }
        BasicUser userRecord=  getUser();

        TicketManager

                m = TicketManager.getInstance();
        // With no stored user both credentials are null; the answer is mapped by
        // onValidateSmsAnswer.
        m.initialize(getAppContext(), getAuthMode(),userRecord!=null ? userRecord.getPwd():null,userRecord!=null?userRecord.getPhone():null)
                .sendMessageToSAV(getAppContext(),type,msg, (status, statut, info) -> onValidateSmsAnswer(callback,status,statut,info));
    }

    /**
     * the "actual" login endpoint
     */
    private void loginUser(String phone, String password,Callback callback   )

    {
        if (!isOnline()) {
            callback.onFailure(new ApiException("internet not available", 3));
            return ;
        }

        // The id is made before the phone check and becomes the candidate's password in
        // LoginCallback when the server answers 0.
        final String tID=generateTransactionId();

        if (phone==null){

            callback.onFailure(new ApiException("phone is null",971));
            return ;
        }
        // The password is empty because none exists yet; only the phone identifies the account to
        // recover.
        TicketManager m = TicketManager.getInstance().initialize(getAppContext(), getAuthMode(),"", phone);

        try {
            // LoginCallback turns status 0 into a new candidateUser; synchronous failures go to
            // onFailure below.
            m.recover(getAppContext(), new LoginCallback(this,callback,phone,password,tID));

        } catch (Exception e) {

            callback.onFailure(e);

        }


    }


    private void onDeleteCardAnswer(Callback callback,int status, int statut,
                                    JSONObject info) {
        // When isCancelable() reports true the answer is dropped without notifying the callback,
        // as in the other handlers.
        if (callback.isCancelable()){
            return ;
        }
        if (status == 0) {
            // On success the session cache is cleared and a still present user is saved as
            // corrupted before success is reported.
            markUserCorrupted();

            callback.onSuccess();
            return ;
        } else {
            ApiException pThis=null;
            switch(status){
                // 362 reports a refused deletion, 598 and 99 the server text with code 99, and any
                // other status becomes 971.
                case 362:
                    pThis=new ApiException("cannot delete card, probably limit of deletion today reached",362);
                    break;
                case 598:
                case 99:

                    String message=genericErrorMessage;
                    if (info!=null && info.has("message")){
                        // the message holds one text per language
                        JSONObject msg=info.optJSONObject("message");
                        message=msg.optString( getLanguage(),serverRejectMessage);


                    }
                    callback.onFailure(new ApiException(message,99));

                    return ;

                default:
                    pThis=new ApiException("logout error",971);
                    break;

            }
            callback.onFailure(pThis);
        }
    }

    /**
     * the "actual" logout endpoint
     */
    private void  deleteCard(   final  Callback callback) {
        if (!isOnline()) {

            callback.onFailure(new ApiException("internet not available", 3));
            return ;
        }


        // Only with a session is the card removal requested; the answer goes to
        // onDeleteCardAnswer.
        if (hasUserSession()) {
            ApiClient.getInstance().
                    removeCard( getAppContext(), (status, statut, info) -> onDeleteCardAnswer(callback,status,statut,info));
            return ;
        } else{
            // Without a session the local state is still marked corrupted before failing with code
            // 336.
            markUserCorrupted();

            callback.onFailure( new ApiException("user is not logged",336));
        }
    }

    /**
     * the "actual" register endpoint
     */
    private void registerUser( BasicUser user,final String phone ,Callback callback) {


        // Checks run in order: connection (3), user (334), phone (1002), then the mandatory phone
        // (666); the first failing one ends the call.
        if (!isOnline()) {

            callback.onFailure(new ApiException("internet not available", 3));
            return ;
        }
        if (user==null){
            callback.onFailure(new ApiException("empty user",334));
            return;
        }
        if (phone==null){
            callback.onFailure(new ApiException("empty phone",1002));
            return;
        }
        if (credentialInPendingPhone(phone)){

            callback.onFailure(new ApiException("card is half created we can only accept "+getPreferenceStore().getString(mandatoryPhoneKey,"")+" as a phone number ",666));
            return;

        }


        // RegisterCallback stores this id as the candidate's password once the server answers 0.
        final String transactionId = generateTransactionId();
        // Empty credentials, since the account does not exist yet.
        TicketManager m = TicketManager.getInstance().initialize(getAppContext(), getAuthMode(),"", "");
        try {
            // The birth date is converted to yyyy-MM-dd by toApiDate; the three empty strings and
            // the 0 are sent as they are.
            m.register(getAuthMode(), phone, transactionId, user.getName(), user.getSurName(), user.getEmail(),
                    "", "", "", toApiDate(user.getBirthDate()), user.getFiscalCode(), 0,
                    user.getPic(), user.getLanguage(), getAppContext(), new RegisterCallback(this,callback,user,phone,transactionId));

        } catch (Exception e) {
            EticketLog.logError("registerUser", getClass(), e);
            callback.onFailure(e);

        }
    }


    /**
     * Maps the answer of startEnrollment for resendReenroll; null or isCancelable() callbacks get
     * nothing.
     */
    private void onResendReenrollAnswer(Callback callback,int status, int statut, JSONObject info){
        if (callback==null || callback.isCancelable() ){
            return ;
        }

        ApiException pThis=null;
        switch (status){
            case 0:

                String restorationDate="";
                // info is read without a null check; the shortcut in startEnrollment passes an
                // empty JSONObject, so that path only skips this block.
                if (info.has("restoreDate")){

                    // restoreDate comes in seconds and is scaled to milliseconds, e.g. 1000
                    // becomes 1 000 000 ms; it is formatted in the default time zone with the same
                    // pattern getLastSyncDate parses.
                    long restorationDateInMillis=info.optLong("restoreDate",0L) *1000L;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(restorationDateInMillis);
                    Date date=calendar.getTime();
                    SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE);

                    restorationDate=fmt.format(date);
                    getPreferenceStore(). putString("TODOHASH:kRestorationDateKey",restorationDate);

                }


                callback.onSuccess();
                return;

            // 365 means the reenrollment limit, while 323 and 972 keep their status as the code.
            case 365:
                pThis = new ApiException("llimit of reenrollment reached ", 365);
                break;
            case 323:
            case 972:
                pThis = new ApiException("wrong number", status);

                break;
            case 598:
            case 99:

                String message=genericErrorMessage;
                if (info!=null && info.has("message")){
                    // the message holds one text per language
                    JSONObject msg=info.optJSONObject("message");
                    message=msg.optString( getLanguage(),serverRejectMessage);


                }
                callback.onFailure(new ApiException(message,99));

                return ;

            default:

                // Unknown statuses are logged and reported with the status itself as the code.
                EticketLog.log("onAnswer", getClass(), null, "resend(reenroll) general error " + status + " ");

                pThis = new ApiException("resend(reenroll) general error ", status);

                break;
        }
        callback.onFailure(pThis);
    }
    private void resendReenroll( final Callback callback) throws Exception{
        // A null or isCancelable() callback stops the call silently, before even the connection
        // check.
        if (callback==null || callback.isCancelable() ){
            return ;
        }
        if (!isOnline()) {
            callback.onFailure(new ApiException("internet not available", 3));
            return ;
        }

       // enrollPhone is only set by EnrollCallback, so a resend needs an earlier fetchUser that
       // reached status 0.
       if (enrollPhone==null) {

           callback.onFailure(new ApiException("we are not in the right context to continue",971));
           return ;
       }

        TicketManager

                m = TicketManager.getInstance();

        // startEnrollment either reenrolls enrollPhone or answers 0 at once when the reenroll flag
        // is false.
        startEnrollment(m,getAppContext(),enrollPhone,getAuthMode(),(status, statut, info) -> onResendReenrollAnswer(callback,status,statut,info));
    }

    /**
     * Static fallback for refresh; silent for a null or isCancelable() callback, otherwise fails
     * with 971.
     */
    private static void rejectInvalidContext(Callback callback){
        if (callback==null || callback.isCancelable() ){
            return ;
        }
        callback.onFailure(new ApiException("we are not in the right context to continue",971));
    }
    /**
     * Second step of updateUser: status 0 saves the user locally, 598 and 99 report the server
     * text, and every other status becomes code 875.
     */
    private void onUpdateUserAnswer(BasicUser user,Callback callback,int status, int statut, JSONObject info){
        if (status ==0) {
            saveUser2(user);
            callback.onSuccess();
        } else {

            ApiException pThis = null;

            switch (status){

                case 598:
                case 99:

                    String message=genericErrorMessage;
                    if (info!=null && info.has("message")){
                        // the message holds one text per language
                        JSONObject msg=info.optJSONObject("message");
                        message=msg.optString( getLanguage(),serverRejectMessage);


                    }

                    callback.onFailure(new ApiException(message,99));
                    return ;
            }
            pThis = new ApiException("update too soon", 875);



            callback.onFailure(pThis);

        }
    }

    // without name, surname, birth date or picture the user is only saved locally
    private void onUpdateSpecialFieldsAnswer(BasicUser user,Callback callback,TicketManager m,int status, int statut, JSONObject info){
        // When name, surname, birth date and picture are all empty, the user is saved and success
        // reported unless the first update was rejected.
        if (status != 99 && status != 598 &&
                (user.getName()==null || user.getName().equals("")) &&
                (user.getSurName()==null || user.getSurName().equals("")) &&
                (user.getBirthDate()==null || user.getBirthDate().equals("")) &&
                (user.getPic() ==null ||  user.getPic().equals(""))  ){
            saveUser2(user);
            callback.onSuccess();
        } else{



            // Reached when a special field is set or the first update was rejected; the second
            // request goes out only if the first was not rejected.
            if (status != 99 && status != 598) {


                try {

                    // Stores 0 under "SPTCHPREFVFO" before the special update, as the info
                    // callbacks do after saving a fetched profile.
                    getPreferenceStore()
                            .putLong("SPTCHPREFVFO", 0L);
                    // Sends name, surname, yyyy-MM-dd birth date and picture; onUpdateUserAnswer
                    // saves the user locally only on status 0.
                    m.specialUpdate(getAppContext(), user.getName(), user.getSurName(), toApiDate(user.getBirthDate()), user.getPic(),0,
                            (updateStatus, updateStatut, updateInfo) -> onUpdateUserAnswer(user,callback,updateStatus,updateStatut,updateInfo));

                } catch (Exception e) {

                    // Exceptions thrown while sending are logged and turned into code 971.
                    EticketLog.log("onAnswer", getClass(), e, "updatingUserToServer- specialFields");
                    callback.onFailure(new ApiException("error updating user",971));


                }


            } else {

                String message=genericErrorMessage;
                if (info!=null && info.has("message")){
                    // the message holds one text per language
                    JSONObject msg=info.optJSONObject("message");
                    message=msg.optString( getLanguage(),serverRejectMessage);


                }

                callback.onFailure( new ApiException(message,99));
            }

        }
    }
    private void updateUser(BasicUser user,final  Callback callback)throws Exception{

        // Checks run in order: isCancelable() (silent), connection (3), user (334), stored user
        // (336).
        if (callback.isCancelable()){
            return ;
        }
        if ( !isOnline()   ) {
            callback.onFailure(new ApiException("internet not available", 3));
            return ;
        }

        if (user == null) {
            callback.onFailure(new ApiException("empty user",334));
            return ;
        }
        BasicUser userRecord= getUser();
        if (userRecord == null) {
            callback.onFailure(new ApiException("user is not logged", 336));
            return ;
        }


        final TicketManager m = TicketManager.getInstance().initialize(getAppContext(), getAuthMode(),userRecord!=null ? userRecord.getPwd():null,userRecord!=null?userRecord.getPhone():null);
        // First step sends only email and fiscal code, with the stored phone and password and no
        // SMS token; onUpdateSpecialFieldsAnswer decides whether the second step runs.
        m.update(getAppContext(), null, getAuthMode(), userRecord.getPhone(), userRecord.getPwd(),
                user.getEmail(), null, null, null, null , user.getFiscalCode(),
                (status, statut, info) -> onUpdateSpecialFieldsAnswer( user,callback,m,status,statut,info));



    }


    /**
     * Validates the candidate user with the SMS code.
     * @param sms numeric code received by SMS
     * @param callback notified of the result
     */
    private void validateUser(String sms, Callback callback){

        if (!isOnline()) {

            callback.onFailure(new ApiException("internet not available", 3));

            return ;
        }


        // The candidate must come from register or changePassword; otherwise the call fails with
        // code 10000.
        if ( candidateUser != null  ){


            BasicUser userToBeValidated=candidateUser;
            TicketManager m = TicketManager.getInstance().initialize(getAppContext(), getAuthMode(),userToBeValidated.getPwd(), userToBeValidated.getPhone());
            int smsPassword=0;
            // The code is sent as an int, so leading zeros are lost, e.g. "012345" becomes 12345;
            // non-numeric text throws NumberFormatException, which goes to onFailure.
            try{
                smsPassword = Integer.parseInt(sms);
            }
            catch (Exception e){
                // If reporting the parse failure itself throws, that exception is logged and
                // reported instead.
                try {
                    callback.onFailure(e);
                } catch (Exception ex) {
                    EticketLog.logError("validateUser", getClass(), ex);
                    callback.onFailure(ex);
                    return ;
                }
                return ;
            }
            try {
                // ValidateCallback enrolls the phone, FetchCallback requests the profile and
                // ValidateUserInfoCallback saves it before reporting success.
                m.checkSMS(getAppContext(), smsPassword, new ValidateCallback(this,callback,userToBeValidated,m));
            } catch (Exception e) {
                EticketLog.logError("validateUser", getClass(), e);
                callback.onFailure(e);

            }

        }else{
            callback.onFailure(new ApiException("no candidate user is being built. Call register/login first",10000));
            return ;
        }


    }

    private boolean credentialInPendingPhone(String credential){
        // True only when a mandatory phone is stored and the credential is non-null and differs:
        // stored "0611" with "0622" gives true, with "0611" or null gives false, and with nothing
        // stored always false.
        if (!getPreferenceStore().getString(mandatoryPhoneKey,"" ).equals("") && credential !=null && !credential.equals(getPreferenceStore().getString(mandatoryPhoneKey,"") )){
            return true;
        }
        return false;
    }

    /**
     * Clears the session cache and saves a still logged user as corrupted.
     */
    private void markUserCorrupted(){


        // The cache is cleared before the session check, and the user saved is the one loaded by
        // getCachedUser with the corrupted mark set.
        clearSessionCache();
        if (hasUserSession()) {


            saveUser2(getCachedUser().setCorrupted(true));
        }

    }

    /**
     * Reenrolls the phone while the reenroll flag is set, otherwise answers with status 0 right away.
     */
    final  void startEnrollment(
            TicketManager m,Context cxt,String phone ,int mode, ResponseCallback callback) throws Exception{

        // The flag counts as true when never stored, so reenrollment runs until
        // ReenrollResultCallback sets it to false.
        if ( getPreferenceStore(). getBoolean(reenrollNecessaryKey,true)){

            m.reenroll(cxt,phone,mode,callback );
        }else{

            // Shortcut answer with status 0, statut 408 and an empty JSON object, so the callers'
            // success branches run without a restoreDate.
            callback.onResponse(0,  408,new JSONObject());
        }

    }

    final void saveUser2(BasicUser user ) {

        // The user is stored as its toString() under the inherited userKey.
        getPreferenceStore(). putString(userKey, user.toString());


    }

    /**
     * Formats an ISO date string (yyyy-mm-dd) into a dd/mm/yyyy format
     * @param isoDate in yyyy-mm-dd format
     * @return  date in dd/mm/yyyy format
     */
    final String toDisplayDate(String isoDate)
    {
        // Empty text and "0" also count as no date.
        if  (     isoDate == null ||  isoDate.equals("") ||  isoDate.equals("0")  )      {
            return null;
        }else if (isDateFormatValid(isoDate,"dd/MM/yyyy") ){
            return isoDate;
        } else     {
            // Otherwise ISO positions are assumed: "1990-05-17" gives "17" + "/" + "05" + "/" +
            // "1990" = "17/05/1990"; text shorter than 8 characters throws
            // StringIndexOutOfBoundsException.
            return isoDate.substring(8)+"/"+isoDate.substring(5,7)+"/"+isoDate.substring(0,4);
        }
    }

    /**
     * Formats an date string from dd/mm/yyyy into yyyy-mm-dd format
     * @param date normalized date dd/mm/yyyy
     * @return  date in yyyy-mm-dd format
     */
    private String toApiDate(String date)
    {
        if  (     date == null ||  date.equals("") )      {
            return null;
        }else if (isDateFormatValid(date,"yyyy-MM-dd") ){
            // Text already in yyyy-MM-dd is returned unchanged.
            return date;
        } else     {
            // Otherwise dd/MM/yyyy positions are assumed: "17/05/1990" gives "1990" + "-" + "05" +
            // "-" + "17" = "1990-05-17".
            return date.substring(6)+"-"+date.substring(3,5)+"-"+date.substring(0,2);
        }
    }

    @Override
    public boolean hasUserSession(){

        return super . hasUserSession();
    }

    /**
     * Validates the SMS code of the candidate user and stores the profile fetched afterwards.
     */
    @Override
    public Completable login2(String sms ){
        // create defers validateUser until subscription, so each subscription sends the SMS check
        // again.
        Completable validateUser=Completable.create(obs->this.validateUser(sms,obs));
        validateUser.     subscribeOn( IoScheduler.io()).observeOn(MainThreadSchedulers.getMainThreadScheduler());
        return validateUser;
    }

    /**
     * Sends a message of the given type with the given text for the logged in user.
     */
    @Override
    public Completable loginWithCode(int messageCode,  String userInput ){
        // The message type and text go to confirmSmsToken, whose answer onValidateSmsAnswer maps.
        return Completable.create(obs->this.confirmSmsToken(messageCode,userInput,obs));
    }

    @Override
    public ResultSource<BasicUser> fetchUser(String sms) {
        // The emitted value is the validated user built by ReenrollUserInfoCallback.
        return ResultSource.create(obs->this.checkSmsPasswordAsync(sms,obs));
    }

    @Override
    public BasicUser getCachedUser() {
        // Loaded through UserFactory rather than from the session, and used by markUserCorrupted.
        return    UserFactory.getInstance(). loadUser(getAppContext())  ;
    }

    /***
     * Registers a new user from the mobile enrollment flow.
     *
     * @param phoneNumber phone number of the new user
     * @param user to be created on the server
     **/
    @Override
    public Completable register(String phoneNumber,  BasicUser user ) {
        // The mode and arguments are recorded before subscription so refresh can replay this
        // registration.
        accountMode=AccountMode.REGISTER_USER;
        pendingPhone=phoneNumber;
        pendingUser=user;
        return Completable.create(obs->this.registerUser( user ,  phoneNumber ,obs));

    }

    @Override
    public BasicUser getUser() {
        return super.getUser();
    }

    /**
     * Starts the login flow for the given phone number.
     */
    @Override
    public Completable changePassword(String login, String password  ) {
        // Records the LOGIN mode and the arguments that logout and refresh reuse; loginUser starts
        // the account recovery for the phone.
        accountMode=AccountMode.LOGIN;
        loginPhone=login;
        loginPassword=password;
        return Completable.create(obs->this.loginUser(login,password,obs));
    }

    @Override
    public BasicUser getDefaultUser() {
        // Null until a register or changePassword flow has reached status 0.
        return candidateUser;
    }

    /**
     * Re-runs the login flow with the most recent phone numbers.
     */
    @Override
    public Completable logout() {
        // Before any changePassword call loginPhone is null, so the replay fails with "phone is
        // null" (971) once online.
        return changePassword(loginPhone,loginPassword);
    }

    /**
     * Clears the local session and removes the user from the backend card storage.
     */
    @Override
    public Completable clearSession(){
        // The mode is reset before removal, so a later refresh fails with code 971 until a new
        // flow starts.
        accountMode=AccountMode.NONE;
        return Completable.create(obs->this.deleteCard(obs));
    }

    /**
     * Saves supplemental user attributes on the backend profile.
     */
    @Override
    public Completable saveUser(BasicUser user) {
        // updateUser runs on subscription: a first update with email and fiscal code, then the
        // special fields when needed.
        Completable regiserUser=Completable.create(obs->this.updateUser(user,obs));
        regiserUser.     subscribeOn( IoScheduler.io()).observeOn(MainThreadSchedulers.getMainThreadScheduler());
        return regiserUser;
    }

    /**
     * Registers the candidate again under a corrected phone number, which sends the code there.
     */
    @Override
    public Completable updateUser(String phoneNumber, BasicUser user) {
        // Overwrites the pending register arguments, so a later refresh replays this phone number.
        return register(phoneNumber, user);
    }

    /**
     * Resumes the pending register or login flow.
     */
    @Override
    public Completable refresh() {
        try{
            // REGISTER_USER replays register with the stored arguments and LOGIN resends the
            // reenrollment for enrollPhone.
            if (accountMode==AccountMode.REGISTER_USER){
                return register(pendingPhone,pendingUser);
            }else if (accountMode==AccountMode.LOGIN){
                return Completable.create(obs->this.resendReenroll(obs));
            }
        }catch (Exception e){
            // falls back to the invalid context error below
        }
        // Reached for NONE and when building the replay throws; subscribers then get code 971.
        return Completable.create(obs->rejectInvalidContext(obs));
    }

    /**
     * Returns the stored restoration date while it is still in the future, otherwise null.
     */
    @Override
    public Date getLastSyncDate() {
        Date toBeSynced=new Date();
        Date restorationDate=null;
        try {

            // Same pattern and locale as the writers of the restoration date, so the stored text
            // parses back.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE);
            String restorationDateStr= getPreferenceStore().getString("TODOHASH:kRestorationDateKey",null);
            if (restorationDateStr==null){
                return null;
            }
            restorationDate=formatter.parse(restorationDateStr);
            // A date already past counts as none; only a future restoration date is returned.
            if (restorationDate.before(toBeSynced)){
                return null;
            }else{
                return restorationDate;
            }

        } catch (Exception e) {
            // A stored value that fails to parse is logged and null is returned.
            EticketLog.logError("getPendingContractsRestorationDate", getClass(), e);

        }
        return null;

    }



}

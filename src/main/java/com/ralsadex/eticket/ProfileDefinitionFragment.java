/*
 * Profile entry screen of registration: shows first name, last name, birth date and photo fields,
 * sends clicks and the collected values to a presenter taken from the parent enrollment presenter,
 * and turns the presenter's callbacks into dialogs and field errors. The birth date is held both
 * as the field's text and as the parsed birthDate, which seeds the date picker; the picker
 * callbacks write back into both. A global layout listener infers keyboard visibility from the
 * visible window frame and disables the date dialog's confirm button while the keyboard is open.
 * Picture selection goes from a permission request to the host's image picker, then to the
 * presenter.
 */
package com.ralsadex.eticket;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.TextView;

import com.gallavik.tcl.ui.authfeature.mvp.RegisterActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONObject;

import surpass.app.data.common.brick.model.BasicUser;

public class ProfileDefinitionFragment extends BaseFragment<RegisterActivity,ProfileDefinitionPresenter,EnrollmentPresenter> implements ProfileDefinitionView {
    private String birthDateText;
    private Date birthDate;
    /**
     * Used both to format the picked date and to parse stored or typed dates, so both directions
     * share one pattern with French locale.
     */
    private SimpleDateFormat dateFormat=new SimpleDateFormat(DatePickerUtils.getDatePattern(), Locale.FRANCE);
    /**
     * Base64 picture sent by saveProfile; it stays null until showPicture runs, even when
     * fillUserData has already displayed a picture.
     */
    private String picturePath =null;
  /**
   * Set by showBirthDateCalendar; updateConfirmButton acts on it only while it is showing.
   */
  AlertDialog  birthDateDialog;

  /**
   * Last known keyboard state, so the confirm button is toggled only when the state changes.
   */
  boolean keyboardVisible=false;

  /**
   * Layout listener on the root view that tracks keyboard visibility; removed when the view is destroyed.
   */
  private final ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = () -> onKeyboardVisibilityChanged();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile_defintion;
    }

    //Displays and stores the current picture
    @Override
    public void showPicture(String picture) {
        // The same string is kept in picturePath, so the next confirm passes it to saveProfile.
        this.findImageView(R.id.mPicView).setImageBitmap(Base64ImageDecoder.decode(picture));
        this.picturePath=picture;
        findView(R.id.mPicLoadingView).setVisibility(View.INVISIBLE);
    }

    public void onPictureLoaded(String pUrl, boolean  isLoaded) {

    }

    //Called after a picture has been selected
    private void onPictureReceived(Bitmap bitmap, int i, Intent intent) {
        // The picker result can arrive after the fragment has left its activity; with no host or
        // no bitmap, nothing is submitted.
        if(getHostActivity() ==null){
            return;
        }
        if(bitmap !=null) {
            getPresenter().submitCode(bitmap);
        }
    }
//Handles the permission result: shows an error if denied, else opens the image picker.
    private void onPermissionResult(JSONObject extra, boolean result) {
        if(getHostActivity() ==null){
            return;
        }
        BaseDialogActivity activity= (RegisterActivity) (getHostActivity());
        if(!result) {
            // On denial, a dialog with a settings button and a cancel button is shown and the
            // picker is not opened.
            activity.showSettingsDialog(getHostActivity().getString(R.string.title_permission_denied),
                                           getHostActivity().getString(R.string.message_permission_denied_picture),
                                           getHostActivity().getString(R.string.title_modfiy_authorizations),
                                           getHostActivity().getString(R.string.title_cancel));

        }
        else {
            activity.pickImage((pBitmap, pState , pJson) -> onPictureReceived(pBitmap,pState,pJson));
        }
    }
    //Stores the date chosen in the picker
    private void onBirthDatePickedFromDialog(DatePicker datePicker, int year, int mounth, int day) {
        // GregorianCalendar months are zero-based, as DatePicker reports them, so mounth is passed
        // unchanged; e.g. (2000, 0, 15) is 15 January 2000 at local midnight.
        birthDate = new GregorianCalendar(year,mounth,day).getTime();
    }

    //Writes the chosen date, or today, into the birth date field
    private void onBirthDateSetFromDialog(DialogInterface dialogInterface,int i) {
        // With no date picked, the current time from DatePickerUtils is formatted instead, so
        // confirming without choosing still fills the field; format accepts either a Date or a
        // millisecond number.
        birthDateText = dateFormat.format((birthDate == null) ? DatePickerUtils.getCurrentTimeMillis() : birthDate);
        if (birthDateText != null) {
           findEditText(R.id.mBirthdateEdt).setText(birthDateText);
        }
    }
//Tracks keyboard visibility and updates the date dialog's confirm button
    private void onKeyboardVisibilityChanged() {
        Rect r = new Rect();
        View contentView = findView(R.id.profileDefinitionRootView);
        contentView.getWindowVisibleDisplayFrame(r);
        int screenHeight = contentView.getRootView().getHeight();
        // Height not covered by the visible frame is taken as the keyboard, and more than 15% of
        // the root height counts as open. Example: root 2000 px and frame bottom 1200 give 800 >
        // 300, so open; a bottom of 1950 gives 50, so closed.
        double keypadHeight = screenHeight - r.bottom;
        if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
            // keyboard is opened
            if(keyboardVisible)return;
            keyboardVisible=true;
            updateConfirmButton(true);

        } else {
            // keyboard is closed
            if(!keyboardVisible)return;
            keyboardVisible=false;
            updateConfirmButton(false);

        }

    }

    void updateConfirmButton( boolean pHide){
        // Without a showing dialog there is no button to change, so keyboard changes are ignored.
        if(birthDateDialog ==null || !birthDateDialog.isShowing()){
            return;
        }
        if(pHide){
            birthDateDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }else{
            birthDateDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        }
    }
    //On the done action, moves focus to the birth date field and opens the date picker
    private boolean onLastNameEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Other editor actions return false so the default handling still applies.
        if(i ==  EditorInfo.IME_ACTION_DONE){
            findEditText(R.id.mLastNameEdt).clearFocus();
            findEditText(R.id.mBirthdateEdt).requestFocus();
            showBirthDatePicker();
            return true;
        }
        return false;
    }

    public void showBirthDatePicker() {
        // The dialog returned here is not kept in birthDateDialog, so keyboard changes do not
        // affect its confirm button.
        DatePickerUtils.createDatePickerDialog(getHostActivity(), this.getString(R.string.prompt_birthdate),
                "", 0L, DatePickerUtils.getCurrentTimeMillis(),birthDate, (dialogInterface, i) -> onBirthDateSetFromPicker(dialogInterface,i),
                (datePicker, year, mounth, day) -> onBirthDatePicked(datePicker,year,mounth,day));

    }
    //Writes the chosen date, or today, into the birth date field
    private void onBirthDateSetFromPicker(DialogInterface dialogInterface,int i) {
        birthDateText = dateFormat.format((birthDate == null) ? DatePickerUtils.getCurrentTimeMillis() : birthDate);
        if (birthDateText != null) {
            findEditText(R.id.mBirthdateEdt).setText(birthDateText);
        }
    }  //Stores the date chosen in the picker
    private void onBirthDatePicked(DatePicker datePicker, int year, int mounth, int day) {
        birthDate = new GregorianCalendar(year,mounth,day).getTime();
    }

    //Submits the profile once the warning dialog is confirmed
    private void onWarningConfirmed(DialogInterface dialogInterface, int i) {
        // Reached only through the confirm callback passed in showWarningDialog.
        this.getPresenter().submitProfile();
    }

    @Override
    public void hideProgress() {
       this.getHostActivity().dismissWaiter();
    }

    @Override
    public void showProgress() {
        this.getHostActivity().showWaiter("", 50000L, true);
    }

    @Override
    public void showUnknownError(int pCode) {
       // The "__CODE__" placeholder is replaced by the numeric code.
       getHostActivity().showDialogNoIcon(this.getString(R.string.error_title),getString(R.string.error_unkown).replace("__CODE__",""+pCode));
    }

    @Override
    public void showTimeoutError() {
       getHostActivity().showDialog(this.getString(R.string.error_title),getString(R.string.error_timeout));
    }

    @Override
    public void showNoConnectionError() {
        getHostActivity().showDialogWithIcon("", getString(R.string.error_internet_unavailable), R.drawable.robot_no_connection);
    }

    @Override
    public void showFatalError() {
        getHostActivity().showDialog("", this.getString(R.string.lethal_error));
    }

    @Override
    public void showPictureLoadError() {
        getHostActivity().showDialogNoIcon("", getString(R.string.error_loading_picture));
        // The loading indicator is hidden here as in showPicture, so it does not stay visible
        // after a failure.
        findView(R.id.mPicLoadingView).setVisibility(View.INVISIBLE);
    }

    @Override
    public void fillUserData(BasicUser user) {
        // Only non-empty user fields overwrite the inputs, so null or blank values leave the
        // current text in place.
        if(user!=null) {
            if(user.getName() != null && !user.getName().isEmpty()) {
                findEditText(R.id.mFirstNameEdt).setText(user.getName());
            }
            if(user.getSurName() != null && !user.getSurName().isEmpty()) {
                findEditText(R.id.mLastNameEdt).setText(user.getSurName());
            }
            if(user.getBirthDate() != null && !user.getBirthDate().isEmpty()) {
                findEditText(R.id.mBirthdateEdt).setText(user.getBirthDate());
                try {
                    // Parsing keeps birthDate in step with the shown text so the picker opens on
                    // it; unparseable text is ignored and birthDate keeps its previous value.
                    birthDate = dateFormat.parse(user.getBirthDate());
                }catch (ParseException ex){

                }
            }
            if(user.getPic() != null && !user.getPic().isEmpty()) {
                // The picture is displayed but not stored in picturePath.
                findImageView(R.id.mPicView).setImageBitmap(Base64ImageDecoder.decode(user.getPic()));
            }

        }
    }

    @Override
    public void showFirstNameError() {
        // Each field error follows the same order: make the error area visible, set the
        // required-field message, then play the host's wiggle animation on that layout.
        ValidationUtils.setErrorVisible(findTextInputLayout(R.id.mFirstNameInput),true);
        findTextInputLayout(R.id.mFirstNameInput).setError(getHostActivity().getString(R.string.error_field_required));
       ValidationUtils.playAnimation(findTextInputLayout(R.id.mFirstNameInput),this.getHostActivity().wiggleAnimation);
    }

    @Override
    public void showLastNameError() {
        ValidationUtils.setErrorVisible(findTextInputLayout(R.id.mLastNameinput),true);
        findTextInputLayout(R.id.mLastNameinput).setError(getHostActivity().getString(R.string.error_field_required));

        ValidationUtils.playAnimation(findTextInputLayout(R.id.mLastNameinput),this.getHostActivity().wiggleAnimation);

    }

    @Override
    public void showBirthDateError() {
        ValidationUtils.setErrorVisible(findTextInputLayout(R.id.mBirthdateInput),true);
        findTextInputLayout(R.id.mBirthdateInput).setError(getHostActivity().getString(R.string.error_field_required));
        ValidationUtils.playAnimation(findTextInputLayout(R.id.mBirthdateInput),this.getHostActivity().wiggleAnimation);

    }

    @Override
    public ProfileDefinitionPresenter createPresenter() {
        // Any exception while getting the parent's presenter yields null instead of propagating.
        try {
            return getParentPresenter().getProfilePresenter();
        }catch (Exception ex){
            return null;
        }
    }

    @Override
    public void showEnrollError(int pErrorKey) {
        // Known enrollment codes map to dedicated messages: 350 and 358 share one, 972 reuses the
        // -124 text, and 875 shows the too-soon title and message. Any other code is inserted into
        // the unknown-error text's __CODE__ placeholder.
        if(pErrorKey ==  -2){
            getHostActivity().showDialog(getString(R.string.error_enroll_title),getString(R.string.error_enroll__2_desc));

        } else  if(pErrorKey ==  -125){
            getHostActivity().showDialog(getString(R.string.error_enroll_title),getString(R.string.error_enroll__125_desc));

        }else  if(pErrorKey ==  301){
            getHostActivity().showDialog(getString(R.string.error_enroll_title),getString(R.string.error_enroll_301_desc));

        }else  if(pErrorKey ==  323){
            getHostActivity().showDialog(getString(R.string.error_enroll_title),getString(R.string.error_enroll_323_desc));

        }else  if(pErrorKey ==  332){
            getHostActivity().showDialog(getString(R.string.error_enroll_title),getString(R.string.error_enroll_332_desc));

        }else  if(pErrorKey ==  344){
            getHostActivity().showDialog(getString(R.string.error_enroll_title),getString(R.string.error_enroll__344_desc));

        }else  if(pErrorKey ==  350 || pErrorKey ==  358){
            getHostActivity().showDialog(getString(R.string.error_enroll_title),getString(R.string.error_enroll__358_desc));

        }else  if(pErrorKey ==  875){
            getHostActivity().showDialog(getString(R.string.error_title),getString(R.string.update_too_soon));

        }else  if(pErrorKey ==  -123){
            getHostActivity().showDialog(getString(R.string.error_enroll_title),getString(R.string.error_enroll__123_desc));

        }else  if(pErrorKey ==  -124){
            getHostActivity().showDialog(getString(R.string.error_enroll_title),getString(R.string.error_enroll__124_desc));

        }
        else  if(pErrorKey ==  972){
            getHostActivity().showDialog(getString(R.string.error_enroll_title),getString(R.string.error_enroll__124_desc));

        }
        else {
            getHostActivity().showDialog(getString(R.string.error_enroll_title),getString(R.string.error_enroll_unknown_desc).replace("__CODE__",pErrorKey+""));

        }
    }

    @Override
    public void showMessage(String msgKey) {
        getHostActivity().showDialogNoIcon("",msgKey);
    }

    @Override
    public void showTooSoonError() {
        getHostActivity().showDialog(this.getString(R.string.error_title),getString(R.string.update_too_soon));

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // These three ids are the ones onClick dispatches on.
        setClickListeners(R.id.mAddPicBtn,R.id.mBirthdateEdt,R.id.mConfirmProfilebtn);
        // Registers the keyboard listener that onDestroyView removes.
        findView(R.id.profileDefinitionRootView).getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        findEditText(R.id.mLastNameEdt).setOnEditorActionListener((textView, i, keyEvent) -> onLastNameEditorAction(textView,i,keyEvent));
            findView(R.id.mPicLoadingView).setVisibility(View.INVISIBLE);
        findEditText(R.id.mFirstNameEdt).addTextChangedListener(Utf8LengthFilter.createBmpOnlyWatcher(findEditText(R.id.mFirstNameEdt)));
        findEditText(R.id.mLastNameEdt).addTextChangedListener(Utf8LengthFilter.createBmpOnlyWatcher(findEditText(R.id.mLastNameEdt)));

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(int pViewId) {
        // Picture and birth date clicks go to the presenter's step handlers; only confirm reads
        // the field values.
        if(pViewId== R.id.mAddPicBtn){
            this.getPresenter().onFirstStepClicked();
        }else if(pViewId== R.id.mBirthdateEdt){
            this.getPresenter().onSecondStepClicked();
        }else if(pViewId== R.id.mConfirmProfilebtn){

            Editable editable = findEditText(R.id.mFirstNameEdt).getText();
            // A null Editable becomes an empty string, so saveProfile never receives null names or
            // date, though picturePath may still be null.
            String firstName = (editable==null)?"":editable.toString();
            editable = findEditText(R.id.mLastNameEdt).getText();
            String lastName = (editable==null)?"":editable.toString();
            editable = findEditText(R.id.mBirthdateEdt).getText();
            String birthdate = (editable==null)?"":editable.toString();
            getPresenter().saveProfile(picturePath,firstName,lastName,birthdate);

        }else{
            // Any other id is logged as an error rather than thrown.
            EticketLog.logError("onClick",getClass(),new Exception("unhandled click"));

        }
    }

    @Override
    public void clearErrors() {
        // Passing null clears each field's error message.
        findTextInputLayout(R.id.mFirstNameInput).setError(null);
        findTextInputLayout(R.id.mLastNameinput).setError(null);
        findTextInputLayout(R.id.mBirthdateInput).setError(null);
    }

    @Override
    public void requestPermissions() {
        if(getHostActivity() == null){
            return;
        }
        // Camera and storage are requested together, and onPermissionResult receives a single
        // combined result.
        getHostActivity().requestPermissions(new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                                                (pJson, pResult) -> onPermissionResult(pJson,pResult));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile is reloaded on every resume, so fillUserData can run more than once for the
        // same view.
        getPresenter().loadProfile();
    }

    @Override
    public void onDestroyView() {
        // The view is already out of its window here, so the window's observer that holds the
        // listener is reached through the activity.
        requireActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        super.onDestroyView();
    }

    @Override
    public void showWarningDialog() {
        // Top-aligned warning whose confirm callback submits the profile through
        // onWarningConfirmed.
        getHostActivity().showGravityDialog(getString(R.string.pop_warning_title) , this.getString(R.string.warning_infos_perso), Gravity.TOP,(pDialog, pButton)-> onWarningConfirmed(pDialog,pButton));
    }
    //Call Date picker filled with stored  value if exists else with current date
    @Override
    public void showBirthDateCalendar() {
        // Non-empty field text overrides any previously picked date; a parse failure is logged and
        // birthDate keeps its earlier value.
        if(findEditText(R.id.mBirthdateEdt)!=null && !findEditText(R.id.mBirthdateEdt).getText().toString().isEmpty()){
            try {
                birthDate = dateFormat.parse(findEditText(R.id.mBirthdateEdt).getText().toString());
            } catch (ParseException pE) {
                EticketLog.logError("displayBirthDateCalendar", this.getClass(), pE);
            }
        }
        // The dialog is stored so updateConfirmButton can reach its positive button.
        birthDateDialog = DatePickerUtils.createDatePickerDialog(getHostActivity(), this.getString(R.string.prompt_birthdate),
                "", 0L, DatePickerUtils.getCurrentTimeMillis(),birthDate, (dialogInterface, i) -> onBirthDateSetFromDialog(dialogInterface,i),
                (datePicker, year, mounth, day) -> onBirthDatePickedFromDialog(datePicker,year,mounth,day));
    }


}

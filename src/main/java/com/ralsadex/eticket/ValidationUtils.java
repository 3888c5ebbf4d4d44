/*
 * Static helpers for form input. They check password fields, check email shape with the platform
 * pattern and toggle a layout's error state. When required fields are empty they show a toast,
 * hide the keyboard and shake every field whose text is empty.
 */
package com.ralsadex.eticket;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

public class ValidationUtils {

    /**
     * True only when both strings are non-null, the confirmation is non-empty and their combined
     * length is at least 2. For example, "a" and "b" give 2 and pass, while "" and "x" give 1 and
     * fail.
     */
    public static boolean hasMinimumLength(String password, String confirmPassword) {
        String input = "";

        if (password != null && confirmPassword != null && (confirmPassword.length() > 0)) {
            input = password + confirmPassword;
        }

        return !input.isEmpty() && input.length() >= 2;
    }

    public static boolean isValidEmail(String email) {
        // Null or empty input fails before the pattern, which must match the whole string.
        return (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }

    public static void setErrorVisible(TextInputLayout inputLayout, boolean isVisible) {
        inputLayout.setErrorEnabled(isVisible);
    }

    public static void showEmptyFieldError(Activity context, List<TextInputLayout> textInputLayouts, Animation shakeAnimation) {
        Toast.makeText(context, context.getString(R.string.error_field_empty), Toast.LENGTH_SHORT).show();
        KeyboardUtils.hideKeyboard(context);
        animateEmptyFields(textInputLayouts, shakeAnimation);
    }
    public static void playAnimation(View view, Animation shakeAnimation){
        view.startAnimation(shakeAnimation);
    }
    private static void animateEmptyFields(List<TextInputLayout> textInputLayouts, Animation shakeAnimation) {
        for (int i = 0; i < textInputLayouts.size(); i++) {
            TextInputLayout inputLayout = textInputLayouts.get(i);
            // Layouts without an EditText are skipped; only empty fields get the shake animation.
            if ((inputLayout.getEditText() != null) && TextUtils.isEmpty(inputLayout.getEditText().getText())) {
                playAnimation(inputLayout, shakeAnimation);
            }
        }
    }
}

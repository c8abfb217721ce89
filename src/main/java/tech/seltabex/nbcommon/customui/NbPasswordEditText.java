/*
 * Turns an inflated layout into a password field with a show/hide toggle, a floating label, an
 * underline, an n/30 character counter and an alert row. Each edit passes through a TextWatcher.
 * It refreshes the label, enables an optional submit button by the 4 to 30 character rule, updates
 * the counter and clears an alert once the content changes. Focus changes also refresh the label,
 * and the IME action either clicks the submit button or shows the invalid-password alert.
 */
package tech.seltabex.nbcommon.customui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Locale;

import tech.seltabex.nbcommon.R;

public class NbPasswordEditText extends FrameLayout {

    public ImageView iv_alert_image;
    public ImageView iv_password_visibility;
    public LinearLayout ll_alert_layout;
    public LinearLayout rl_input_layout;
    public TextView tv_alert_msg;
    public TextView tv_char_info;
    public TextView tv_label_enter_password;
    private View view_line;

    /**
     * Length bounds shared by the validation pattern and, for the maximum, by the counter text.
     */
    private static final int MIN_PASSWORD_LENGTH = 4;
    private static final int MAX_PASSWORD_LENGTH = 30;

    public AppCompatEditText et_password;


    /**
     * String.matches must consume the whole input, so this accepts 4 to 30 characters other than
     * line terminators: "abc" fails, "abcd" passes, and a 31-character entry fails.
     */
    private static final String PASSWORD_REGEX_NEW =
            String.format("(.{%d,%d})", MIN_PASSWORD_LENGTH, MAX_PASSWORD_LENGTH);

    private boolean isErrorVisible = false;

    private NbCustomButtonWithProgress submit;

    /**
     * Last text seen by afterTextChanged; comparing against it lets a real change of content clear
     * the alert while a callback with identical text leaves it shown.
     */
    private String oldText = "";

    public boolean isPasswordVisible = false;


    public NbPasswordEditText(Context context) {
        super(context);
        init(context, null);
    }

    public NbPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NbPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void initializeViews(View rootView) {
        rl_input_layout =  rootView.findViewById(R.id.rl_input_layout);
        et_password = rootView.findViewById(R.id.et_password);
        iv_password_visibility = rootView.findViewById(R.id.iv_password_visibility);
        iv_alert_image = rootView.findViewById(R.id.iv_alert_image);
        ll_alert_layout = rootView.findViewById(R.id.ll_alert_layout);
        tv_alert_msg = rootView.findViewById(R.id.tv_alert_msg);
        tv_char_info = rootView.findViewById(R.id.tv_char_info);
        tv_label_enter_password = rootView.findViewById(R.id.tv_label_enter_password);
        view_line = rootView.findViewById(R.id.view_line);
    }

    /**
     * Counter text is length over maximum, e.g. 12 typed characters give "12/30".
     */
    private void setCharInfo(int textlength) {

        tv_char_info.setText(String.format(Locale.getDefault(), "%s/%s", textlength, MAX_PASSWORD_LENGTH));
    }

    private void setListener() {
        iv_password_visibility.setOnClickListener(v -> {
            toggleVisibility();
        });

        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs before the null check so the label and hint follow every edit, including
                // clearing the field.
                updateHintStatus();
                if (editable == null) {
                    return;
                }
                // The submit button is optional; when set, it is enabled only while the current
                // text passes isValidPassword.
                if (submit != null) {
                    submit.setEnabled(isValidPassword());
                }
                int textlength = editable.toString().length();
                // Past 30 characters the counter keeps its last value and any alert stays, e.g.
                // typing a 31st character leaves "30/30" shown.
                if(textlength <= MAX_PASSWORD_LENGTH){
                    setCharInfo(textlength);
                    if(!TextUtils.equals(oldText, editable.toString())) {
                        hideAlert();
                    }
                }
                // Recorded on every edit, even over the limit, so the next comparison is against
                // the latest content.
                oldText = (editable.toString());
            }
        });

        et_password.setOnFocusChangeListener((view, focus)-> {
                updateHintStatus();
        });

        et_password.setOnEditorActionListener(this::handleEditorAction);
    }

    private void toggleVisibility() {
        if(isPasswordVisible){
            isPasswordVisible = false;
            iv_password_visibility.setImageResource(R.drawable.nb_ic_passowrd_invisible);
            et_password.setTransformationMethod(
                    PasswordTransformationMethod.getInstance());
        } else {

            iv_password_visibility.setImageResource(R.drawable.nb_ic_paasword_visible);
            isPasswordVisible = true;
            et_password.setTransformationMethod(null);
        }

        // Puts the caret after the last character once the display mode has switched.
        if(et_password.getText() != null)
            et_password.setSelection(et_password.getText().toString().length());
    }

    /**
     * With text present, the label is only made visible and its colours stay as they were. With an
     * empty field, focus shows the label and underline in the accent colour and clears the hint.
     * Losing focus greys them, hides the label and puts the hint back into the field.
     */
    private void updateHintStatus() {

        if (et_password.getText() != null && et_password.getText().toString().length() > 0) {
            tv_label_enter_password.setVisibility(VISIBLE);
        } else {
            if(et_password.hasFocus()){
                tv_label_enter_password.setVisibility(VISIBLE);
                et_password.setHint("");
                tv_label_enter_password.setTextColor(getContext().getResources().getColor(R.color.accent));
                view_line.setBackgroundColor(getContext().getResources().getColor(R.color.accent));
            } else {
                tv_label_enter_password.setTextColor(getContext().getResources().getColor(R.color.textColorLight));
                view_line.setBackgroundColor(getContext().getResources().getColor(R.color.textColorLight));
                tv_label_enter_password.setVisibility(INVISIBLE);
                et_password.setHint(getContext().getString(R.string.hint_enter_password));
            }
        }
    }

    /**
     * Clicks the submit button's text view only when the password is valid and the button is
     * enabled; an invalid password shows the alert instead. Every path returns false, so the
     * action is reported as not consumed.
     */
    public boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        if (isValidPassword()) {
            if (submit != null && submit.isEnabled()) {
                submit.text.callOnClick();
                return false;
            }
        } else {
            showInvalidPasswordAlert();
        }
        return false;
    }

    public void setSubmit(NbCustomButtonWithProgress submit) {
        this.submit = submit;
    }

    public boolean isValidPassword() {
        return (et_password.getText() != null) && et_password.getText().toString().matches(PASSWORD_REGEX_NEW);
    }

    public String getText() {
        if(et_password.getText() != null) {
            return et_password.getText().toString();
        }
        return "";
    }

    public void showInvalidPasswordAlert() {
        setError(getContext().getString(R.string.error_invalid_password));
    }

    public void showWrongPasswordAlert() {
        setError(getContext().getString(R.string.error_wrong_password));
    }

    /**
     * A null or empty message hides the alert rather than showing a blank one.
     */
    public void setError(String message) {
        if (TextUtils.isEmpty(message)) {
            hideAlert();
        } else {
            iv_alert_image.setVisibility(VISIBLE);
            tv_alert_msg.setVisibility(VISIBLE);
            tv_alert_msg.setText(message);
            isErrorVisible = true;
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the alert's space, so the layout does not shift.
     */
    public void hideAlert() {
            iv_alert_image.setVisibility(INVISIBLE);
            tv_alert_msg.setVisibility(INVISIBLE);
            isErrorVisible = false;
    }

    public void init(Context context, AttributeSet attributeSet) {
        // Views are looked up before listeners are attached because the listeners use them; the
        // counter then starts at "0/30".
        View rootView = FrameLayout.inflate(context, R.layout.nb_password_edittext_layout, null);
        initializeViews(rootView);
        setListener();
        addView(rootView);
        setCharInfo(0);
    }

}

/*
 * Text field whose keyboard type, counter limit and validation depend on a customInputType code
 * read once in init. On every edit it clears the error on the attached TextInputLayout and enables
 * or disables the attached submit button from isValid. For the counter codes it also updates the
 * counter and the error state. When the field's IME action is send or done, pressing that key
 * clicks the submit's inner Button if the submit is enabled. setParent and setSubmit are optional,
 * and every use of them checks for null first.
 */
package tech.seltabex.nbcommon.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Arrays;
import java.util.List;

import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.R;

@SuppressWarnings("unused")
public class NbCustomInput extends TextInputEditText {

    /**
     * Enabled or disabled from isValid after each edit, and clicked from the keyboard action.
     */
    private NbCustomButtonWithProgress submit;
    /**
     * Code from the customInputType attribute, 0 when absent; code 0 keeps the XML input type and
     * is validated as an email.
     */
    private int inputType = 0;
    /**
     * When set, errors and the counter show on this layout instead of on the field.
     */
    private TextInputLayout parent;

    public NbCustomInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NbCustomInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void hideError() {
        if (this.parent != null) {
            this.parent.setErrorEnabled(false);
        }
    }

    private void init(Context context, AttributeSet attrs) {

        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.NbCustomInput, 0, 0
        );
        try {
            inputType = styledAttributes.getInteger(R.styleable.NbCustomInput_customInputType, 0);
        } finally {
            styledAttributes.recycle();
        }

        // Input types that show a character counter
        final List<Integer> counterInputTypes = Arrays.asList(
                3,
                5,
                6,
                10
        );
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any message from setError is cleared on every edit, so an error lasts only until
                // the next keystroke.
                hideError();
                if (submit != null) {
                    submit.setEnabled(isValid());
                }
                if (parent != null) {
                    if (counterInputTypes.contains(inputType)) {
                        parent.setCounterEnabled(true);
                        parent.setCounterMaxLength(getMaxEms());
                        // The error state turns on once the length is within five of the max.
                        // Example: code 6 sets 50, so 46 characters turns it on and 45 turns it
                        // off; no message is set here.
                        if (editable.length() > getMaxEms() - 5) {
                            parent.setErrorEnabled(true);
                        } else {
                            parent.setErrorEnabled(false);
                        }
                    }
                }
            }
        });

        // Read once here, so IME options set later never attach this listener.
        final int imeOptions = getImeOptions();
        if (imeOptions == EditorInfo.IME_ACTION_SEND || imeOptions == EditorInfo.IME_ACTION_DONE) {
            this.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent evt) {
                    // Example: with IME_ACTION_DONE, pressing done runs the submit Button's click
                    // listener only if the submit is enabled, which after an edit means isValid
                    // returned true.
                    if (actionId == imeOptions) {
                        if (submit != null && submit.isEnabled()) {
                            submit.text.callOnClick();
                        }
                    }
                    // Returning false keeps the editor's default action handling.
                    return false;
                }
            });
        }

        // Codes 1 and 7 share the email keyboard, and 2 and 4 the number pad; 0 and any unlisted
        // code keep the XML input type.
        switch (inputType) {
            case 10: {
                setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                );
                setMaxEms(1000);
                break;
            }
            case 1:
            case 7: {
                setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
                );
                break;
            }
            case 2: {
                setInputType(
                        InputType.TYPE_CLASS_NUMBER
                );
                break;
            }
            case 3: {
                setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                );
                setMaxEms(30);
                break;
            }
            case 4: {
                setInputType(
                        InputType.TYPE_CLASS_NUMBER
                );
                setMaxEms(4);
                break;
            }
            case 5: {
                setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS
                );
                setMaxEms(150);
                break;
            }
            case 6: {
                setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                );
                setMaxEms(50);
                break;
            }
        }
    }

    public boolean isValid() {
        // The text is lowercased before every check below.
        final String text = getText().toString().toLowerCase();
        switch (inputType) {
            case 0:
            case 1: {
                return NbHelper.validateEmail(text.trim());
            }
            case 2: {
                String parsedNumber = NbHelper.formatPhone(text);
                return parsedNumber != null && !parsedNumber.isEmpty();
            }
            case 3: {
                return NbHelper.validatePassword(text);
            }
            // Example: "   " trims to empty and fails, while 1 to 150 trimmed characters pass.
            case 5:
                final String trim = text.trim();
                return trim.length() > 0 && trim.length() <= 150;
            case 7: {
                return NbHelper.validateDomain(text);
            }
        }
        // Codes 4, 6 and 10, and any other code, end here with false, so an attached submit stays
        // disabled for them.
        return false;
    }

    @Override
    public void setError(CharSequence error) {
        if (parent == null) {
            super.setError(error);
        } else {
            parent.setErrorEnabled(true);
            parent.setError(error);
        }
    }

    public void setParent(TextInputLayout parent) {
        // Null is ignored, so a parent cannot be cleared once set; the password visibility toggle
        // is turned off on each layout passed in.
        if (parent != null) {
            this.parent = parent;
            this.parent.setPasswordVisibilityToggleEnabled(false);
        }
    }

    public void setSubmit(NbCustomButtonWithProgress submit) {
        this.submit = submit;
    }
}

/*
 * Shows a non-cancelable dialog that displays a phone number as country code, dash and trimmed
 * number, and can switch into an editing mode with two input fields. onCreate reads the arguments
 * set by newInstance, and onCreateDialog finds the views and wires the buttons. Each onResume
 * refills the fields and returns to the read-only message. OK joins the two field values, passes
 * them to the optional callback and dismisses.
 */
package tech.seltabex.nbcommon.customui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.R;

public class NbPhoneNumberEditDialog extends DialogFragment {

    /**
     * Receives the confirmed number, built as the country code directly followed by the mobile
     * number.
     */
    public interface DialogCallback {

        void onCompleted(String number);
    }

    public DialogCallback callback;

    public String phoneNumberString;
    public String countryCode;
    public Long phoneNumber;
    public Button btn_cancel, btn_edit, btn_ok;
    public TextView tv_message;
    public EditText et_country_code, et_mobile_number ;

    public static String PHONE_NUMBER_KEY = "tech.seltabex.nbcommon.customui.PHONE_NUMBER_KEY";
    public static String COUNTRY_CODE_KEY = "tech.seltabex.nbcommon.customui.COUNTRY_CODE_KEY";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments bundle that newInstance sets; missing keys fall back to empty
        // strings.
        phoneNumberString = getArguments().getString(PHONE_NUMBER_KEY, "");
        countryCode = getArguments().getString(COUNTRY_CODE_KEY, "");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = getActivity().getLayoutInflater().inflate(R.layout.nb_d_phone_number_edit, null);

        initViews(v);
        initListener();

        // Back and outside taps do not dismiss, leaving Cancel and OK as the ways out.
        setCancelable(false);

        builder.setView(v);
        Dialog dialog = builder.create();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        setData();
    }

    private void initListener() {
        btn_cancel.setOnClickListener(view -> dismissDialog());

        btn_edit.setOnClickListener(view ->  handleOnEditClick());

        btn_ok.setOnClickListener(view -> {
            handleOkClick();
        });
    }

    private void handleOkClick() {
        // No separator is inserted: code "+1" and number "5550100" give "+15550100". In message
        // mode the fields still hold what setData put there, so OK confirms the original number.
        String enteredPhoneNumber = et_country_code.getText().toString().trim() + et_mobile_number.getText().toString().trim();
        if(callback != null){
            callback.onCompleted(enteredPhoneNumber);
        }
        dismissDialog();
    }

    /**
     * Hides the message and Edit, reveals Cancel and both fields, and opens the keyboard on the
     * number field. The country code field stays disabled, so only the number is editable.
     */
    private void handleOnEditClick() {
        btn_edit.setVisibility(View.INVISIBLE);
        btn_cancel.setVisibility(View.VISIBLE);
        tv_message.setVisibility(View.GONE);
        et_country_code.setVisibility(View.VISIBLE);
        et_mobile_number.setVisibility(View.VISIBLE);
        et_mobile_number.requestFocus();
        NbHelper.showKeyboard(getActivity(), et_mobile_number);
    }


    private void initViews(View v) {
        tv_message = v.findViewById(R.id.tv_message);
        et_country_code = v.findViewById(R.id.et_country_code);
        et_mobile_number = v.findViewById(R.id.et_mobile_number);
        btn_cancel = v.findViewById(R.id.btn_cancel);
        btn_edit = v.findViewById(R.id.btn_edit);
        btn_ok = v.findViewById(R.id.btn_ok);
    }

    private void dismissDialog() {
        dismiss();
    }

    /**
     * Runs on every resume, so a returning dialog is back in message mode with fields reset to the
     * argument values and edits dropped.
     */
    private void setData() {

        phoneNumber = NbHelper.getTrimmedNumber(phoneNumberString);
        String phoneNumberWithCountryCode = countryCode + "-" + phoneNumber;
        String  message = getString(R.string.phone_number_validation_msg, phoneNumberWithCountryCode);
        tv_message.setText(message);

        et_country_code.setText(countryCode);
        et_country_code.setEnabled(false);
        et_country_code.setVisibility(View.GONE);

        et_mobile_number.setVisibility(View.GONE);
        et_mobile_number.setText(String.valueOf(phoneNumber));
        et_mobile_number.setSelection(et_mobile_number.getText().toString().length());

        btn_cancel.setVisibility(View.INVISIBLE);

    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public static NbPhoneNumberEditDialog newInstance(String countryCode, String phoneNumber) {
        Bundle b = new Bundle();
        b.putString(PHONE_NUMBER_KEY, phoneNumber);
        b.putString(COUNTRY_CODE_KEY, countryCode);
        NbPhoneNumberEditDialog nbPhoneNumberEditDialog = new NbPhoneNumberEditDialog();
        nbPhoneNumberEditDialog.setArguments(b);
        return nbPhoneNumberEditDialog;
    }
}

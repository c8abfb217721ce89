/*
 * Lets the user type a domain shown with an "@" prefix and passes it to the host through
 * NbDomainInviteListener, either by button or by the keyboard's done action. The set button is
 * enabled only after edits that NbHelper.validateDomain accepts. A community arriving on the bus
 * fills in its stored domain, shows the pending view when that domain is not yet enabled, and
 * disables the button. The host must implement the listener or attaching throws. Bus events are
 * handled only between onResume and onPause.
 */
package tech.seltabex.nbcommon.ui.team.teaminviteactivity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import com.squareup.otto.Subscribe;
import com.squareup.otto.Bus;

import tech.seltabex.nbcommon.NbBusProvider;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.customui.NbPrefixEditText;
import tech.seltabex.nbcommon.model.NbCommunity;

public class NbDomainFragment extends Fragment implements View.OnClickListener {

    private NbDomainInviteListener mListener;
    public TextInputLayout cilDomain;
    public Button btnSetDomain;
    public NbPrefixEditText inputDomain;
    public View tvPending;

    private Bus bus;

    /**
     * Fetches the shared bus from NbBusProvider on first use and reuses it afterwards.
     */
    private Bus getBus() {
        if (bus == null)
            bus = NbBusProvider.getInstance();
        return bus;
    }

    public NbDomainFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View transactionView = inflater.inflate(R.layout.nb_f_domain, container, false);

        initView(transactionView);
        inputDomain.setPrefix("@");
        inputDomain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-validates the full text after each edit, so typing can re-enable a button
                // that was disabled by a loaded community.
                btnSetDomain.setEnabled(NbHelper.validateDomain(s.toString()));
            }
        });
        inputDomain.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean result = false;
                // The done action is reported as handled even when the button is disabled. The
                // domain is sent only if the button is enabled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    result = true;
                    if (btnSetDomain.isEnabled()) {
                        mListener.inviteDomain(inputDomain.getText().toString());
                    }
                }
                return result;
            }
        });
        return transactionView;
    }

    private void initView(View view) {
        btnSetDomain = (Button) view.findViewById(R.id.btn_set_domain);
        cilDomain = (TextInputLayout) view.findViewById(R.id.cil_domain);
        inputDomain = (NbPrefixEditText) view.findViewById(R.id.ci_domain);
        tvPending = view.findViewById(R.id.tv_pending);
        btnSetDomain.setOnClickListener(this);
    }

    @Subscribe
    public void getCommunityDone(NbCommunity community) {
        String domain = community.getDomainLogin();
        boolean isDomainSet = community.isDomainEnabled();
        // A null or empty domain takes the else branch and counts as no domain set.
        if (domain != null && domain.length() > 0) {
            // setText fires the watcher, which may enable the button. The setEnabled(false) below
            // runs afterwards and overrides it.
            inputDomain.setText(domain);
            if (isDomainSet) {
                tvPending.setVisibility(View.GONE);
            } else {
                tvPending.setVisibility(View.VISIBLE);
            }
            cilDomain.setHintEnabled(false);
            // With a stored domain, the button stays disabled until the user edits the text and
            // the watcher re-evaluates it.
            btnSetDomain.setEnabled(false);
        } else {
            btnSetDomain.setEnabled(true);
            tvPending.setVisibility(View.GONE);
            inputDomain.setEnabled(true);
            inputDomain.requestFocus();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement NbDomainInviteListener throws, so
        // mListener is non-null while attached.
        if (context instanceof NbDomainInviteListener) {
            mListener = (NbDomainInviteListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement DomainInviteListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Sends the field text as it stands; the enabled state set by the watcher decides when the
        // button can be clicked.
        if (v.getId() == R.id.btn_set_domain) {
            mListener.inviteDomain(inputDomain.getText().toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on pause means the community handler never touches views while the
        // fragment is not resumed.
        getBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getBus().register(this);
    }
}

/*
 * Forwards every editor action from the password field to NbPasswordEditText.handleEditorAction,
 * passing the view, action id and key event through unchanged.
 */
package app.actions.button;

import android.view.KeyEvent;
import android.widget.TextView;

import tech.seltabex.nbcommon.customui.NbPasswordEditText;

public final class PasswordEditorActionListener implements TextView.OnEditorActionListener {

    public final NbPasswordEditText editText;

    public PasswordEditorActionListener(NbPasswordEditText editText) {
        this.editText = editText;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        editText.handleEditorAction(v, actionId, event);
        // Returning false reports the action as not consumed, so the text view still applies its
        // own default handling after the forward.
        return false;
    }
}

/*
 * Shows a dialog of template choices for event, poll, mom and quiz. The host Context is cast to
 * Listener in onAttach. onCreateDialog inflates the layout and sends every click to onClick, which
 * calls the listener method matching the clicked view's id and then dismisses. The close icon
 * dismisses without calling the listener.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import tech.seltabex.nbhome.R;

public class NbTemplateDialog extends DialogFragment implements View.OnClickListener {
    private Listener mListener;

    private ImageView hideDialog;

    private LinearLayout addEvent, addPoll, addMom, addQuiz;

    public NbTemplateDialog() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement Listener fails here with a ClassCastException whose
            // message names the requirement.
            mListener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement TemplateDiaglog.Listener");
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatch depends only on the id of the clicked view, not on which field the view was
        // stored in, so each id reaches its own listener method.
        long viewId = view.getId();

        if (viewId == R.id.hide_dialog) {
            dismiss();
        } else if (viewId == R.id.add_event) {
            mListener.addEvent();
            dismiss();
        } else if (viewId == R.id.add_poll) {
            mListener.addPoll();
            dismiss();
        } else if (viewId == R.id.add_mom) {
            mListener.addMom();
            dismiss();
        } else if (viewId == R.id.add_quiz) {
            mListener.addQuiz();
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        View view = inflater.inflate(R.layout.nb_d_template, null);

        hideDialog = (ImageView) view.findViewById(R.id.hide_dialog);
        addEvent = view.findViewById(R.id.add_event);
        addPoll = view.findViewById(R.id.add_mom);
        addMom = view.findViewById(R.id.add_poll);
        addQuiz = view.findViewById(R.id.add_quiz);


        hideDialog.setOnClickListener(this);
        addEvent.setOnClickListener(this);
        addPoll.setOnClickListener(this);
        addMom.setOnClickListener(this);
        addQuiz.setOnClickListener(this);

        builder.setView(view);

        return builder.create();
    }


    public interface Listener {
        void addEvent();
        void addPoll();
        void addMom();
        void addQuiz();
    }
}

/*
 * Wraps an inflated Button and ProgressBar and switches between them: setOnClick(true) shows the
 * spinner and disables the view, setOnClick(false) shows the button and enables it. Each
 * constructor sets mInflater before calling init. init reads the text and enabled attributes,
 * inflates the layout and applies the starting enabled state. Click listeners go to the inner
 * Button, and setEnabled is applied to it too, so callers can ask the wrapper isEnabled. If the
 * view becomes visible again while the spinner is still shown, it resets to the button state.
 */
package tech.seltabex.nbcommon.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import tech.seltabex.nbcommon.R;

@SuppressWarnings("unused")
public class NbCustomButtonWithProgress extends RelativeLayout {

    public Button text;
    public ProgressBar progressBar;
    public LayoutInflater mInflater;
    public String btnText;
    public boolean enabled;

    /**
     * Builds the child views with the default attribute values.
     */
    public NbCustomButtonWithProgress(Context context) {
        super(context);
        // init inflates the layout with mInflater, so it must be assigned first.
        mInflater = LayoutInflater.from(context);
        init(context, null);
    }

    public NbCustomButtonWithProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        init(context, attrs);
    }

    public NbCustomButtonWithProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInflater = LayoutInflater.from(context);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {


        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.nbCustomBtnText, 0, 0
        );
        try {
            btnText = styledAttributes.getString(R.styleable.nbCustomBtnText_nbtext);
            // Defaults to true when the attribute, or the whole attrs, is missing.
            enabled = styledAttributes.getBoolean(R.styleable.nbCustomBtnText_nbenabled, true);
        } finally {
            styledAttributes.recycle();
        }

        final View view = mInflater.inflate(R.layout.nb_v_custom_button, this, true);
        text = view.findViewById(R.id.btn_post);
        progressBar = view.findViewById(R.id.progress);
        // Tints the spinner's indeterminate drawable; SRC_IN keeps the drawable's shape and
        // replaces its colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getColor(R.color.customPrimaryButtonTextColorEnable),
                PorterDuff.Mode.SRC_IN);
        text.setText(btnText);
        setEnabled(enabled);
    }

    /**
     * id is a drawable resource that becomes the inner Button's background.
     */
    public void setColor(int id) {
        text.setBackground(getResources().getDrawable(id));
    }

    public void setText(String text) {
        this.text.setText(text);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        text.setOnClickListener(listener);
    }

    /**
     * Leaving the progress state always enables the view, even if it was disabled before.
     */
    public void setOnClick(boolean onClick) {
        if (onClick) {
            text.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
            setEnabled(false);
        } else {
            text.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            setEnabled(true);
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Reset the button if it becomes visible while still showing progress
        if (visibility == VISIBLE) {
            if (progressBar.getVisibility() == VISIBLE) {
                setOnClick(false);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Both the layout and the inner Button take the state, so isEnabled on this view matches
        // what the Button shows.
        super.setEnabled(enabled);
        text.setEnabled(enabled);
    }
}

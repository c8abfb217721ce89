/*
 * Draws a button as a RelativeLayout with a centered label and a hidden spinner in the same center
 * spot, and runs every tap through its own internal click listener. init builds both children, and
 * it must run before setEnabled, setText or the click path, because each of them uses textView or
 * progressBar. setOnClickListener only stores the caller's listener. onClickListener calls it
 * after checking the enabled flag and the spinner's visibility. Each accepted tap first posts the
 * progress task and then calls the stored listener.
 */
package tech.seltabex.nbcommon.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import app.actions.button.ButtonIdleStartTask;
import app.actions.button.ButtonLoadingStartTask;

import tech.seltabex.nbcommon.R;

public class NbButton extends RelativeLayout {

    public TextView textView;
    public ProgressBar progressBar;
    /**
     * init replaces this with the styled attribute, which is null when the attribute is absent.
     */
    public String btnText = "";
    /**
     * onClickListener reads this flag to accept or drop taps; setEnabled writes it.
     */
    public boolean enabled = false;
    /**
     * Set by the overridden setOnClickListener; while it is null, taps do nothing.
     */
    public OnClickListener listener;

    public NbButton(Context context) {
        super(context);
        init(context, null);
    }

    public NbButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NbButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    // This constructor does not run init()
    public NbButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * A tap counts only while the spinner is GONE; INVISIBLE blocks it just as VISIBLE does.
     */
    private boolean shouldPerformClick() {
        return progressBar.getVisibility() == GONE;
    }

    /**
     * post queues the task on the view's message queue, so it runs later on the UI thread, not
     * inside this call.
     */
    public void hideProgressBar() {
        this.post(new ButtonLoadingStartTask(this));
    }

    public void init(Context context, AttributeSet attrs) {
        setClickable(true);
        // The overridden setOnClickListener only stores a listener, so super is called to install
        // the internal gate; field initializers have already run, so onClickListener is set by
        // now.
        super.setOnClickListener(onClickListener);

        // With null attrs, as from the one-argument constructor, the defaults apply: no text, and
        // enabled true.
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.NbButton, 0, 0
        );
        try {
            btnText = styledAttributes.getString(R.styleable.NbButton_custom_text);
            enabled = styledAttributes.getBoolean(R.styleable.NbButton_custom_enable, true);
        } finally {
            // recycle sits in finally so the array is returned even if a read throws.
            styledAttributes.recycle();
        }
        textView = new TextView(context);
        textView.setTextColor(
                getResources().getColor(R.color.nb_t_text_button)
        );
        textView.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                14
        );
        final Typeface typeface = Typeface.createFromAsset(
                context.getAssets(),
                String.format(
                        Locale.US,
                        "%s",
                        "opensans_semibold.ttf"
                )
        );
        textView.setTypeface(
                typeface
        );
        // Example: with no custom_text attribute, btnText is null, so the label becomes the
        // uppercased action_continue string.
        if (TextUtils.isEmpty(btnText)) {
            btnText = getResources().getString(R.string.action_continue).toUpperCase();
        }
        textView.setText(btnText);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        textView.setLayoutParams(params);
        // Both children are non-clickable so taps fall through to this layout and its internal
        // listener.
        textView.setClickable(false);
        addView(textView);

        progressBar = new ProgressBar(context);
        // These layout params are in pixels, so the spinner is 50 by 50 pixels at any screen
        // density.
        final RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(
                50,
                50
        );
        progressBarParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressBar.setLayoutParams(progressBarParams);
        // The spinner starts GONE, which lets the first tap pass shouldPerformClick.
        progressBar.setVisibility(GONE);
        progressBar.setClickable(false);
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getColor(R.color.customPrimaryButtonTextColorEnable), PorterDuff.Mode.SRC_IN);
        addView(
                progressBar
        );
        // Applies the background and text colour that match the attribute's state.
        setEnabled(enabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            setBackgroundResource(R.drawable.nb_btn_accent_enabled);
            textView.setTextColor(getResources().getColor(R.color.primary_button_text_color_enable));
        } else {
            setBackgroundResource(R.drawable.nb_btn_accent_disabled);
            textView.setTextColor(getResources().getColor(R.color.primary_button_text_color_disable));
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.listener = l;
    }

    /**
     * Null or empty text is ignored and the current label is kept; the resource-id overload has no
     * such check.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    /**
     * The task is posted, so it runs only after the current click handler, including the caller's
     * listener, has returned.
     */
    public void showProgressBar() {
        this.post(new ButtonIdleStartTask(this));
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    /**
     * Example: with enabled true, the spinner GONE and a listener set, the task is posted and then
     * the listener runs with the tapped view; if any check fails, the tap is dropped without
     * notice.
     */
    public OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                if (enabled && shouldPerformClick()) {
                    showProgressBar();
                    listener.onClick(view);
                }
            }
        }
    };
}

/*
 * Inflates a chip layout into this LinearLayout, shows a label cut to at most 42 characters, and
 * passes taps on its close icon to a ChipCloseListener along with the chip itself. referenceData
 * lets the caller attach any object to the chip and read it back in the listener. setData and
 * setReferenceData return the chip so calls can be chained.
 */
package tech.seltabex.nbcommon.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tech.seltabex.nbcommon.R;

@SuppressWarnings("unused")
public class NbChip extends LinearLayout {

    public TextView tvChipText;
    /**
     * init does not look these up, so both image fields stay null until their setters are called.
     */
    public ImageView ivChecked;
    public ImageView ivUnchecked;
    /**
     * A caller-owned value; the chip stores and returns it but never reads it.
     */
    public Object referenceData;
    public ImageView ibClose;
    public ChipCloseListener listener;

    @SuppressWarnings("WeakerAccess")
    public NbChip(Context context) {
        super(context);
        init(context);
    }

    public NbChip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NbChip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {
        // With attachToRoot true, the inflated children are added to this chip and the chip itself
        // is returned, so findViewById searches those children.
        View view = LayoutInflater.from(context).inflate(R.layout.nb_custom_chip, this, true);
        tvChipText = view.findViewById(R.id.tv_chip_text);
        ibClose = view.findViewById(R.id.ib_close);
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that come before setListener are ignored.
                if (listener != null) {
                    listener.onClick(NbChip.this);
                }
            }
        });
    }

    @SuppressWarnings("unused")
    public ImageView getIvChecked() {
        return ivChecked;
    }

    public void setIvChecked(ImageView ivChecked) {
        this.ivChecked = ivChecked;
    }

    @SuppressWarnings("unused")
    public ImageView getIvUnchecked() {
        return ivUnchecked;
    }

    public void setIvUnchecked(ImageView ivUnchecked) {
        this.ivUnchecked = ivUnchecked;
    }

    public Object getReferenceData() {
        return referenceData;
    }

    public NbChip setReferenceData(Object referenceData) {
        this.referenceData = referenceData;
        return this;
    }

    public NbChip setData(String name) {
        String tempName = name;
        // Example: a 45-character name becomes its first 39 characters plus "...", 42 in all,
        // while a 40-character name is kept whole; a null name throws NullPointerException.
        if (name.length() > 40) {
            tempName
                    = name.substring(0, 39) + "...";
        }
        tvChipText.setText(
                tempName
        );
        return this;
    }

    public void setListener(ChipCloseListener listener) {
        this.listener = listener;
    }

    public interface ChipCloseListener {
        void onClick(NbChip item);
    }
}

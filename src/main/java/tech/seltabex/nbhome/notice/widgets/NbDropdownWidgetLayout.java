/*
 * Searchable dropdown for a task form. Typing in an edit text filters the widget's options, the
 * matches are built as tappable rows, and tapping one stores it as the widget's selection and
 * reports it to the host. Three icons switch between a closed list (down arrow), an open list (up
 * arrow) and a clear-selection state. The selection itself lives in the NbDropdownWidget, and each
 * change goes to the host through NbTaskWidgetCommInterface together with this layout's position.
 * Setup runs in a fixed order: look up views, attach listeners, then let setData show the stored
 * selection.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.parcel.NbDropdownOptionParcel;
import tech.seltabex.nbcommon.model.widget.NbDropdownWidget;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbTaskWidgetCommInterface;

public class NbDropdownWidgetLayout extends NbInputWidgetLayout {
    private TextView tvDropdownTitle, tvSelectedText;
    private EditText etSelectDropDown;
    private LinearLayout llDisplayList;
    private ImageView ivDownArrow, ivClearSelection, ivUpArrow;
    /**
     * Holds the latest filter results, which updateList draws.
     */
    private ArrayList<NbDropdownOptionParcel> displayParcel;
    private ScrollView svList;
    private NbTaskWidgetCommInterface mListener = null;
    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread.
     */
    private StringFilter mStringFilter = new StringFilter();
    /**
     * Time of the last setData call in milliseconds. If setData runs at 1000 and its setText
     * triggers the watcher at 1005, the 5 ms gap is under 200 and the change is ignored; a
     * keystroke at 1300 is handled.
     */
    private Long setDataTime = 0L;
    /**
     * Sent to the host with every saved selection, together with the widget id.
     */
    public int position;

    public NbDropdownWidget widget;
    /**
     * Set once in the constructor; when it is true and a selection exists, setData hides all
     * icons.
     */
    private boolean isReadOnly = false;

    /**
     * A non-null widget must be a dropdown or the constructor throws; the listener is bound only
     * when the context implements NbTaskWidgetCommInterface.
     */
    public NbDropdownWidgetLayout(Context context, NbNoticeWidget widget, boolean isReadOnly, int pos) {
        super(context);
        this.position = pos;
        this.isReadOnly = isReadOnly;
        if (widget != null) {
            if (widget instanceof NbDropdownWidget) {
                this.widget = (NbDropdownWidget) widget;
            } else {
                throw new RuntimeException("Widget type mismatch, expecting "
                        + NbWidgetType.dropdown
                        + " received: "
                        + widget.getType());
            }
        }
        if (context instanceof NbTaskWidgetCommInterface) {
            mListener = (NbTaskWidgetCommInterface) context;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View layout = layoutInflater.inflate(R.layout.nb_wv_drop_layout, this, true);
        initializeViews(layout);
        setClickListener();
        setData();
    }

    private void initializeViews(View v) {
        tvDropdownTitle = v.findViewById(R.id.tv_dropdown_title);
        etSelectDropDown = v.findViewById(R.id.et_select_drop_down);
        llDisplayList = v.findViewById(R.id.ll_display_list);
        ivDownArrow = v.findViewById(R.id.iv_down_arrow);
        ivClearSelection = v.findViewById(R.id.iv_clear_selection);
        svList = v.findViewById(R.id.sv_list);
        tvSelectedText = v.findViewById(R.id.tv_selected_text);
        ivUpArrow = v.findViewById(R.id.iv_up_arrow);
    }

    private void setClickListener() {
        etSelectDropDown.setOnClickListener(view -> {
            // Tapping the field lists options only while nothing is selected.
            if (widget.getSelectedParcel() == null)
                mStringFilter.filter(etSelectDropDown.getText());
        });
        etSelectDropDown.setOnFocusChangeListener((view, hasFocus) -> {
            //If editText not focused or the selection already exists, return
            if (!hasFocus || widget.getSelectedParcel() != null) return;
            mStringFilter.filter(etSelectDropDown.getText());
        });

        etSelectDropDown.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Ignore text changes made right after setData populated the field
                if (new Date().getTime() - setDataTime < 200) return;
                // With no selection, every edit refilters. With a selection, an edit matters only
                // when the text no longer equals the chosen name, and then the selection is
                // dropped, so typing exactly the chosen name keeps it.
                if (widget.getSelectedParcel() == null) {
                    mStringFilter.filter(editable.toString());
                } else if (!TextUtils.equals(widget.getSelectedParcel().getName(), editable.toString())) {
                    mStringFilter.filter(editable.toString());
                    widget.setSelectedParcel(null);
                }
            }
        });

        ivDownArrow.setOnClickListener(view -> {
            mStringFilter.filter(etSelectDropDown.getText());
            showUpArrow();
        });

        // Returns to an empty, unselected state with the full option list open, and saves the
        // cleared selection so the host's stored responses match.
        ivClearSelection.setOnClickListener(view -> {
            etSelectDropDown.setText("");
            updateList(widget.getOptionList());
            widget.setSelectedParcel(null);
            clearText();
            saveToResponses();
            showUpArrow();
        });

        ivUpArrow.setOnClickListener(view -> {
            clearList();
            showDownArrow();
        });
    }

    private void setData() {
        setDataTime = new Date().getTime();
        tvDropdownTitle.setText(widget.getTitle());
        if (widget.getSelectedParcel() != null) {
            // The field shows the value returned by getSelectedSeqNo.
            setText(widget.getSelectedSeqNo());
            // In read-only mode every icon is hidden, so none offers clearing or opening the list.
            if(isReadOnly){
                hideAll();
            } else {
                showClearSelection();
            }
        } else {
            clearText();
            showDownArrow();
        }
    }

    private void setText(String text) {
        // Empty text changes nothing, leaving the previous views and visibility in place.
        if (!TextUtils.isEmpty(text)) {
            tvSelectedText.setText(text);
            etSelectDropDown.setText(text);
            // The editable field gives way to a static label, but it still receives the text so
            // the watcher can compare it with the chosen name.
            etSelectDropDown.setVisibility(GONE);
            tvSelectedText.setVisibility(VISIBLE);
        }
    }

    private void clearText() {
        tvSelectedText.setText("");
        etSelectDropDown.setText("");
        etSelectDropDown.setVisibility(VISIBLE);
        tvSelectedText.setVisibility(GONE);
    }

    private void hideAll() {
        ivUpArrow.setVisibility(GONE);
        ivDownArrow.setVisibility(GONE);
        ivClearSelection.setVisibility(GONE);
    }

    private void showClearSelection() {
        ivUpArrow.setVisibility(GONE);
        ivDownArrow.setVisibility(GONE);
        ivClearSelection.setVisibility(VISIBLE);
    }

    private void showDownArrow() {
        ivUpArrow.setVisibility(GONE);
        ivDownArrow.setVisibility(VISIBLE);
        ivClearSelection.setVisibility(GONE);
    }

    private void showUpArrow() {
        ivUpArrow.setVisibility(VISIBLE);
        ivDownArrow.setVisibility(GONE);
        ivClearSelection.setVisibility(GONE);
    }

    private void clearList() {
        llDisplayList.removeAllViews();
    }

    private void updateList(ArrayList<NbDropdownOptionParcel> displayParcel) {
        llDisplayList.removeAllViews();
        // When there are no options or no matches, the list stays empty, the clear icon appears
        // and focus returns to the field so typing can go on.
        if (displayParcel == null || displayParcel.size() == 0) {
            showClearSelection();
            svList.invalidate();
            etSelectDropDown.requestFocus();
            return;
        }
        for (NbDropdownOptionParcel parcel : displayParcel) {
            // A new row is inflated for every option on each refilter; no rows are reused.
            View view = View.inflate(getContext(), R.layout.dropdown_selection_item_view, null);
            TextView tvName = view.findViewById(R.id.tv_item_name);
            tvName.setText(parcel.getName());
            tvName.setOnClickListener(v -> {
                // The selection is stored before the text is set, so the watcher finds the chosen
                // name in the field and keeps the selection instead of clearing it.
                widget.setSelectedParcel(parcel);
                etSelectDropDown.setText(parcel.getName());
                etSelectDropDown.setSelection(parcel.getName().length());
                clearList();
                saveToResponses();
                setText(parcel.getName());
                showClearSelection();
            });
            llDisplayList.addView(view);
            svList.invalidate();
        }
    }

    private void saveToResponses() {
        // Reports the selected sequence number as a one-element array under the name of the map
        // data type; after a clear, this sends whatever getSelectedSeqNo returns with no
        // selection.
        mListener.updateTaskWidgets(position, widget.getId(), NbElementDataType.map.name(),
                new String[]{widget.getSelectedSeqNo()});
    }

    @Override
    public void displayOptional(boolean isOptional) {

    }

    public class StringFilter extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence constrain) {
            FilterResults result = new FilterResults();
            // A null or empty constraint returns the full option list unfiltered.
            if (TextUtils.isEmpty(constrain)) {
                result.count = widget.getOptionList().size();
                result.values = widget.getOptionList();
                return result;
            }
            ArrayList<NbDropdownOptionParcel> tempList = new ArrayList<>();
            for (NbDropdownOptionParcel parcel : widget.getOptionList()) {
                NbHelper.showAshrafLog(String.format("Parcel name: %s   Constrain:  %s", parcel.getName(), constrain));
                // Case-insensitive substring match: for "RE", both "Red" and "Green" match and
                // "Blue" does not.
                if (parcel.getName().toLowerCase().contains(String.valueOf(constrain).toLowerCase())) {
                    tempList.add(parcel);
                } else NbHelper.showAshrafLog("Not contains");
            }
            result.count = tempList.size();
            result.values = tempList;
            return result;
        }

        @Override
        public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread, so the rows can be rebuilt here; performFiltering always
            // stores an option list in values, which keeps the cast valid.
            displayParcel = (ArrayList<NbDropdownOptionParcel>) filterResults.values;
            updateList(displayParcel);
        }
    }
}

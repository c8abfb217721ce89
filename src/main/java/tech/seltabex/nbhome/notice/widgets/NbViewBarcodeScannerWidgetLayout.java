/*
 * Renders a barcode answer field in one of two modes taken from the widget model: auto-scan, with
 * a scan button and a result row, or manual entry, with a text field. The constructor checks the
 * widget and the host, inflates the layout, binds the views, shows the layout for the current
 * mode, attaches handlers and then fills in saved values. Each of those later steps needs the
 * views bound first. Values leave through the host's updateTaskWidgets under the barcode answer
 * element id with the map data type. Scanning is started through the host's scanBarcode.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbBarcodeScannerWidget;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbTaskWidgetCommInterface;

public class NbViewBarcodeScannerWidgetLayout extends NbInputWidgetLayout {

  private final NbTaskWidgetCommInterface mListener;
  private final LayoutInflater inflater;

  public Context context;
  public NbBarcodeScannerWidget data;
  public int position = 0;
  public boolean isAutoScan = true;
  public TextView tv_barcode_scanner_title,
      btn_scan_barcode,
      tv_barcode_value,
      tv_enter_manually,
      tv_enter_auto_scan;
  public ImageView iv_close;
  public EditText et_barcode;
  public LinearLayout layout_auto_scanner, layout_manual_enter;
  public RelativeLayout ll_barcode_result;

  public NbViewBarcodeScannerWidgetLayout(Context context, NbNoticeWidget
          widget, int position) {
    super(context);

    if (widget != null) {
      if (!widget.getType().equals(NbWidgetType.barcode_scanner) || !(widget instanceof NbBarcodeScannerWidget)) {
        throw new RuntimeException("Widget type mismatch, expecting "
                + NbWidgetType.barcode_scanner + " received: " +
                widget);
      }
      this.data = (NbBarcodeScannerWidget) widget;
    }

    // The context serves as the callback host, and the mode-switch handlers also cast it to
    // Activity for the keyboard helpers, so it must be the hosting activity.
    if (!(context instanceof NbTaskWidgetCommInterface)) {
      throw new RuntimeException("Parent activity must implement TaskWidgetCommInterface");
    }
    mListener = (NbTaskWidgetCommInterface) context;

    this.position = position;
    // The starting mode comes from the model; when the user switches, the handlers below update
    // both this field and the model.
    this.isAutoScan = data.isAutoScan();

    this.context = context;
    inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.nb_wv_barcode_scanner_layout, this, true);
    initializeViews(view);

    handleViewVisibility();

    // Handlers are attached before setData, so restoring a saved manual value with setText fires
    // the watcher and sends that value back through putDataToDatabase with changePage false.
    initializeListener();
    setData();
  }

  private void handleViewVisibility() {

    if (isAutoScan) {
      layout_auto_scanner.setVisibility(View.VISIBLE);
      layout_manual_enter.setVisibility(View.GONE);
    } else {
      layout_auto_scanner.setVisibility(View.GONE);
      layout_manual_enter.setVisibility(View.VISIBLE);

    }

  }

  /**
   * The mode-switch handlers change isAutoScan and the model and clear the stored value with
   * changePage true. They do not toggle the layouts themselves, since handleViewVisibility is
   * called only from the constructor.
   */
  private void initializeListener() {
    btn_scan_barcode.setOnClickListener(v -> {
      mListener.scanBarcode(position, data.getBarcodeAnsElementId(), NbElementDataType.map.name());
    });

    iv_close.setOnClickListener(v -> {
      putDataToDatabase("", true);
    });

    tv_enter_manually.setOnClickListener(v -> {
      isAutoScan = false;
      data.setAutoScan(false);
      putDataToDatabase("", true);

      NbHelper.showKeyboard((Activity) context);
    });

    // Starts the scan before recording the mode change and clearing the old value.
    tv_enter_auto_scan.setOnClickListener(v -> {
      mListener.scanBarcode(position, data.getBarcodeAnsElementId(), NbElementDataType.map.name());
      isAutoScan = true;
      data.setAutoScan(true);
      putDataToDatabase("", true);

      NbHelper.hideKeyboard((Activity) context);

    });

    // Each keystroke sends the whole current text with changePage false, so the stored value
    // follows the field without a page change.
    et_barcode.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        handleManualInput(s.toString());
      }

      @Override
      public void afterTextChanged(final Editable s) {

      }
    });

  }

  private void handleManualInput(String value) {
    putDataToDatabase(value, false);
  }

  private void initializeViews(View view) {
    tv_barcode_scanner_title = view.findViewById(R.id.tv_barcode_scanner_title);
    btn_scan_barcode = view.findViewById(R.id.btn_scan_barcode);
    tv_barcode_value = view.findViewById(R.id.tv_barcode_value);
    iv_close = view.findViewById(R.id.iv_close);
    ll_barcode_result = view.findViewById(R.id.ll_barcode_result);

    //auto scanner layout
    layout_auto_scanner = view.findViewById(R.id.layout_auto_scanner);
    tv_enter_manually = view.findViewById(R.id.tv_enter_manually);

    //manual enter layout
    layout_manual_enter = view.findViewById(R.id.layout_manual_enter);
    et_barcode = view.findViewById(R.id.et_barcode);
    tv_enter_auto_scan = view.findViewById(R.id.tv_enter_auto_scan);

  }

  /**
   * changePage is passed to the host unchanged; the handlers clear the answer by sending an empty
   * value with true.
   */
  private void putDataToDatabase(String value, boolean changePage) {
    mListener.updateTaskWidgets(position, data.getBarcodeAnsElementId(), NbElementDataType.map.name(), changePage, value);
  }

  private void setData() {
    if (!TextUtils.isEmpty(data.getBarcodeScannerTitle())) {
      tv_barcode_scanner_title.setText(data.getBarcodeScannerTitle());
    }

    // In auto mode a saved result replaces the scan button and the manual-entry link; with no
    // result, both are offered.
    if (isAutoScan) {
      if (!TextUtils.isEmpty(data.getBarcodeResultValue())) {
        ll_barcode_result.setVisibility(View.VISIBLE);
        btn_scan_barcode.setVisibility(View.GONE);
        tv_barcode_value.setText(data.getBarcodeResultValue());

        tv_enter_manually.setVisibility(View.GONE);

      } else {
        ll_barcode_result.setVisibility(View.GONE);
        btn_scan_barcode.setVisibility(View.VISIBLE);

        tv_enter_manually.setVisibility(View.VISIBLE);
      }
    } else {
      // The cursor goes to the end of the restored text; for example, after restoring a
      // 12-character code it sits at index 12.
      et_barcode.requestFocus();
      if (!TextUtils.isEmpty(data.getBarcodeResultValue())) {
        et_barcode.setText(data.getBarcodeResultValue());
        et_barcode.setSelection(et_barcode.getText().length());
      }
    }
  }

  /**
   * This layout has no optional marker, so the request is ignored.
   */
  @Override
  public void displayOptional(boolean display) {
    //nothing to do
  }
}

/*
 * Shows a table-type notice widget as a captioned TableLayout inside a LinearLayout. The
 * constructor checks the widget, inflates the layout, then adds rows in a fixed order: one shaded
 * header row, one row for each table element, then one footer row. Each section is sorted by seqNo
 * before addRow turns its cell models into a TableRow, with each cell's share of the row weighted
 * by the model's width. A null widget leaves only the inflated, empty layout.
 */
package tech.seltabex.nbhome.notice.widgets

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.annotation.Keep

import tech.seltabex.nbcommon.model.NbTableModel
import tech.seltabex.nbcommon.model.enums.NbWidgetType
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget
import tech.seltabex.nbcommon.model.widget.NbTableElement
import tech.seltabex.nbcommon.model.widget.NbTableWidget
import tech.seltabex.nbcommon.model.widget.NbWidgetElement
import tech.seltabex.nbhome.R
import tech.seltabex.nbhome.listener.NbViewWidgetListener

@Keep
class NbViewTableWidgetLayout constructor(context: Context, widget: NbNoticeWidget?, forAdapter: Boolean) : LinearLayout(context) {

    /**
     * Set only after the widget passes the type check. It stays null when no widget is given,
     * which skips the caption and all rows.
     */
    private var data: NbTableWidget? = null
    private val inflater: LayoutInflater
    private var tableView: TableLayout? = null
    private var tableCaption: TextView? = null
    private var mListener: NbViewWidgetListener? = null

    init {
        widget?.let {
            // Both the enum type and the runtime class must match, so a widget that reports the
            // table type but is not an NbTableWidget still throws.
            if (widget.type != NbWidgetType.table || widget !is NbTableWidget)
                throw RuntimeException("Widget type mismatch, expecting ${NbWidgetType.table} recieved: $widget")
            this.data = widget
        }
        if (!forAdapter) {
            // The cast is unchecked, so outside adapter use a context that does not implement
            // NbViewWidgetListener throws ClassCastException here.
            mListener = context as NbViewWidgetListener
        }

        inflater = LayoutInflater.from(context)

        // With attachToRoot true, the layout is added under this view and the returned view is
        // this, so the lookups below search the inflated children.
        val view = inflater.inflate(R.layout.nb_wv_table_widget, this, true)
        tableView = view.findViewById(R.id.ll_table_container)
        tableCaption = view.findViewById(R.id.tv_table_caption)
        tableView?.isStretchAllColumns = true


        data?.let {
            tableCaption?.text = it.tableCaption
            // The order of these calls sets the vertical order of the table: header, then body,
            // then footer.
            addHeader(data?.tableHeader ?: ArrayList())
            addRows(data?.tableRow)
            addFooter(data?.tableFooter ?: ArrayList())
        }

    }

    private fun addFooter(tableFooter: ArrayList<NbTableModel>) {
        if (tableFooter == null || tableFooter.isEmpty())
            return

        // sortedWith returns a new list and leaves the model list unchanged. The footer gets the
        // header typeface but no background.
        val srtFooter = tableFooter.sortedWith(compareBy { it.seqNo })
        val row = addRow(srtFooter, true)
        tableView?.addView(row)
    }

    private fun addHeader(tableHeader: ArrayList<NbTableModel>) {
        if (tableHeader == null || tableHeader.isEmpty())
            return

        val srtHeaders = tableHeader.sortedWith(compareBy { it.seqNo })
        val row = addRow(srtHeaders, true)
        // Only the header row gets the grey background.
        row.setBackgroundColor(context.resources.getColor(R.color.grey_bg3))
        tableView?.addView(row)

    }

    private fun addRows(tableRows: ArrayList<NbWidgetElement?>?) {

        if (tableRows == null || tableRows.isEmpty())
            return

        // compareBy puts null keys first, so null elements and elements with no seqNo sort to the
        // top.
        val srtRows = tableRows.sortedWith(compareBy { it?.seqNo })

        for (widgetElement in srtRows) {
            // Elements that are null or are not NbTableElement are skipped and add no row.
            if (widgetElement is NbTableElement) {
                // An element with null data still adds a row, but with no cells.
                val eleData = widgetElement.data?.sortedWith(compareBy { it.seqNo }) ?: ArrayList()
                val row = addRow(eleData, false)
                tableView?.addView(row)

            }
        }
    }


    // Header and footer cells use a serif face, body cells a monospace face
    private fun addRow(data: List<NbTableModel>, isHeader: Boolean?): TableRow {

        val row = TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)

        val dottedLine = TableRow(context)

        dottedLine.layoutParams = row
        // Dividers are drawn only between cells, not before the first cell or after the last.
        dottedLine.showDividers = TableRow.SHOW_DIVIDER_MIDDLE
        dottedLine.dividerDrawable = ColorDrawable(resources.getColor(R.color.lightGrey))

        data.forEach {

            // Zero width plus a weight shares the row by width: cells with widths 1 and 3 get a
            // quarter and three quarters of the space.
            val row = TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, it.width.toFloat())
            val textView = TextView(context, null, 0, R.style.notice_full_text)

            // isHeader is nullable, and null is treated like false, so those cells are drawn as
            // body cells in monospace.
            if (isHeader == true) textView.setTypeface(Typeface.SERIF)
            else textView.setTypeface(Typeface.MONOSPACE)

            textView.text = it.value
            textView.layoutParams = row
            // These padding values are raw pixels, not dp.
            textView.setPadding(20, 20, 20, 20)
            dottedLine.addView(textView)
        }

        return dottedLine

    }

}

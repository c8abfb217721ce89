/*
 * Shows a date-range question as two date fields and reports each picked or cleared date to the
 * hosting context. The constructor checks the widget type, binds the views, fills the fields from
 * the stored values and wires the listeners. Picks come from DatePickerDialog callbacks. These
 * update the local start and end Calendars, which the lambdas capture, and the two "is set" flags.
 * They also keep start no later than end, then push the field text through updateView and
 * updateTaskWidgets to NbTaskWidgetCommInterface. The context must be an Activity that implements
 * that interface.
 */
package tech.seltabex.nbhome.notice.widgets

import android.app.Activity
import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.model.enums.NbWidgetType
import tech.seltabex.nbcommon.model.widget.NbDateRangeWidget
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget
import tech.seltabex.nbhome.R
import tech.seltabex.nbhome.listener.NbTaskWidgetCommInterface

/**
 * With a null widget, data stays null, so labels stay blank and updates are reported with element
 * id 0.
 */
class NbViewDateRangeWidgetLayout(context: Context, widget: NbNoticeWidget?, isPreview: Boolean, position: Int) : NbInputWidgetLayout(context) {

    private var data: NbDateRangeWidget? = null
    private val mListener: NbTaskWidgetCommInterface
    private val inflater = LayoutInflater.from(context)
    private val question: TextView
    private val imgIcon: ImageView
    private val startAnswer: EditText
    private val endAnswer: EditText
    private val optionalView: View
    private val startLabel:TextView
    private val endLabel:TextView
    private val startClearIcon:ImageView
    private val endClearIcon:ImageView
    private val startCaretIcon:ImageView
    private val endCaretIcon:ImageView

    /**
     * These flags become true once a side has a value, either stored or picked, and are cleared by
     * that side's clear icon. A pick is checked against the other side only while that side's flag
     * is set.
     */
    private var isStartDateSet =false
    private var isEndDateSet = false
    init {
        if(widget!=null) {
            // Accepts only a date_range type that is also an NbDateRangeWidget; anything else
            // fails construction.
            if (widget.type!=NbWidgetType.date_range || widget !is NbDateRangeWidget) throw RuntimeException("Widget type mismatch, expecting ${NbWidgetType.date_range} recieved: $widget")
            data = widget
        }
        mListener = context as NbTaskWidgetCommInterface
        val view = inflater.inflate(R.layout.nb_wv_date_range_widget, this, true)
        question = view.findViewById(R.id.tv_date_range)
        imgIcon = view.findViewById(R.id.img_icon)
        startAnswer = view.findViewById(R.id.et_answer_start_date)
        endAnswer = view.findViewById(R.id.et_answer_end_date)
        optionalView = view.findViewById(R.id.tv_optional)
        startLabel = view.findViewById(R.id.tv_start_date)
        endLabel = view.findViewById(R.id.tv_end_date)
        startClearIcon = view.findViewById(R.id.iv_start_clear)
        endClearIcon = view.findViewById(R.id.iv_end_clear)
        startCaretIcon = view.findViewById(R.id.iv_start_caret)
        endCaretIcon = view.findViewById(R.id.iv_end_caret)

        // Returning true consumes the editor action after hiding the keyboard.
        endAnswer.setOnEditorActionListener { v, actionId, event ->
            NbHelper.hideKeyboard(context as Activity)
            true
        }

        startAnswer.setOnEditorActionListener { v, actionId, event ->
            NbHelper.hideKeyboard(context as Activity)
            true
        }

        question.setOnClickListener {
            NbHelper.hideKeyboard(context as Activity)
        }

        startLabel.setOnClickListener {
            NbHelper.hideKeyboard(context as Activity)
        }

        endLabel.setOnClickListener {
            NbHelper.hideKeyboard(context as Activity)
        }

        // A null Calendar makes updateView copy the stored strings into the fields without
        // reporting them.
        if(data!=null){
            checkForOptionalElements(data!!)
            updateView(position, null, null)
        }
        // Both Calendars default to now and are reassigned by the listeners, so a later
        // openCalendar call starts at the last chosen date.
        var startCal = Calendar.getInstance()
        var endCal= Calendar.getInstance()

        val currentStartDate = data?.startDate?.values
        val currentEndDate = data?.endDate?.values
        // Stored values must follow the pattern dd-MMM-yyyy in the default locale, or parse
        // throws. When they parse, this also sets the flags and clear icons.
        updateCalendar( startCal, currentStartDate, endCal, currentEndDate)

        // Only the date fields are set, so the time of day stays at the moment of picking. Both
        // DatePicker and Calendar use 0-based months.
        val startDate = OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            val cal = Calendar.getInstance()
            cal[Calendar.YEAR] = year
            cal[Calendar.MONTH] = monthOfYear
            cal[Calendar.DAY_OF_MONTH] = dayOfMonth
            if(isEndDateSet) {
                // Example: if end is day 10 and day 12 is picked as start, then 12 > 10, so both
                // sides become day 12.
                if(validateDateRange(cal, endCal)) {
                    startCal = cal
                    updateView(position, startCal, true)
                } else {
                    // start after end: collapse the range to the picked date
                    startCal = cal
                    // Both variables now share one Calendar object. Later picks assign a fresh
                    // instance instead of changing it, so the two sides do not affect each other.
                    endCal = cal
                    updateView(position, startCal, true)
                    updateView(position, endCal, false)
                }
            } else {
                startCal = cal
                updateView(position, startCal, true)
            }
            // The flag is set after the update, so the first start pick is never checked against
            // an unset end.
            isStartDateSet = true
        }

        val endDate = OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            val cal = Calendar.getInstance()
            cal[Calendar.YEAR] = year
            cal[Calendar.MONTH] = monthOfYear
            cal[Calendar.DAY_OF_MONTH] = dayOfMonth
            if(isStartDateSet) {
                // Picking the same day as start can still land here, because the new Calendar
                // carries a later time of day. The result is still that day on both sides.
                if(validateDateRange(startCal, cal)){
                    endCal = cal
                    updateView(position, endCal, false)
                } else {
                    // end before start: collapse the range to the picked date
                    startCal = cal
                    endCal = cal
                    updateView(position, startCal, true)
                    updateView(position, endCal, false)
                }
            } else {
                endCal = cal
                updateView(position, endCal, false)
            }
            isEndDateSet = true
        }

        startAnswer.setOnClickListener {
            openCalendar(startDate, startCal)
        }

        endAnswer.setOnClickListener {
            openCalendar(endDate, endCal)
        }

        startCaretIcon.setOnClickListener {
            openCalendar(startDate, startCal)
        }

        endCaretIcon.setOnClickListener {
            openCalendar(endDate, endCal)
        }

        // Clearing resets the field, the Calendar (back to now) and the flag, then reports the
        // empty text for the start element.
        startClearIcon.setOnClickListener {
            startAnswer.setText("")
            startClearIcon.visibility = View.INVISIBLE
            startCal = Calendar.getInstance()
            isStartDateSet = false
            updateTaskWidgets(position, true)
        }

        endClearIcon.setOnClickListener {
            endAnswer.setText("")
            endCal = Calendar.getInstance()
            isEndDateSet = false
            endClearIcon.visibility = View.INVISIBLE
            updateTaskWidgets(position, false)
        }


    }

    /**
     * The dialog opens on the date held by cal and reports back through the given listener.
     */
    private fun openCalendar(listener:OnDateSetListener, cal:Calendar){
        val dialog = DatePickerDialog(context, listener, cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH])
        dialog.show()
    }
    private fun updateCalendar(startCal: Calendar, currentStartDate:String?, endCal:Calendar, currentEndDate:String?){
        val sdFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
        // The condition reads the values from data directly, which are the same strings passed in
        // as currentStartDate and currentEndDate.
        if(data?.startDate?.values!=null && data?.startDate?.values?.isNotEmpty()!!) {
            startCal.time = sdFormat.parse(currentStartDate?:"")
            isStartDateSet = true
            startClearIcon.visibility =View.VISIBLE
        } else {
            startClearIcon.visibility = View.INVISIBLE
        }
        if(data?.endDate?.values!=null && data?.endDate?.values?.isNotEmpty()!!) {
            endCal.time = sdFormat.parse(currentEndDate?:"")
            isEndDateSet = true
            endClearIcon.visibility = View.VISIBLE
        } else {
            endClearIcon.visibility = View.INVISIBLE
        }
    }

    /**
     * Sends one field's text as a single vararg, with that side's element id (0 when absent) and
     * dataType.
     */
    private fun updateTaskWidgets(position: Int, isStart:Boolean){
        if(isStart){
            if(startAnswer.text == null) return
            mListener.updateTaskWidgets(position, data?.getStartDateElement()?.id?: 0, data?.getStartDateElement()?.dataType, *arrayOf(startAnswer.text.toString()))
        } else {
            if(endAnswer.text == null) return
            mListener.updateTaskWidgets(position, data?.getEndDateElement()?.id?: 0, data?.getEndDateElement()?.dataType, *arrayOf(endAnswer.text.toString()))
        }
    }

    /**
     * A null Calendar counts as the current time. The comparison uses full instants, so time of
     * day matters. Equal instants pass.
     */
    private fun validateDateRange(startCal:Calendar?, endCal:Calendar?):Boolean{
        val startDate = startCal?.time?: Date()
        val endDate = endCal?.time?: Date()
        return startDate <= endDate
    }
    override fun displayOptional(isOptional: Boolean) {
        if(isOptional){
            optionalView.visibility = View.VISIBLE
        } else {
            optionalView.visibility = View.GONE
        }
    }

     /**
      * With a non-null cal, the side chosen by isStart is formatted and reported. A null or false
      * isStart means the end side.
      */
     fun updateView(position: Int, cal: Calendar?, isStart:Boolean?) {
        try {
            question.text = data?.title
            startLabel.text = data?.startDate?.label
            endLabel.text = data?.endDate?.label
            val sdFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())


            if(cal==null){
                if(data?.startDate?.values!=null && data?.startDate?.values?.isNotEmpty()!!) {
                    startAnswer.setText(data?.startDate?.values)
                }
                if(data?.endDate?.values!=null && data?.endDate?.values?.isNotEmpty()!!){
                    endAnswer.setText(data?.endDate?.values)
                }
            } else {
                if(isStart==true){
                    startAnswer.setText(sdFormat.format(cal.time))
                } else {
                    endAnswer.setText(sdFormat.format(cal.time))
                }

                updateTaskWidgets(position, isStart?:false)
            }
            // Only the clear icon for the side handled here is updated. The null call from init
            // therefore touches only the end icon.
            when(isStart){
                true -> startClearIcon.visibility = if(startAnswer.text?.isEmpty() == true) View.INVISIBLE else View.VISIBLE
                else -> endClearIcon.visibility = if(endAnswer.text?.isEmpty() == true) View.INVISIBLE else View.VISIBLE
            }
        } catch (e: Exception) {
            // Any failure while filling or reporting is printed and swallowed, so the view stays
            // as far as it got.
            e.printStackTrace()
        }

    }
}

/*
 * Shows a date question as a title, an answer field and clear and caret icons, and reports the
 * chosen date to the hosting context. The constructor takes the NbDateWidget model, inflates the
 * layout and fills the answer from the stored value. It then parses that value into a Calendar
 * that sets where the DatePickerDialog opens. Picking a date writes the calendar fields and goes
 * through updateView, which formats the text and calls updateTaskWidgets; clearing empties the
 * text and also calls updateTaskWidgets. The context must implement NbTaskWidgetCommInterface and,
 * for the keyboard handlers, be an Activity.
 */
package tech.seltabex.nbhome.notice.widgets

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.model.enums.NbWidgetType
import tech.seltabex.nbcommon.model.widget.NbDateWidget
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget
import tech.seltabex.nbhome.R
import tech.seltabex.nbhome.listener.NbTaskWidgetCommInterface

class NbViewDateWidgetLayout(context: Context, widget: NbNoticeWidget?, isReadOnly: Boolean , position: Int): NbInputWidgetLayout(context) {

    private var data: NbDateWidget? = null
    private val inflater: LayoutInflater
    private val mListener: NbTaskWidgetCommInterface

    private val question: TextView
    private val imgIcon: ImageView
    private val clearIcon: ImageView
    private val caretIcon: ImageView
    private val answer: EditText
    private val optionalView: View

    init {
        // A null widget is accepted and leaves data null, so the view is inflated with no text; a
        // non-null widget of any other type or class throws.
        if (widget != null && (widget.type == NbWidgetType.date) && (widget is NbDateWidget)) {
            data = widget
        } else {
            if (widget != null) {
                throw RuntimeException("Widget type mismatch, expecting ${NbWidgetType.date} recieved: ${widget.type}")
            }
        }
        // The cast makes construction fail with ClassCastException when the context does not
        // implement the listener interface.
        mListener = context as NbTaskWidgetCommInterface
        inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.nb_wv_date_widget, this, true)

        question = view.findViewById(R.id.tv_date)
        imgIcon = view.findViewById(R.id.img_icon)
        clearIcon = view.findViewById(R.id.iv_clear)
        caretIcon = view.findViewById(R.id.iv_caret)
        answer = view.findViewById(R.id.et_answer)
        optionalView = view.findViewById(R.id.tv_optional)


        // Every editor action hides the keyboard and is reported as consumed.
        answer.setOnEditorActionListener { _, _, _ ->
                                            NbHelper.hideKeyboard(context as Activity)
                                            true
                                        }
        question.setOnClickListener {
            NbHelper.hideKeyboard(context as Activity)
        }
        data?.let {
            checkForOptionalElements(it)
            // Passing a null calendar shows the stored value as it is and skips the listener, so
            // building the view sends no update.
            updateView(position, null)
        }
        // Declared var because the clear handler swaps in a fresh instance; the lambdas below
        // capture the variable itself, so later picks and dialogs use the replacement.
        var myCalendar = Calendar.getInstance()
        updateCalendar(myCalendar, data?.date?.values)

        val datePicker =
            DatePickerDialog.OnDateSetListener { _, year, month, day ->
                myCalendar.set(Calendar.YEAR, year)
                myCalendar.set(Calendar.MONTH, month)
                myCalendar.set(Calendar.DAY_OF_MONTH, day)
                updateView(position, myCalendar)
            }


        answer.setOnClickListener {
            openCalendar(datePicker, myCalendar)
        }
        caretIcon.setOnClickListener {
            openCalendar(datePicker, myCalendar)
        }
        // Clearing resets the picker's start to the current date and sends an empty string as the
        // answer.
        clearIcon.setOnClickListener {
            answer.setText("")
            clearIcon.visibility = View.INVISIBLE
            myCalendar = Calendar.getInstance()
            updateTaskWidgets(position)
        }
    }


    /**
     * Opens the dialog preselected at the calendar's day; Calendar.MONTH is zero-based, which is
     * also what DatePickerDialog expects.
     */
    private fun openCalendar(datePicker: DatePickerDialog.OnDateSetListener, myCalendar: Calendar) {
        val y = myCalendar[Calendar.YEAR]
        val m = myCalendar[Calendar.MONTH]
        val d = myCalendar[Calendar.DAY_OF_MONTH]
        DatePickerDialog(context, datePicker, y, m, d).show()
    }

    /**
     * Parses the stored text with the same dd-MMM-yyyy pattern that updateView uses for display.
     * If parsing fails, the calendar keeps its current time, but the clear icon is still shown
     * because visibility depends only on the stored value being non-empty.
     */
    private fun updateCalendar(
        myCalendar: Calendar?,
        dateObject: String?
    ) {
        val myFormat = "dd-MMM-yyyy"
        // With Locale.getDefault, month abbreviations follow the device locale, so the stored text
        // parses only if it matches that locale's names.
        val sdf = SimpleDateFormat(myFormat, Locale.getDefault())
        if (!data?.date?.values.isNullOrEmpty()) {
            try {
                myCalendar?.time = sdf.parse(dateObject ?: "")
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            clearIcon.visibility = View.VISIBLE
        } else {
            clearIcon.visibility = View.INVISIBLE
        }
    }

    private fun updateTaskWidgets(position: Int) {
        // Falls back to id 0 when there is no model; the answer text is sent as a single-element
        // vararg.
        mListener.updateTaskWidgets(position, data?.getDateElement()?.id ?: 0,data?.getDateElement()?.dataType, *arrayOf(answer.text.toString()))
    }

    override fun displayOptional(should: Boolean) {
        if (should) {
            optionalView.visibility = View.VISIBLE
        } else {
            optionalView.visibility = View.GONE
        }
    }

    /**
     * A null calendar refreshes from the model only. A non-null calendar means a new pick, which
     * is formatted and pushed to the listener.
     */
    fun updateView(position: Int, myCalendar: Calendar?) {
        try {
        question.text = data?.title

        val myFormat = "dd-MMM-yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale.getDefault())

        if (myCalendar == null) {
            answer.setText(data?.date?.values)
        } else {
            answer.setText(sdf.format(myCalendar.time))


            updateTaskWidgets(position)

        }

        // Clear icon visibility follows the text now shown, not the model.
        if (answer.text.isNullOrEmpty()) {
            clearIcon.visibility = View.INVISIBLE
        } else {
            clearIcon.visibility = View.VISIBLE
        }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

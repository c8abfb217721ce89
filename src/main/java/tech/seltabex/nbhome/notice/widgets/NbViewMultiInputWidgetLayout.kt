/*
 * Builds a grouped form entry that holds several child question widgets in one container, with an
 * optional header and an add-record row. The constructor takes the NbMultiInputWidget model and
 * inflates the layout. It then creates a child layout for each form_question_box or
 * form_choice_question entry in multiInputWidgets and restyles it as an embedded item. Two model
 * flags choose whether the add-record row shows and whether the header shows; the header flag also
 * sets separator height and container margin. Clicking add-record asks the hosting context, which
 * must implement NbTaskWidgetCommInterface, for another multi_input_widget record.
 */
package tech.seltabex.nbhome.notice.widgets

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.model.enums.NbWidgetType
import tech.seltabex.nbcommon.model.widget.NbMultiInputWidget
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget
import tech.seltabex.nbhome.R
import tech.seltabex.nbhome.listener.NbTaskWidgetCommInterface

class NbViewMultiInputWidgetLayout(context: Context, widget: NbNoticeWidget?, isReadOnly: Boolean , position: Int): NbInputWidgetLayout(context) {
    private var data: NbMultiInputWidget? = null
    private val inflater: LayoutInflater
    private val mListener: NbTaskWidgetCommInterface

    private val question: TextView
    private val imgIcon: ImageView
    private val headerContainer : LinearLayout
    private val seperator : View
    private val container : LinearLayout
    private val addRecordView : View

    init {
        // A null widget leaves data null and skips building children; a non-null widget of any
        // other type or class throws.
        if (widget != null && (widget.type == NbWidgetType.multi_input_widget) && (widget is NbMultiInputWidget)) {
            data = widget
        } else {
            if (widget != null) {
                throw RuntimeException("Widget type mismatch, expecting ${NbWidgetType.multi_input_widget} recieved: ${widget.type}")
            }
        }
        mListener = context as NbTaskWidgetCommInterface
        inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.nb_wv_multi_input_widget, this, true)

        question = view.findViewById(R.id.tv_multi_input_widget_title)
        imgIcon = view.findViewById(R.id.img_icon)
        headerContainer = view.findViewById(R.id.ll_header_container)
        seperator = view.findViewById(R.id.v_seperator)
        container = view.findViewById(R.id.ll_multi_input_container)
        addRecordView = view.findViewById(R.id.ll_add_record)

        question.setOnClickListener {
            NbHelper.hideKeyboard(context as Activity)
        }

        data?.let {
            checkForOptionalElements(it)

            if (data?.title.isNullOrEmpty()) {
                // A null or empty title falls back to a string resource.
                question.setText(R.string.label_list)
            } else {
               question.text = data?.title
            }

            // The non-null assertion throws if the model exists but its child list is null; child
            // types other than the two below get no view.
            for (currentWidget in data?.multiInputWidgets!!) {
                when(currentWidget.type) {
                    NbWidgetType.form_question_box -> {
                        // Children get this group's position, so their answers are reported under
                        // the group's index.
                        val mLayout = NbViewFormQuestionBoxWidgetLayout(context, currentWidget,isReadOnly, position)
                        // Grey background, hidden icon and hidden separator make each child read
                        // as part of the group rather than as a standalone widget.
                        mLayout.parentView.setBackgroundColor(context.resources.getColor(R.color.grey_bg2))
                        mLayout.imgIcon.visibility = View.GONE
                        mLayout.seperator.visibility = GONE
                        container.addView(mLayout)
                    }

                    NbWidgetType.form_choice_question -> {
                        val mLayout = NbViewChoiceQuestionWidgetLayout(context, currentWidget, isReadOnly, position)
                        mLayout.parentView.setBackgroundColor(context.resources.getColor(R.color.grey_bg2))
                        mLayout.imgIcon.visibility = View.GONE
                        mLayout.seperator.visibility = GONE
                        container.addView(mLayout)
                    }
                    else -> {}
                }
            }
        }
        // Also hidden when data is null, since null is not equal to true.
        if (data?.shouldAddAnotherWidget == true){
            addRecordView?.visibility = View.VISIBLE
        } else {
            addRecordView?.visibility = View.GONE
        }

        // Only an explicit false hides the header; a null model takes the else branch and shows
        // it.
        if (data?.isFirstInvisibleWidget == false) {
            headerContainer.visibility = View.GONE
            val seperatorParams = seperator.layoutParams
            // density.toInt() truncates, so at density 2.75 this gives 2 * 4 = 8 px rather than
            // 11; the header-visible branch uses 16 per unit instead.
            seperatorParams.height = context.resources.displayMetrics.density.toInt() * 4
            seperator.layoutParams = seperatorParams

            val containerParams = container.layoutParams as LinearLayout.LayoutParams
            // Without the header the children get a 20-unit top margin; with the header the margin
            // is 0.
            containerParams.topMargin =  context.resources.displayMetrics.density.toInt() * 20
            container.layoutParams = containerParams
        } else {
            val seperatorParams = seperator.layoutParams
            seperatorParams.height = context.resources.displayMetrics.density.toInt() * 16
            seperator.layoutParams = seperatorParams
            headerContainer.visibility = View.VISIBLE

            val containerParams = container.layoutParams as LinearLayout.LayoutParams
            containerParams.topMargin =  0
            container.layoutParams = containerParams
        }


        addRecordView?.setOnClickListener {
            mListener?.addAnotherRecord(NbWidgetType.multi_input_widget)
        }

    }

    /**
     * This layout has no optional marker, so the call has no effect.
     */
    override fun displayOptional(should: Boolean) {
    }
}

/*
 * Translucent dialog that lets the user choose a regular or urgent notice post and then opens the
 * matching creation screen for boardId. onCreate sets the content first, then initViews finds the
 * views and setListener wires them, so every view field stays null until onCreate has run. Tapping
 * either share row launches its screen at once. The radio buttons only record selectedType, which
 * the post button checks before launching. Each launching path dismisses the dialog afterwards,
 * and the cancel button and flParent dismiss it without launching.
 */
package tech.seltabex.nbhome.notice.widgets

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import tech.seltabex.nbhome.R
import tech.seltabex.nbhome.notice.newNoticeActivity.NbNewNoticeActivity
import tech.seltabex.nbhome.notice.newNoticeActivity.NbNewUrgentNoticeActivity

class NbChoosePostTypeDialog(
    val activity: AppCompatActivity,
    val boardId:Long
) : Dialog(activity, android.R.style.Theme_Translucent) {

    enum class SelectedType {
        REGULAR,
        URGENT,
        NONE
    }


    private var llShareRegularPost: LinearLayout? = null
    private var llShareUrgentPost: LinearLayout? = null
    private var btnPost: Button? = null
    private var btnCancel: Button? = null
    private var rbRegularPost: RadioButton? = null
    private var rbUrgentPost: RadioButton? = null
    private var flParent: FrameLayout? = null
    /**
     * Stays NONE until a radio button is tapped; the post button will not launch while it is NONE.
     */
    private var selectedType: SelectedType = SelectedType.NONE

    private fun dismissDialog() {
        dismiss()
    }

    private fun initViews() {
        llShareRegularPost = findViewById(R.id.ll_share_regular_post)
        llShareUrgentPost = findViewById(R.id.ll_share_urgent_post)
        btnPost = findViewById(R.id.btn_post)
        btnCancel = findViewById(R.id.btn_cancel)
        rbRegularPost = findViewById(R.id.rb_regular_post)
        rbUrgentPost = findViewById(R.id.rb_urgent_post)
        flParent = findViewById(R.id.fl_parent)
    }

    /**
     * Only URGENT picks the urgent screen; any other value goes to the regular one, and the post
     * button's validateInput check keeps NONE from reaching here.
     */
    private fun launchCorrectActivity() {
        if(selectedType == SelectedType.URGENT) {
            launchNewUrgentNoticeActivity()
        } else {
            launchNewRegularNoticeActivity()
        }
    }
    private fun launchNewRegularNoticeActivity() {
        val intent = Intent(activity, NbNewNoticeActivity::class.java)
        // Here the board is passed as a BOARD_ID extra, whereas the urgent path gets its whole
        // intent from NbNewUrgentNoticeActivity.getIntent.
        intent.putExtra("BOARD_ID", boardId)
        activity.startActivity(intent)
    }

    private fun launchNewUrgentNoticeActivity() {
        activity.startActivity(NbNewUrgentNoticeActivity.getIntent(activity, boardId))
    }

    private fun resetRadioButtons() {
        rbRegularPost?.isChecked = false
        rbUrgentPost?.isChecked = false
    }

    /**
     * Unchecking both first means at most the tapped button ends up checked, because the code sets
     * each button's checked state itself.
     */
    private fun selectRadioButton(button: RadioButton?) {
        this.resetRadioButtons()
        button?.isChecked = true
    }


    private fun setListener(){
        // The row taps launch directly, ignoring selectedType and skipping validateInput.
        llShareRegularPost?.setOnClickListener {
            launchNewRegularNoticeActivity()
            dismissDialog()
        }
        llShareUrgentPost?.setOnClickListener {
            launchNewUrgentNoticeActivity()
            dismissDialog()
        }
        btnCancel?.setOnClickListener {
            dismissDialog()
        }
        rbRegularPost?.setOnClickListener {
            selectedType = SelectedType.REGULAR
            selectRadioButton(rbRegularPost)
        }
        rbUrgentPost?.setOnClickListener {
            selectedType = SelectedType.URGENT
            selectRadioButton(rbUrgentPost)
        }
        btnPost?.setOnClickListener {
            if(validateInput()) {
                launchCorrectActivity()
                dismissDialog()
            } else {
                // Shown when post is pressed before either radio button has been tapped, and the
                // dialog stays open.
                Toast.makeText(context.applicationContext, "Please choose post type", Toast.LENGTH_LONG).show()
            }
        }
        flParent?.setOnClickListener {
            dismissDialog()
        }
    }



    private fun validateInput() : Boolean {
        return selectedType != SelectedType.NONE
    }
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.nb_d_choose_post_type)
        initViews()
        setListener()
    }
}

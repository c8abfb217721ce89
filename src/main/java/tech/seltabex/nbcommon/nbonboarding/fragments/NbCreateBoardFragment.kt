/*
 * Shows the create-board screen by inflating its layout and binding the back button, title, image
 * picker, upload label, board-name field and continue button to lateinit fields. No listeners or
 * data are attached, so the fields are only references, and reading any of them before
 * onViewCreated throws UninitializedPropertyAccessException.
 */
package tech.seltabex.nbcommon.nbonboarding.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.customui.NbButton

class NbCreateBoardFragment : Fragment() {
    lateinit var btnBack: ImageView
    lateinit var tvCreateBoard: TextView
    lateinit var ivAddImage: ImageView
    lateinit var tvUploadImage: TextView
    lateinit var tilBoardName: TextInputLayout
    lateinit var etBoardName: TextInputEditText
    lateinit var btnContinue: NbButton
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.nb_f_nb_create_board, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    /**
     * Each id must exist in nb_f_nb_create_board, because a null lookup assigned to these non-null
     * fields fails at once.
     */
    private fun initViews(view: View) {
        btnBack = view.findViewById(R.id.btn_back)
        tvCreateBoard = view.findViewById(R.id.tv_create_board)
        ivAddImage = view.findViewById(R.id.iv_add_image)
        tvUploadImage = view.findViewById(R.id.tv_upload_image)
        tilBoardName = view.findViewById(R.id.til_board_name)
        etBoardName = view.findViewById(R.id.et_board_name)
        btnContinue = view.findViewById(R.id.btn_continue)
    }
}

/*
 * Shows the add-board-member screen by inflating its layout without attaching it to the container;
 * onViewCreated only calls the superclass, so nothing is wired here.
 */
package tech.seltabex.nbcommon.nbonboarding.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import tech.seltabex.nbcommon.R

class NbAddBoardMemberFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.nb_f_add_board_memebr, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}

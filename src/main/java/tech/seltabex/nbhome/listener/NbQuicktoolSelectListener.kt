package tech.seltabex.nbhome.listener

/**
 * Called with the id, board code and title of the chosen quicktool.
 */
interface NbQuicktoolSelectListener {
    fun select(id: Long, boardCode: String, title: String)
}

package tech.seltabex.nbhome.listener

/**
 * Called with the id, url and title of the chosen quicktool.
 */
interface NbQuicktoolSelectListener {
    fun select(id: Long, url: String, title: String)
}

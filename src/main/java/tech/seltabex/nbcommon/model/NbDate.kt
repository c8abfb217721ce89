/*
 * Date holder whose lateinit values throws if read before assignment.
 */
package tech.seltabex.nbcommon.model

class NbDate {
    lateinit var values: String
    val label: String? = null

}

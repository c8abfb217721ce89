/*
 * Table cell; only width is mutable, while seqNo and value keep their declared defaults.
 */
package tech.seltabex.nbcommon.model

class NbTableModel {
    val seqNo: Int = 0
    var width: Int = 0
    val value: String = ""
}

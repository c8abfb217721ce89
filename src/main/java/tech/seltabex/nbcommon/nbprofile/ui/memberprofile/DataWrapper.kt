/*
 * Pairs a loaded value with the DataSource it came from.
 */
package tech.seltabex.nbcommon.nbprofile.ui.memberprofile

data class DataWrapper<T>(val source: DataSource, val data: T)

/*
 * Declares an empty singleton object with no members or behavior.
 */
package tech.seltabex.nbcommon.navigation

object NbComponents {

}

/*
 * Declares a listener interface with no methods, so implementing it adds no behavior.
 */
package tech.seltabex.nbhome.listener;

public interface NbBoardChipListener {
}

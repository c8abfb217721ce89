/*
 * Declares an empty class with no members, constructor parameters or behavior.
 */
package tech.seltabex.nbhome.board.locationtracking

class NbLocationTrackingApiProvider

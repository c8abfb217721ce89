/*
 * Declares an empty class with no fields or methods.
 */
package tech.seltabex.nbhome.board;

public class NbBoardApiProvider {}

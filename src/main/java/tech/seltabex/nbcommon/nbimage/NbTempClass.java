/*
 * Declares an empty class with no fields or methods.
 */
package tech.seltabex.nbcommon.nbimage;

public class NbTempClass {
}

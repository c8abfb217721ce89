/*
 * Three attendance outcomes: checked in, checked out, or an error.
 */
package tech.seltabex.nbcommon.model.enums;

public enum NbAttendanceStatus {
    in,
    out,
    error
}

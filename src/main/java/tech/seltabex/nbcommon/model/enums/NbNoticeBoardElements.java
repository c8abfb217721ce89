/*
 * The kinds of notice board entity that a notification can point at.
 */
package tech.seltabex.nbcommon.model.enums;

public enum NbNoticeBoardElements {
    community,
    board,
    notice,
    task,
    training
}

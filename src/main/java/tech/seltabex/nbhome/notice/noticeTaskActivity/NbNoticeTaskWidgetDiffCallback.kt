/*
 * Declares a class with no constructor parameters, members or supertype.
 */
package tech.seltabex.nbhome.notice.noticeTaskActivity

class NbNoticeTaskWidgetDiffCallback

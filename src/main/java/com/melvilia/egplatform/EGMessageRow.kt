package com.melvilia.egplatform

/**
 * Row model for a message view.
 * A sealed class rather than an enum so Question rows can carry their question index.
 */
sealed class EGMessageRow {
    object Header    : EGMessageRow()
    object Body      : EGMessageRow()
    object Image     : EGMessageRow()
    /**
     * Because this is a data class, two Question rows with the same index compare equal.
     */
    data class Question(val index: Int) : EGMessageRow()
    object CTA       : EGMessageRow()
}

/*
 * Two inbox display modes: a list or a single message.
 */
package com.melvilia.egplatform

enum class EGInboxMode {
    LIST,
    MESSAGE
}

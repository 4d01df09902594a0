/*
 * Outcome of one diagnostic check; only OK counts toward overallReady.
 */
package com.alex.assistant.diagnostics

enum class DiagnosticStatus {
    OK,
    FAIL,
    WARNING,
    NOT_APPLICABLE,
    UNKNOWN
}

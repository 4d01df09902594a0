package com.alex.assistant.diagnostics

/**
 * One diagnostics row; actionLabel stays null when the row offers no action.
 */
data class DiagnosticItem(
    val id: String,
    val title: String,
    val status: DiagnosticStatus,
    val detail: String,
    val actionLabel: String? = null,
)

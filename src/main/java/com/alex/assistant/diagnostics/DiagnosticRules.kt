/*
 * Maps boolean check results to DiagnosticStatus values; overallReady then judges a list of
 * DiagnosticItem entries by matching their id strings against four critical ids.
 */
package com.alex.assistant.diagnostics

/**
 * Чистые функции определения статусов диагностики.
 * Без Android-зависимостей — легко тестировать отдельно.
 */
object DiagnosticRules {

    fun microphoneStatus(granted: Boolean): DiagnosticStatus =
        if (granted) DiagnosticStatus.OK else DiagnosticStatus.FAIL

    fun roleAvailableStatus(available: Boolean): DiagnosticStatus =
        if (available) DiagnosticStatus.OK else DiagnosticStatus.FAIL

    fun roleHeldStatus(held: Boolean): DiagnosticStatus =
        if (held) DiagnosticStatus.OK else DiagnosticStatus.FAIL

    /**
     * An active service wins; otherwise a held role softens the result, so (false, true) gives
     * WARNING and (false, false) gives FAIL.
     */
    fun activeServiceStatus(active: Boolean, roleHeld: Boolean): DiagnosticStatus =
        when {
            active -> DiagnosticStatus.OK
            roleHeld -> DiagnosticStatus.WARNING   // роль есть, но сервис не активен
            else -> DiagnosticStatus.FAIL
        }

    fun speechRecognizerStatus(available: Boolean): DiagnosticStatus =
        if (available) DiagnosticStatus.OK else DiagnosticStatus.WARNING

    fun ttsStatus(available: Boolean): DiagnosticStatus =
        if (available) DiagnosticStatus.OK else DiagnosticStatus.WARNING

    fun stage0PlaceholderStatus(): DiagnosticStatus = DiagnosticStatus.NOT_APPLICABLE

    /**
     * True only if each critical id is found with status OK; a missing id, an empty list or a
     * WARNING makes it false, other ids are ignored, and for duplicate ids only the first match
     * counts.
     */
    fun overallReady(items: List<DiagnosticItem>): Boolean {
        val criticalIds = setOf("microphone", "role_available", "role_held", "active_service")
        return criticalIds.all { id ->
            items.find { it.id == id }?.status == DiagnosticStatus.OK
        }
    }
}

/*
 * Renders the setup diagnostics screen from a list of DiagnosticItem values and a readiness flag
 * computed elsewhere, and keeps no state of its own. Each item becomes a card with its title,
 * status label, status colour and detail. A card also gets an action button when the item carries
 * an actionLabel and its id maps to one of the caller's callbacks. The caller owns the data: the
 * refresh button only invokes onRefresh, and new results appear only when the screen is recomposed
 * with a new list. Two private helpers map each status to text and to a colour, so the headline
 * and the cards stay consistent.
 */
package com.alex.assistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.alex.assistant.R
import com.alex.assistant.diagnostics.DiagnosticItem
import com.alex.assistant.diagnostics.DiagnosticStatus

@Composable
fun DiagnosticScreen(
    items: List<DiagnosticItem>,
    isReady: Boolean,
    onRefresh: () -> Unit,
    onRequestMicrophone: () -> Unit,
    onSetDefaultAssistant: () -> Unit,
    onTestSystemCall: () -> Unit,
    onTestVoice: () -> Unit,
    onOpenSystemSettings: () -> Unit,
) {
    // The column scrolls because the number of cards follows the report length; tests reach lower
    // buttons through performScrollTo.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(
            text = stringResource(R.string.setup_title),
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold
        )

        // The headline reuses statusColor by mapping ready to OK and not ready to FAIL, so it
        // never shows the warning or unknown tones.
        Text(
            text = if (isReady) "Этап 0 готов" else "Этап 0 не готов",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = statusColor(if (isReady) DiagnosticStatus.OK else DiagnosticStatus.FAIL)
        )

        for (item in items) {
            // Item buttons are wired by id, as AssistantDiagnostics labels them.
            val onAction = when (item.id) {
                "microphone" -> onRequestMicrophone
                "role_held" -> onSetDefaultAssistant
                "active_service" -> onTestSystemCall
                "speech_recognition", "tts" -> onTestVoice
                else -> null
            }

            Card(modifier = Modifier.fillMaxWidth()) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Text(item.title, style = MaterialTheme.typography.titleMedium)
                    Text(
                        text = statusLabel(item.status),
                        color = statusColor(item.status),
                        fontWeight = FontWeight.Bold
                    )
                    Text(item.detail, style = MaterialTheme.typography.bodyMedium)

                    // Both conditions are required. An item with a label but an unmapped id gets
                    // no button, and neither does a mapped id with a null label.
                    if (item.actionLabel != null && onAction != null) {
                        Button(onClick = onAction) {
                            Text(item.actionLabel)
                        }
                    }
                }
            }
        }

        Button(onClick = onRefresh) {
            Text("Обновить")
        }

        OutlinedButton(onClick = onOpenSystemSettings) {
            Text("Открыть системные настройки")
        }
    }
}

/**
 * This is an exhaustive when over DiagnosticStatus, so adding a status value breaks compilation
 * here and in statusColor until both map it.
 */
private fun statusLabel(status: DiagnosticStatus): String = when (status) {
    DiagnosticStatus.OK -> "Готово"
    DiagnosticStatus.FAIL -> "Ошибка"
    DiagnosticStatus.WARNING -> "Внимание"
    DiagnosticStatus.NOT_APPLICABLE -> "Не требуется"
    DiagnosticStatus.UNKNOWN -> "Неизвестно"
}

// Mid tones, readable both on the light window and on the dark cards.
private fun statusColor(status: DiagnosticStatus): Color = when (status) {
    DiagnosticStatus.OK -> Color(0xFF43A047)
    DiagnosticStatus.FAIL -> Color(0xFFE53935)
    DiagnosticStatus.WARNING -> Color(0xFFFB8C00)
    DiagnosticStatus.NOT_APPLICABLE -> Color(0xFF9E9E9E)
    DiagnosticStatus.UNKNOWN -> Color(0xFFAB47BC)
}

/*
 * Draws the assistant session panel: a full-width surface with a bold fixed heading, the caller's
 * message and a close button. The button only invokes onClose, so hiding the window is left to the
 * caller. SystemServicesTest presses this button and expects the session window to disappear.
 */
package com.alex.assistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun SessionPanel(message: String, onClose: () -> Unit) {
    Surface(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(
                text = "Alex",
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold
            )

            Text(message, style = MaterialTheme.typography.bodyLarge)

            Button(onClick = onClose) {
                Text("Закрыть")
            }
        }
    }
}

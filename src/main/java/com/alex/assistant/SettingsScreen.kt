/*
 * Renders the settings screen as a full-size padded column holding a bold title from string
 * resources and one fixed body line. It takes no parameters, holds no state and calls nothing
 * back.
 */
package com.alex.assistant

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Stage 0 has nothing to set, so the screen only says so.
 */
@Composable
fun SettingsScreen() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(
            text = stringResource(R.string.settings_title),
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold
        )

        // This body text is hard-coded rather than read from a resource, so MainActivityTest
        // matches this exact string and must change with it.
        Text(
            text = "На этапе 0 у Alex нет настраиваемых параметров.",
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

/*
 * Shows the settings screen by setting a Compose tree that renders SettingsScreen inside
 * AlexTheme; the activity keeps no state of its own.
 */
package com.alex.assistant

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.alex.assistant.ui.theme.AlexTheme

class AssistantSettingsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AlexTheme {
                SettingsScreen()
            }
        }
    }
}

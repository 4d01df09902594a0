/*
 * Runs a setup checklist: each refresh builds a new AssistantDiagnostics and copies its report and
 * readiness flag into Compose state, so DiagnosticScreen recomposes. A refresh runs on create, on
 * every resume, and when the permission or role request returns. Each screen button maps to one
 * private method here. The text-to-speech engine is kept in a field so the next voice test or
 * onDestroy can shut it down.
 */
package com.alex.assistant

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import com.alex.assistant.diagnostics.AssistantDiagnostics
import com.alex.assistant.diagnostics.DiagnosticItem
import com.alex.assistant.ui.DiagnosticScreen
import com.alex.assistant.ui.theme.AlexTheme
import java.util.Locale

class AssistantSetupActivity : ComponentActivity() {

    companion object {
        const val EXTRA_OPEN_DIAGNOSTICS = "open_diagnostics"
    }

    /**
     * Backed by mutableStateOf, so each assignment in refreshDiagnostics makes DiagnosticScreen
     * recompose with the new values.
     */
    private var diagnosticItems by mutableStateOf<List<DiagnosticItem>>(emptyList())
    private var stage0Ready by mutableStateOf(false)
    /**
     * Null until the first voice test, then holds the latest engine.
     */
    private var tts: TextToSpeech? = null

    /**
     * Registered as a field because launchers must exist before the activity starts. The callback
     * ignores whether access was granted and just rebuilds the report.
     */
    private val requestMicPermission = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        refreshDiagnostics()
    }

    /**
     * The result code is ignored; the rebuilt report reads the current role state itself.
     */
    private val assistantRoleLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        refreshDiagnostics()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so the first frame shows a real report and not the empty list.
        refreshDiagnostics()

        setContent {
            AlexTheme {
                DiagnosticScreen(
                    items = diagnosticItems,
                    isReady = stage0Ready,
                    onRefresh = { refreshDiagnostics() },
                    onRequestMicrophone = { requestMicrophone() },
                    onSetDefaultAssistant = { requestAssistantRole() },
                    onTestSystemCall = { showSystemCallHint() },
                    onTestVoice = { testVoice() },
                    onOpenSystemSettings = { openSystemAssistantSettings() }
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Picks up changes made in system settings while this screen was in the background.
        refreshDiagnostics()
    }

    override fun onDestroy() {
        tts?.shutdown()
        super.onDestroy()
    }

    private fun refreshDiagnostics() {
        val diagnostics = AssistantDiagnostics(this)
        diagnosticItems = diagnostics.buildReport()
        stage0Ready = diagnostics.isReadyForStage0()
    }

    private fun requestMicrophone() {
        // When access is already granted, no dialog is shown and only the report is rebuilt.
        val granted = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED

        if (granted) {
            refreshDiagnostics()
        } else {
            requestMicPermission.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    private fun requestAssistantRole() {
        // A null intent means the role cannot be requested, which falls through to the toast.
        val intent = AssistantDiagnostics.createRequestRoleIntent(this)

        if (intent != null) {
            assistantRoleLauncher.launch(intent)
        } else {
            Toast.makeText(
                this,
                "ROLE_ASSISTANT недоступна",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun showSystemCallHint() {
        Toast.makeText(
            this,
            "Удержите кнопку питания. Должна открыться панель Alex.",
            Toast.LENGTH_LONG
        ).show()
    }

    private fun testVoice() {
        // The engine bound by an earlier tap is released before a new one is bound.
        tts?.shutdown()
        // Declared before construction so the init callback can refer to the engine; the callback
        // runs only after the constructor has returned.
        var ttsInstance: TextToSpeech? = null

        ttsInstance = TextToSpeech(this) { status ->
            if (status == TextToSpeech.SUCCESS) {
                ttsInstance?.language = Locale("ru", "RU")
                // QUEUE_FLUSH drops any speech still queued on this engine; "alex_test" is the
                // utterance id.
                ttsInstance?.speak(
                    "Alex готов к работе",
                    TextToSpeech.QUEUE_FLUSH,
                    null,
                    "alex_test"
                )
            } else {
                Toast.makeText(this, "TTS недоступен", Toast.LENGTH_SHORT).show()
            }
        }
        tts = ttsInstance
    }

    private fun openSystemAssistantSettings() {
        // Tried in order: the first intent that some activity can handle is started, and the rest
        // are skipped.
        val candidates = listOf(
            Intent(Settings.ACTION_VOICE_INPUT_SETTINGS),
            Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS)
        )

        for (intent in candidates) {
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
                return
            }
        }

        // Reached only when neither settings screen resolves on this device.
        Toast.makeText(
            this,
            "Откройте настройки ассистента вручную",
            Toast.LENGTH_LONG
        ).show()
    }
}

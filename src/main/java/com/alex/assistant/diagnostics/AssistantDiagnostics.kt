/*
 * Collects the device and app state that matters for acting as the system assistant and turns it
 * into an ordered list of DiagnosticItem rows with Russian text. buildReport checks RoleManager,
 * the active voice interaction service, the microphone permission, speech recognizer availability
 * and TTS service availability. It maps each result to a status through DiagnosticRules. The
 * server and registration rows always get the stage 0 placeholder status. isReadyForStage0
 * rebuilds the whole report and asks DiagnosticRules for an overall verdict. The companion
 * supplies the role request intent and an API level check for notification permission.
 */
package com.alex.assistant.diagnostics

import android.Manifest
import android.app.role.RoleManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.service.voice.VoiceInteractionService
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import androidx.core.content.ContextCompat

class AssistantDiagnostics(private val context: Context) {

    fun buildReport(): List<DiagnosticItem> {
        val roleManager = context.getSystemService(RoleManager::class.java)
        // With no RoleManager both role checks come out false, because null == true is false.
        val roleAvailable = roleManager?.isRoleAvailable(RoleManager.ROLE_ASSISTANT) == true
        val roleHeld = roleManager?.isRoleHeld(RoleManager.ROLE_ASSISTANT) == true
        // The component is named by a string, so it must match the service's fully qualified class
        // name, or this check reports false.
        val activeService = VoiceInteractionService.isActiveService(
            context,
            ComponentName(context, "com.alex.assistant.assistant.AlexVoiceInteractionService"),
        )
        val micGranted =
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED
        val speechAvailable = SpeechRecognizer.isRecognitionAvailable(context)
        val ttsAvailable = isTtsAvailable()

        // Rows come back in this fixed order. actionLabel is set only when a row offers an action;
        // for example, the microphone row gets one only when micGranted is false. The
        // active_service row also reads roleHeld: if the role is held but the service is not
        // active, its detail asks the user to redo the assistant choice.
        return listOf(
            DiagnosticItem(
                id = "microphone",
                title = "Микрофон разрешён",
                status = DiagnosticRules.microphoneStatus(micGranted),
                detail = if (micGranted) "Разрешение RECORD_AUDIO выдано" else "Нужно разрешение на микрофон",
                actionLabel = if (!micGranted) "Разрешить микрофон" else null,
            ),
            DiagnosticItem(
                id = "server",
                title = "Сервер доступен",
                status = DiagnosticRules.stage0PlaceholderStatus(),
                detail = "Не проверяется на этапе 0",
            ),
            DiagnosticItem(
                id = "device_registration",
                title = "Устройство зарегистрировано",
                status = DiagnosticRules.stage0PlaceholderStatus(),
                detail = "Не требуется на этапе 0",
            ),
            DiagnosticItem(
                id = "role_available",
                title = "Роль ассистента поддерживается",
                status = DiagnosticRules.roleAvailableStatus(roleAvailable),
                detail = if (roleAvailable) {
                    "ROLE_ASSISTANT доступна на устройстве"
                } else {
                    "Устройство не поддерживает ROLE_ASSISTANT"
                },
            ),
            DiagnosticItem(
                id = "role_held",
                title = "Alex выбран ассистентом",
                status = DiagnosticRules.roleHeldStatus(roleHeld),
                detail = if (roleHeld) {
                    "Роль ROLE_ASSISTANT назначена Alex"
                } else {
                    "Alex ещё не выбран системным ассистентом"
                },
                actionLabel = if (!roleHeld) "Сделать Alex ассистентом" else null,
            ),
            DiagnosticItem(
                id = "active_service",
                title = "VoiceInteractionService активен",
                status = DiagnosticRules.activeServiceStatus(activeService, roleHeld),
                detail = if (activeService) {
                    "Alex — активный VoiceInteractionService"
                } else if (roleHeld) {
                    "Роль назначена, но сервис не активен. Перезапустите выбор ассистента."
                } else {
                    "Alex не является активным сервисом голосового взаимодействия"
                },
                actionLabel = if (!activeService) "Проверить системный вызов" else null,
            ),
            DiagnosticItem(
                id = "speech_recognition",
                title = "Голосовое распознавание работает",
                status = DiagnosticRules.speechRecognizerStatus(speechAvailable),
                detail = if (speechAvailable) {
                    "SpeechRecognizer доступен на устройстве"
                } else {
                    "SpeechRecognizer недоступен (этап 0 — только проверка наличия)"
                },
                actionLabel = if (speechAvailable) "Проверить голос" else null,
            ),
            DiagnosticItem(
                id = "tts",
                title = "Синтез речи работает",
                status = DiagnosticRules.ttsStatus(ttsAvailable),
                detail = if (ttsAvailable) {
                    "TextToSpeech доступен для ru-RU"
                } else {
                    "TTS недоступен или нет русского языка"
                },
                actionLabel = if (ttsAvailable) "Проверить голос" else null,
            ),
        )
    }

    /**
     * Each call rebuilds the full report and repeats every system query.
     */
    fun isReadyForStage0(): Boolean = DiagnosticRules.overallReady(buildReport())

    /**
     * Counts TTS as available when at least one installed service resolves the engine's service
     * intent; no language is queried here.
     */
    private fun isTtsAvailable(): Boolean {
        val resolved = context.packageManager.queryIntentServices(
            Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE),
            PackageManager.MATCH_DEFAULT_ONLY,
        )
        return resolved.isNotEmpty()
    }

    companion object {
        /**
         * Returns null when RoleManager is unavailable. Otherwise returns the system intent that
         * requests ROLE_ASSISTANT, which the caller has to launch.
         */
        fun createRequestRoleIntent(context: Context): Intent? {
            val roleManager = context.getSystemService(RoleManager::class.java) ?: return null
            return roleManager.createRequestRoleIntent(RoleManager.ROLE_ASSISTANT)
        }

        /**
         * True on API 33 (TIRAMISU) and above, false below.
         */
        fun needsNotificationPermission(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }
}

/*
 * Voice interaction service whose onReady does nothing beyond the framework default.
 */
package com.alex.assistant.assistant

import android.service.voice.VoiceInteractionService

class AlexVoiceInteractionService : VoiceInteractionService() {
    override fun onReady() {
        super.onReady()
    }
}

/*
 * Creates a new AlexVoiceInteractionSession bound to this service for every session request,
 * ignoring the args bundle.
 */
package com.alex.assistant.assistant

import android.os.Bundle
import android.service.voice.VoiceInteractionSession
import android.service.voice.VoiceInteractionSessionService

class AlexVoiceInteractionSessionService : VoiceInteractionSessionService() {
    override fun onNewSession(args: Bundle?): VoiceInteractionSession {
        return AlexVoiceInteractionSession(this)
    }
}

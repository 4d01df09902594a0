package com.alex.assistant.assistant

import android.os.Bundle
import android.service.voice.VoiceInteractionSession
import androidx.compose.ui.platform.ComposeView
import com.alex.assistant.R
import com.alex.assistant.ui.SessionPanel
import com.alex.assistant.ui.theme.AlexTheme

class AlexVoiceInteractionSession(service: AlexVoiceInteractionSessionService) :
    VoiceInteractionSession(service) {

    override fun onShow(args: Bundle?, showFlags: Int) {
        super.onShow(args, showFlags)
        // Enables the session UI so the window below can be shown.
        setUiEnabled(true)

        // A fresh ComposeView is built on every show, so nothing from an earlier show is kept.
        val root = ComposeView(context).apply {
            setContent {
                AlexTheme {
                    SessionPanel(
                        message = context.getString(R.string.session_message),
                        onClose = { hide() },
                    )
                }
            }
        }
        // Replaces the session window's content each time the session is shown.
        window.setContentView(root)
    }

    override fun onHide() {
        super.onHide()
    }
}

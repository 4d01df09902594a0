/*
 * Shows a Compose panel in the assistant session window and runs its own lifecycle and saved state
 * from the session callbacks. onCreate restores saved state and moves to CREATED. Each onShow
 * resumes the lifecycle and builds a ComposeView that uses this session as its view tree owner.
 * onHide stops the lifecycle and onDestroy destroys it. The panel's close callback calls hide(),
 * which leads back into onHide.
 */
package com.alex.assistant.assistant

import android.os.Bundle
import android.service.voice.VoiceInteractionSession
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.alex.assistant.R
import com.alex.assistant.ui.SessionPanel
import com.alex.assistant.ui.theme.AlexTheme

class AlexVoiceInteractionSession(service: AlexVoiceInteractionSessionService) :
    VoiceInteractionSession(service), LifecycleOwner, SavedStateRegistryOwner {

    // A session window has no activity behind it, so the session itself owns the lifecycle and
    // saved state that ComposeView looks up in its view tree.
    private val lifecycleRegistry = LifecycleRegistry(this)
    private val savedStateController = SavedStateRegistryController.create(this)

    override val lifecycle: Lifecycle get() = lifecycleRegistry
    override val savedStateRegistry: SavedStateRegistry get() = savedStateController.savedStateRegistry

    override fun onCreate() {
        super.onCreate()
        // performRestore runs while the lifecycle is still INITIALIZED, before ON_CREATE; passing
        // null means there is no earlier state, so the registry starts empty.
        savedStateController.performRestore(null)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onShow(args: Bundle?, showFlags: Int) {
        super.onShow(args, showFlags)
        setUiEnabled(true)
        // From CREATED, ON_RESUME passes through STARTED, so the owner is already resumed when the
        // ComposeView below is attached.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)

        // A new ComposeView is built on every show and replaces the window's previous content
        // instead of being reused.
        val root = ComposeView(context).apply {
            setViewTreeLifecycleOwner(this@AlexVoiceInteractionSession)
            setViewTreeSavedStateRegistryOwner(this@AlexVoiceInteractionSession)
            setContent {
                AlexTheme {
                    SessionPanel(
                        message = context.getString(R.string.session_message),
                        onClose = { hide() },
                    )
                }
            }
        }
        window.setContentView(root)
    }

    override fun onHide() {
        super.onHide()
        // ON_STOP drops the lifecycle back to CREATED, so a later onShow can resume it again.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    override fun onDestroy() {
        // Moving to DESTROYED before super.onDestroy lets Compose and other lifecycle observers
        // tear down before the framework finishes the session.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }
}

/*
 * Robolectric tests of the app's system-facing services: the voice interaction metadata, the
 * session window, the recognition service and the Quick Settings tile. Several framework entry
 * points are hidden or protected, so the tests reach them by reflection the way the system does.
 * They then drain the main looper and inspect shadows.
 */
package com.alex.assistant

import android.app.Application
import android.content.AttributionSource
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.service.quicksettings.Tile
import android.service.voice.VoiceInteractionServiceInfo
import android.service.voice.VoiceInteractionSession
import android.speech.IRecognitionListener
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.alex.assistant.assistant.AlexVoiceInteractionService
import com.alex.assistant.assistant.AlexVoiceInteractionSessionService
import com.alex.assistant.speech.AlexRecognitionService
import com.alex.assistant.tile.AlexQuickSettingsTileService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVoiceInteractionSession
import java.lang.reflect.Proxy

@RunWith(AndroidJUnit4::class)
class SystemServicesTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun voiceInteractionXmlNamesTheAppsClasses() {
        val component = ComponentName(app, AlexVoiceInteractionService::class.java)
        // VoiceInteractionServiceInfo parses the service's meta-data XML as the platform does. A
        // null parseError means the file was accepted before its class names are compared.
        val info = VoiceInteractionServiceInfo(
            app.packageManager,
            app.packageManager.getServiceInfo(component, PackageManager.GET_META_DATA)
        )

        assertEquals(null, info.parseError)
        assertEquals(AlexVoiceInteractionSessionService::class.java.name, info.sessionService)
        assertEquals(AlexRecognitionService::class.java.name, info.recognitionService)
        assertEquals(AssistantSettingsActivity::class.java.name, info.settingsActivity)
        assertTrue(info.supportsAssist)
    }

    @Test
    fun sessionShowsThePanelAndCloseHidesIt() {
        val sessionService = Robolectric.setupService(AlexVoiceInteractionSessionService::class.java)
        val session = sessionService.onNewSession(null)
        val shadow = Shadow.extract<ShadowVoiceInteractionSession>(session)
        shadow.create()
        val callback = Class.forName("com.android.internal.app.IVoiceInteractionSessionShowCallback")
        // doShow is the hidden entry the system uses to show a session. It is called here with an
        // empty bundle, zero flags and no show callback, then the looper is idled so the window
        // appears.
        VoiceInteractionSession::class.java
            .getDeclaredMethod("doShow", Bundle::class.java, Int::class.java, callback)
            .apply { isAccessible = true }
            .invoke(session, Bundle(), 0, null)
        ShadowLooper.idleMainLooper()
        assertTrue(shadow.isWindowShowing)

        // The expected message is read from the session_message resource, so this check follows
        // that string rather than a fixed copy.
        compose.onNodeWithText(app.getString(R.string.session_message)).assertExists()
        // Pressing the panel's close button must hide the session window once the looper has run.
        compose.onNodeWithText("Закрыть").performClick()
        ShadowLooper.idleMainLooper()

        assertFalse(shadow.isWindowShowing)
    }

    @Test
    fun recognitionServiceIsFoundAndAnswersEveryRequestWithClientError() {
        // Recognition must be reported as available, and single() requires exactly one service for
        // the RecognitionService interface.
        assertTrue(SpeechRecognizer.isRecognitionAvailable(app))
        val found = app.packageManager.queryIntentServices(Intent(RecognitionService.SERVICE_INTERFACE), 0)
        assertEquals(AlexRecognitionService::class.java.name, found.single().serviceInfo.name)

        val service = Robolectric.setupService(AlexRecognitionService::class.java)
        val errors = mutableListOf<Int>()
        // A dynamic proxy implements IRecognitionListener, recording each onError code and
        // returning null for every other method.
        val listener = Proxy.newProxyInstance(
            javaClass.classLoader,
            arrayOf(IRecognitionListener::class.java)
        ) { _, method, args ->
            if (method.name == "onError") errors += args[0] as Int
            null
        } as IRecognitionListener
        // The Callback constructor is private and the three callbacks are protected: the framework
        // reaches them as this does.
        val type = RecognitionService::class.java
        val callback = RecognitionService.Callback::class.java
            .getDeclaredConstructor(type, IRecognitionListener::class.java, AttributionSource::class.java)
            .apply { isAccessible = true }
            .newInstance(service, listener, app.attributionSource)
        // This helper finds the one declared method with that name on RecognitionService, so an
        // overload would make single() throw.
        fun call(name: String, vararg args: Any) = type.declaredMethods.single { it.name == name }
            .apply { isAccessible = true }
            .invoke(service, *args)

        call("onStartListening", Intent(), callback)
        call("onCancel", callback)
        call("onStopListening", callback)

        // Each of the three calls must produce exactly one ERROR_CLIENT through onError, giving a
        // list of three.
        assertEquals(List(3) { SpeechRecognizer.ERROR_CLIENT }, errors)
    }

    @Test
    fun tileIsActiveWhileListeningAndItsClickOpensDiagnostics() {
        val tile = Robolectric.setupService(AlexQuickSettingsTileService::class.java)

        // onStartListening must mark the tile active and set its fixed label and subtitle.
        tile.onStartListening()
        assertEquals(Tile.STATE_ACTIVE, tile.qsTile.state)
        assertEquals("Alex", tile.qsTile.label)
        assertEquals("Голосовой ассистент", tile.qsTile.subtitle)

        // The click must start the setup activity in a new task, which starting from a service
        // context requires, with the extra that asks it to open diagnostics.
        tile.onClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(AssistantSetupActivity::class.java.name, started.component?.className)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertTrue(started.getBooleanExtra(AssistantSetupActivity.EXTRA_OPEN_DIAGNOSTICS, false))
    }
}

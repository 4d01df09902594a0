/*
 * Robolectric UI tests that launch AssistantSetupActivity, drive its Compose content and check the
 * intents, permission requests and toasts it produces. The default shadow state lacks the
 * microphone permission, assistant role, active voice service and TTS engine, and the first test
 * adds each of these in turn. Every click scrolls the first node with the given text into view and
 * drains the main looper before any assertion runs.
 */
package com.alex.assistant

import android.Manifest
import android.app.Application
import android.app.role.RoleManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings
import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.alex.assistant.assistant.AlexVoiceInteractionService
import com.alex.assistant.diagnostics.AssistantDiagnostics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowRoleManager
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVoiceInteractionService
import java.util.Locale

@RunWith(AndroidJUnit4::class)
class AssistantSetupActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun launch(): AssistantSetupActivity {
        lateinit var activity: AssistantSetupActivity
        // ActivityScenario.launch returns with the activity resumed and onActivity already run, so
        // the lateinit is assigned before it is returned.
        ActivityScenario.launch(AssistantSetupActivity::class.java).onActivity { activity = it }
        return activity
    }

    private fun click(text: String) {
        // Taking element 0 of onAllNodesWithText tolerates several nodes sharing a text, where
        // onNodeWithText would throw on a duplicate.
        compose.onAllNodesWithText(text)[0].performScrollTo().performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun reportShowsEveryItemAndRefreshReadsLiveState() {
        val activity = launch()
        // The expected titles and details come from a fresh AssistantDiagnostics report over the
        // same state. This checks that every item is rendered, not how it is worded.
        for (item in AssistantDiagnostics(activity).buildReport()) {
            compose.onNodeWithText(item.title).assertExists()
            compose.onNodeWithText(item.detail).assertExists()
        }
        compose.onNodeWithText("Этап 0 не готов").assertIsDisplayed()

        // Each of the next steps satisfies one critical check: the microphone permission, the
        // assistant role both available and held, Alex as the active voice interaction service,
        // and a service answering the TTS engine intent with the default category.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val roles = Shadow.extract<ShadowRoleManager>(app.getSystemService(RoleManager::class.java))
        roles.addAvailableRole(RoleManager.ROLE_ASSISTANT)
        roles.addHeldRole(RoleManager.ROLE_ASSISTANT)
        ShadowVoiceInteractionService.setActiveService(ComponentName(app, AlexVoiceInteractionService::class.java))
        val tts = ComponentName("com.example.tts", "com.example.tts.Engine")
        val engine = IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE)
        engine.addCategory(Intent.CATEGORY_DEFAULT)
        shadowOf(app.packageManager).apply { addServiceIfNotPresent(tts); addIntentFilterForService(tts, engine) }
        // The old microphone detail is still on screen, so the screen keeps its earlier report
        // until Refresh is pressed.
        compose.onNodeWithText("Нужно разрешение на микрофон").assertExists()

        click("Обновить")

        for (text in listOf("Этап 0 готов", "Роль ROLE_ASSISTANT назначена Alex", "TextToSpeech доступен для ru-RU")) {
            compose.onNodeWithText(text).assertExists()
        }
    }

    @Test
    fun microphoneActionRequestsPermissionOnlyWhenNotGranted() {
        val activity = launch()
        click("Разрешить микрофон")
        // With the permission missing, the first click must request exactly RECORD_AUDIO.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        click("Разрешить микрофон")
        // Once the permission is granted, the click must not request it again. The last recorded
        // request therefore stays the same object, and the card shows the granted detail.
        assertSame(request, shadowOf(activity).lastRequestedPermission)
        compose.onNodeWithText("Разрешение RECORD_AUDIO выдано").assertExists()
    }

    @Test
    fun assistantActionLaunchesTheRoleRequest() {
        val activity = launch()
        click("Сделать Alex ассистентом")

        // The role request must be started for a result, as ACTION_REQUEST_ROLE carrying
        // ROLE_ASSISTANT in EXTRA_ROLE_NAME.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, started.action)
        assertEquals(RoleManager.ROLE_ASSISTANT, started.getStringExtra(Intent.EXTRA_ROLE_NAME))
    }

    @Test
    fun systemCallActionToastsThePowerButtonHint() {
        launch()
        click("Проверить системный вызов")

        assertEquals(
            "Удержите кнопку питания. Должна открыться панель Alex.",
            ShadowToast.getTextOfLatestToast()
        )
    }

    @Test
    fun voiceActionSpeaksInRussianOrToastsWhenTtsFails() {
        launch()
        click("Проверить голос")
        // The test completes TTS initialisation by hand. SUCCESS must lead to the fixed phrase
        // being spoken with the ru-RU locale set.
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("Alex готов к работе", tts.lastSpokenText)
        assertEquals(Locale("ru", "RU"), tts.currentLanguage)

        // The second click creates a new TextToSpeech instance, and an ERROR from its init must
        // produce a toast instead of speech.
        click("Проверить голос")
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener
            .onInit(TextToSpeech.ERROR)
        assertEquals("TTS недоступен", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun openSystemSettingsStartsTheFirstThatResolvesOrToasts() {
        val activity = launch()
        click("Открыть системные настройки")
        assertEquals("Откройте настройки ассистента вручную", ShadowToast.getTextOfLatestToast())

        // While nothing resolves, the click falls back to a toast. Registering an activity for the
        // default-apps action with the default category makes that intent resolve, so the next
        // click must start it.
        val defaultApps = ComponentName("com.android.settings", "com.android.settings.DefaultApps")
        val filter = IntentFilter(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS)
        filter.addCategory(Intent.CATEGORY_DEFAULT)
        shadowOf(app.packageManager).apply { addActivityIfNotPresent(defaultApps); addIntentFilterForActivity(defaultApps, filter) }
        click("Открыть системные настройки")
        assertEquals(
            Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS,
            shadowOf(activity).nextStartedActivity.action
        )
    }
}

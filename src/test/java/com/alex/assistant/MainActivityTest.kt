/*
 * Robolectric UI tests checking three things: the package's launch intent opens MainActivity, its
 * two buttons start the setup and settings activities, and AssistantSettingsActivity renders the
 * settings screen text.
 */
package com.alex.assistant

import android.app.Activity
import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class MainActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun launcherShowsAlexAndItsButtonsOpenSetupAndSettings() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The intent comes from the package manager, so this also checks the manifest's launcher
        // entry; the !! fails the test if none is declared.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!

        lateinit var main: Activity
        ActivityScenario.launch<Activity>(launch).onActivity { main = it }
        assertEquals(MainActivity::class.java, main.javaClass)
        compose.onNodeWithText("Alex").assertIsDisplayed()
        compose.onNodeWithText("Этап 0: проверка системного ассистента").assertIsDisplayed()

        compose.onNodeWithText("Подключить Alex как ассистент").performClick()
        // nextStartedActivity removes the recorded intent, so each button's intent is read right
        // after its own click and the two checks never see each other's intents.
        val setup = shadowOf(main).nextStartedActivity
        assertEquals(AssistantSetupActivity::class.java.name, setup.component?.className)

        compose.onNodeWithText("Открыть текущие настройки ассистента").performClick()
        val settings = shadowOf(main).nextStartedActivity
        assertEquals(AssistantSettingsActivity::class.java.name, settings.component?.className)
    }

    @Test
    fun settingsActivityShowsSettingsScreen() {
        // The scenario is not captured; the compose rule finds the content of whichever activity
        // is resumed.
        ActivityScenario.launch(AssistantSettingsActivity::class.java)

        compose.onNodeWithText("Настройки ассистента").assertIsDisplayed()
        compose.onNodeWithText("На этапе 0 у Alex нет настраиваемых параметров.").assertIsDisplayed()
    }
}

/*
 * Unit tests for DiagnosticRules' per-check status rules and overall readiness, plus two
 * AssistantDiagnostics helpers. The report helper builds items whose id doubles as the title and
 * whose detail is empty, so only ids and statuses matter. The critical array holds the four checks
 * that must all be OK.
 */
package com.alex.assistant.diagnostics

import android.app.Application
import android.content.ContextWrapper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.alex.assistant.diagnostics.DiagnosticStatus.FAIL
import com.alex.assistant.diagnostics.DiagnosticStatus.NOT_APPLICABLE
import com.alex.assistant.diagnostics.DiagnosticStatus.OK
import com.alex.assistant.diagnostics.DiagnosticStatus.WARNING
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DiagnosticRulesTest {

    private fun report(vararg statuses: Pair<String, DiagnosticStatus>) =
        statuses.map { (id, status) -> DiagnosticItem(id, id, status, "") }

    private val critical = arrayOf(
        "microphone" to OK,
        "role_available" to OK,
        "role_held" to OK,
        "active_service" to OK,
    )

    @Test
    fun activeServiceIsOkWhenActiveAndWarnsOnlyWhenTheRoleIsHeld() {
        // An active service is OK even without the role. When the service is inactive, holding the
        // role softens the result to WARNING instead of FAIL.
        assertEquals(OK, DiagnosticRules.activeServiceStatus(active = true, roleHeld = false))
        assertEquals(WARNING, DiagnosticRules.activeServiceStatus(active = false, roleHeld = true))
        assertEquals(FAIL, DiagnosticRules.activeServiceStatus(active = false, roleHeld = false))
    }

    @Test
    fun missingSpeechAndTtsOnlyWarn() {
        assertEquals(WARNING, DiagnosticRules.speechRecognizerStatus(false))
        assertEquals(WARNING, DiagnosticRules.ttsStatus(false))
        assertEquals(FAIL, DiagnosticRules.microphoneStatus(false))
    }

    @Test
    fun onlyTheFourCriticalItemsDecideReadiness() {
        // Readiness ignores non-critical items whatever their status, for example tts at FAIL.
        // Dropping active_service or setting it to WARNING makes the report not ready, so a
        // missing critical id counts against readiness.
        assertTrue(
            DiagnosticRules.overallReady(
                report(*critical, "server" to NOT_APPLICABLE, "speech_recognition" to WARNING, "tts" to FAIL)
            )
        )
        assertFalse(DiagnosticRules.overallReady(report(*critical.copyOfRange(0, 3))))
        assertFalse(DiagnosticRules.overallReady(report(*critical.copyOfRange(0, 3), "active_service" to WARNING)))
    }

    @Test
    fun noRoleRequestWithoutRoleManager() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Returning null for ROLE_SERVICE gives a context without a RoleManager, and the helper
        // must then return null rather than an intent.
        val noRoles = object : ContextWrapper(app) {
            override fun getSystemService(name: String): Any? =
                if (name == ROLE_SERVICE) null else super.getSystemService(name)
        }
        assertNull(AssistantDiagnostics.createRequestRoleIntent(noRoles))
    }

    @Test
    fun notificationPermissionIsNeededFromApi33() {
        // Robolectric runs API 35 here.
        assertTrue(AssistantDiagnostics.needsNotificationPermission())
    }
}

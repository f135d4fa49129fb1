/*
 * Checks the install-date plugin through DartSide's call. The answer must be the package's
 * firstInstallTime as set on Robolectric's package manager, and other method names must come back
 * not implemented. A package that is not installed must yield an error answer, whose code is
 * checked.
 */
package com.evtavo.app_install_date

import com.selretra.Answer
import com.selretra.DartSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppInstallDatePluginTest {
    private val dart = DartSide(AppInstallDatePlugin())
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun getInstallDateAnswersTheFirstInstallTimeAndOtherMethodsAreNotImplemented() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime = 1_700_000_000_123L

        assertEquals(1_700_000_000_123L, dart.call("app_install_date", "getInstallDate").value)
        assertSame(Answer.NotImplemented, dart.call("app_install_date", "getUpdateDate").value)
    }

    @Test
    fun aPackageThatIsNotInstalledAnswersAnError() {
        // Removing the app's own package makes the plugin's package-info lookup fail, which it
        // answers as an error.
        shadowOf(app.packageManager).removePackage(app.packageName)

        assertEquals(Answer.Failure("Failed to load app install date"), dart.call("app_install_date", "getInstallDate").value)
    }
}

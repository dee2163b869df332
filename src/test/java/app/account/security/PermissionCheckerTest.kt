/*
 * Checks that the permission queries follow the account held in TeacherSession.login. An admin
 * flag of "1" passes both kinds of check with empty lists. A non-admin account passes the checks
 * its gn and qx lists name and fails the others tested. Clearing the login denies.
 */
package app.account.security

import app.config2.TeacherSession
import com.blankj.utilcode.util.Utils
import com.prinetra.gardener.common_work_teacher.bean.LoginBean
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PermissionCheckerTest {
    /**
     * Replaces the session's login with the given admin flag and gn and qx lists; the school and
     * teacher values after them stay fixed.
     */
    private fun account(isadmin: String, gn: List<String>, qx: List<String>) {
        TeacherSession.login = LoginBean(isadmin, gn, qx, "sch1", "阳光幼儿园", "t9")
    }

    @Test
    fun grantsAndDeniesFromAdminQxAndGn() {
        Utils.init(RuntimeEnvironment.getApplication())
        account("1", listOf(), listOf())
        assertTrue(PermissionController.qxWeekFoodHome() && PermissionChecker.hasGnRole11())

        account("0", listOf("11"), listOf("060201", "010101"))
        assertTrue(PermissionController.qxWeekFoodSave())
        assertTrue(PermissionChecker.hasGnRole11())
        assertFalse(PermissionChecker.hasGnRole02())
        assertFalse(PermissionController.qxWeekFoodHome())

        TeacherSession.login = null
        assertFalse(PermissionController.qxWeekFoodSave())
    }
}

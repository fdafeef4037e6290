/*
 * Checks the rules that sign-in and the profile rely on, each against small inputs. Token validity
 * and refresh timing are exercised with a private TokenManager built on freshly committed
 * preferences. The other cases cover login-response success, device-id validity, umid polling that
 * keeps going past zero ids, and the built-in texts used when the asset files are missing.
 */
package com.priratra.chengziqipao

import android.content.Context
import com.google.gson.Gson
import com.priratra.chengziqipao.api.manager.TokenManager
import com.priratra.chengziqipao.api.model.LoginResponse
import com.priratra.chengziqipao.ui.settings.SettingsViewModel
import com.priratra.chengziqipao.utils.DeviceIDManager
import com.priratra.chengziqipao.utils.TextResourceLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The rules sign-in and the profile rest on: token windows, sign-in success, device ids, the text fallbacks. */
@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()

    /** A token counts as expired 5 min early; refresh is due in those 5 min or 1 h after the last refresh. */
    @Test
    fun tokenValidityAndRefreshWindows() {
        // The start-up sign-in writes auth_prefs too; waiting for it keeps it from overwriting the
        // values this test commits.
        waitUntil { app.getSharedPreferences("user_info", 0).contains("user_uid") }   // the start's sign-in has written
        // commit() rather than apply() makes the values visible synchronously before the reflected
        // constructor reads them. A null expireIn stores 0.
        fun manager(expireIn: Long?, refreshedAgo: Long): TokenManager {
            val now = System.currentTimeMillis()
            app.getSharedPreferences("auth_prefs", 0).edit().putString("auth_token", "t")
                .putLong("expire_time", if (expireIn == null) 0 else now + expireIn)
                .putLong("refresh_time", now - refreshedAgo).commit()
            // A manager of its own (not the app's singleton, which the start's sign-in writes to).
            return TokenManager::class.java.getDeclaredConstructor(Context::class.java).apply { isAccessible = true }.newInstance(app)
        }
        // Expiring in 4 min falls inside the 5 min margin: the token is invalid, reads back as
        // null, and a refresh is due.
        manager(4 * 60_000L, 0).let { assertFalse(it.isTokenValid); assertNull(it.token); assertTrue(it.shouldRefreshToken()) }
        manager(10 * 60_000L, 0).let { assertTrue(it.isTokenValid); assertFalse(it.shouldRefreshToken()) }
        // The token is still 10 min from expiry, but the last refresh was 2 h ago, beyond the 1 h
        // limit, so a refresh is due.
        manager(10 * 60_000L, 2 * 3_600_000L).let { assertTrue(it.isTokenValid); assertTrue(it.shouldRefreshToken()) }
        // An expire_time of 0 means no expiry: the token stays valid and the remaining validity
        // reports -1.
        manager(null, 0).let { assertTrue(it.isTokenValid); assertEquals(-1L, it.remainingValidity) }
        // A response without a token leaves the stored one.
        manager(null, 0).let { it.saveToken(LoginResponse()); assertEquals("t", it.token) }
    }

    @Test
    fun loginResponseSuccessNeedsCode200AndToken() {
        fun parse(json: String) = Gson().fromJson(json, LoginResponse::class.java)
        // Both a 200 code and a non-empty token are needed. An empty token, a 401 code, or a
        // missing data object each fail.
        assertTrue(parse("""{"code":200,"data":{"token":"abc","showUserId":"80000001"}}""").isSuccess)
        assertFalse(parse("""{"code":200,"data":{"token":""}}""").isSuccess)
        assertFalse(parse("""{"code":401,"data":{"token":"abc"}}""").isSuccess)
        assertFalse(parse("""{"code":200}""").isSuccess)
    }

    @Test
    fun deviceIdentityMustHaveMoreThanZeros() {
        // Null, empty, all-zero and space-padded zeros are rejected; one non-zero character, as in
        // "00a", is enough.
        listOf(null, "", "0", "000", " 0 ").forEach { assertFalse(it.toString(), DeviceIDManager.isValidIdentity(it)) }
        assertTrue(DeviceIDManager.isValidIdentity("00a"))
    }

    /** The start's umid polling goes on past an id of zeros; once a valid one came, its 5 s timeout reports nothing. */
    @Test
    @Config(shadows = [ShadowUMConfigure::class])
    fun umidPollingWaitsForValidId_thenNoTimeout() {
        // The queue hands the callbacks from whatever thread they run on to the test thread.
        val events = LinkedBlockingQueue<String>()
        DeviceIDManager.getUmidAsync(object : DeviceIDManager.UmidListener {
            override fun onSuccess(boxId: String) { events.add("ok $boxId") }
            override fun onError(message: String) { events.add("error $message") }
        })
        // The first event must be the success carrying umid-1, and it must come within 10 s.
        assertEquals("ok umid-1", events.poll(10, TimeUnit.SECONDS))
        // Waiting 6 s outlasts the 5 s timeout, so any error reported after the success would show
        // up here.
        assertNull(events.poll(6, TimeUnit.SECONDS))
    }

    /** Without the asset files the settings texts fall back to the built-in ones. */
    @Test
    fun settingsTextsFallBackWithoutAssets() {
        // A missing asset reads as "", which is what makes the view model use its built-in texts.
        assertEquals("", TextResourceLoader.INSTANCE.loadFromAssets(app, "user_agreement.txt"))
        val model = SettingsViewModel(app as android.app.Application)
        assertTrue(model.userAgreement.value!!.startsWith("【用户协议】"))
        assertTrue(model.privacyPolicyState.value!!.startsWith("【隐私政策】"))
    }
}

/*
 * Decides whether the game may be played under an age-signal policy and sends the answer to Unity
 * on the caller's route string. init must run first, because it builds the Pigeon client that
 * check later uses to fetch the server policy. check then works on an IO coroutine. It fetches the
 * policy within a timeout and picks the entry for the game's region. It then asks Play age
 * signals, or a fake built from the "mock" parameter, and applies that entry's rule to set
 * canPlay.
 */
package com.dalmeto.usaage.pigeon

import android.os.Handler
import android.os.Looper
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.play.agesignals.AgeSignalsException
import com.google.android.play.agesignals.AgeSignalsManagerFactory
import com.google.android.play.agesignals.AgeSignalsRequest
import com.google.android.play.agesignals.AgeSignalsResult
import com.google.android.play.agesignals.testing.FakeAgeSignalsManager
import com.google.gson.reflect.TypeToken
import com.beltador.eki_library.log.PGLog
import com.beltador.gamelib.DALREMEX
import com.beltador.gamelib.model.bean.result.BaseResult
import com.beltador.gamelib.utils.ResUtils
import com.dalmeto.sdk.pigeon.PigeonClient
import com.dalmeto.sdk.pigeon.evaluatePath
import com.dalmeto.sdk.pigeon.splitPath
import com.dalmeto.sdk.util.application
import com.dalmeto.sdk.util.gson.convert
import com.dalmeto.sdk.util.gson.json
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * # Parameters
 *
 * | Parameter          | Type      | Used by | Description |
 * |--------------------|-----------|---------|-------------|
 * | **apiUrl**         | `string`  | init    | Pigeon API base |
 * | **clientId**       | `string`  | init    | Pigeon Client ID |
 * | **clientKey**      | `string`  | init    | Pigeon Client Key |
 * | **mock.timeout**   | `long`    | check   | Server request timeout in ms. Default: 2000L |
 * | **mock**           | `object`  | check   | Optional fake age signals result |
 *
 */
object AmericanAgePolicy {
    private const val TAG = "[USA_AGE_SIGNAL] "

    /**
     * Set only by init. If check runs first, reading it throws inside waitForServerResult, where
     * the Throwable is caught and becomes ret -1, so the player is let through.
     */
    internal lateinit var client: PigeonClient

    @JvmStatic
    fun init(route: String, params: Map<String, Any>?) {
        // With null params nothing is built and no callback is sent to Unity.
        if (params == null) {
            return
        }
        // Null values are dropped and the rest turned into strings, and the "region" key is
        // removed before apiUrl, clientId and clientKey are read.
        val clientParams = params
            .filterValues { null != it }
            .mapValues { it.value.toString() }
            .filterNot { it.key == "region" }

        client = PigeonClient.Builder()
            .setBaseUrl(clientParams["apiUrl"])
            .setClientId(clientParams["clientId"])
            .setClientKey(clientParams["clientKey"])
            .enableComplianceParams(false)
            .build()

        // Reports code 0 on the same route once the client exists.
        DALREMEX.getInstance().sendCB2Unity(route, BaseResult(0, "success"))
    }

    @JvmStatic
    fun check(route: String, params: Map<String, Any>?) {
        // A new scope is made for each call, so the work runs off the main thread; checkActual
        // blocks in Tasks.await, which may not be called on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            DALREMEX.getInstance().sendCB2Unity(route, checkActual(params).json)
        }
    }

    /**
     * Failures are turned into an AgePolicyResult through Gson: ret -12 for a timeout and ret -1
     * for any other error, each with the exception message.
     */
    private suspend fun waitForServerResult(delayMillis: Long): AgePolicyResult {
        return try {
            withTimeout(delayMillis) {
                client.create(GoogleConfigApi::class.java).getPolicyPigeon()
            }
        } catch (e: TimeoutCancellationException) {
            mapOf("ret" to -12, "msg" to e.message).convert<AgePolicyResult>(
                object : TypeToken<AgePolicyResult>() {}.type
            )!!
        } catch (e: Throwable) {
            mapOf("ret" to -1, "msg" to e.message).convert<AgePolicyResult>(
                object : TypeToken<AgePolicyResult>() {}.type
            )!!
        }
    }

    private suspend fun checkActual(params: Map<String, Any>?): AgeSignal {
        val ageSignal = AgeSignal()

        // Reads params["mock"]["timeout"]. If params, the path or the conversion gives null, it
        // waits 2000 ms.
        val timeout = params
            ?.let { it.evaluatePath(*splitPath("mock.timeout").toTypedArray()) }
            ?.let { it.convert<Long>(object : TypeToken<Long>() {}.type) }
            ?: 2000L
        val serverResult = waitForServerResult(timeout)
        // A failed or timed-out policy request always results in canPlay true.
        if (!serverResult.isSuccess()) {
            ageSignal.canPlay = true
            debug(serverResult.json)
            return ageSignal
        }

        val GAME_REGION_ID = ResUtils.getStringConfig(application, "GAME_REGION_ID", "-1")
        // An entry counts only when its region_id equals the configured GAME_REGION_ID string,
        // which defaults to "-1", and its status is 1.
        val matchesEntry = serverResult.findEntryOrNull {
            extra?.region_id == GAME_REGION_ID
                    && extra?.status == 1
        }
        debug("GAME_REGION_ID=$GAME_REGION_ID, matches entry: ${matchesEntry.json}")

        if (matchesEntry == null) {
            ageSignal.canPlay = true
            debug("    no matches entry")
            return ageSignal
        }

        val regionExtra = matchesEntry.extra
        debug("extra=${regionExtra.json}")

        val rule = EntryExtra.getRule(regionExtra)
        debug("intercept rule: $rule")

        val result: AgeSignalsResult = try {
            debug("request age signals")
            val mock = params
                ?.let { it.evaluatePath(*splitPath("mock").toTypedArray()) }
                ?.let { it.convert<Mock>(object : TypeToken<Mock>() {}.type) }
            // Blocks this IO thread with no time limit until the real or fake task finishes.
            await(createTask(mock))
        } catch (e: Throwable) {
            // A failed age signals call blocks play only when enable_store_api_error is 1.
            ageSignal.canPlay = rule.enable_store_api_error != 1
            debug("    enable_store_api_error=${rule.enable_store_api_error} && ${e.message}")
            ageSignal.msg = e.cause.toString()
            warn(e)
            return ageSignal
        }

        debug(result)

        ageSignal.userStatus = routerOutputUserStatus(result.userStatus())
        ageSignal.ageLower = result.ageLower()
        ageSignal.ageUpper = result.ageUpper()
        ageSignal.mostRecentApprovalDate = result.mostRecentApprovalDate()
        ageSignal.installId = result.installId()
        // The intercept check uses the raw status through gosStatus, while the game receives the
        // routerOutputUserStatus mapping. For example, raw status 2 is reported as 5 but checked
        // against intercept_status as 2.
        val gosStatus = gosStatus(result.userStatus())
        debug("    userStatus:${result.userStatus()} -> gosStatus:$gosStatus")

        // Intercepted statuses block play before any age check is made.
        if (gosStatus in rule.intercept_status) {
            ageSignal.canPlay = false
            debug("    gosStatus in ${rule.intercept_status}")
            return ageSignal
        }

        val ageLower = result.ageLower()
        val ageUpper = result.ageUpper()
        // When neither bound is known, play is blocked only if enable_unauthorized is 1.
        if (ageLower == null && ageUpper == null) {
            ageSignal.canPlay = rule.enable_unauthorized != 1
            debug("    no_age && enable_unauthorized=${rule.enable_unauthorized}")
            return ageSignal
        }

        // Age limits apply only when enable_age_min is 1; otherwise any user who got past the
        // checks above may play.
        if (rule.enable_age_min != 1) {
            ageSignal.canPlay = true
            return ageSignal
        }

        // A missing bound counts as Int.MAX_VALUE, so the smaller known bound is used. For
        // example, ageLower 13 with ageUpper 15 gives 13, which passes a minAge of 13 and fails
        // 16. ageLower 18 with no upper bound gives 18.
        val min = min(ageLower ?: Int.MAX_VALUE, ageUpper ?: Int.MAX_VALUE)
        ageSignal.canPlay = min >= rule.minAge
        debug("    enable_age_min && $min >= ${rule.minAge}")
        return ageSignal
    }

    // Blocks until the task completes; a timeout of zero or less waits without limit.
    private fun <T> await(task: Task<T>, timeout: Long = 0): T =
        if (timeout <= 0L) Tasks.await(task)
        else Tasks.await(task, timeout, TimeUnit.MILLISECONDS)

    /**
     * Without a mock, this queries Play age signals for the real application. With one, a
     * FakeAgeSignalsManager returns either the mocked result or an AgeSignalsException whose
     * status message is mock.exception.
     */
    private fun createTask(mock: Mock?): Task<AgeSignalsResult> {
        if (mock == null) {
            return AgeSignalsManagerFactory
                .create(application)
                .checkAgeSignals(AgeSignalsRequest.builder().build())
        }

        val fakeAgeSignalsManager = FakeAgeSignalsManager()
        if (mock.exception == null) {
            fakeAgeSignalsManager.setNextAgeSignalsResult(mockAgeSignalsResult(mock)!!)
        } else {
            fakeAgeSignalsManager.setNextAgeSignalsException(
                AgeSignalsException(
                    Status(0, mock.exception)
                )
            )
        }

        val base = fakeAgeSignalsManager.checkAgeSignals(AgeSignalsRequest.builder().build())
        // When result_delay is set, the fake task's result is held back by that many milliseconds
        // through createDelayedTask.
        val final = mock.result_delay?.let { delay ->
            info("mock result delay ${delay}ms")
            val task = base.continueWithTask { task -> createDelayedTask(task, delay) }
            task ?: base
        } ?: base
        return final
    }

    // Delays the success of a completed task by the given time to fake latency.
    // A failed task passes its exception on at once.
    private fun <T> createDelayedTask(
        asyncTask: Task<T>,
        milliseconds: Long
    ): Task<T> {
        val outerTaskCompletionSource = TaskCompletionSource<T>()

        // Posting to the main looper means the result is delivered on the main thread while the IO
        // thread waits in await.
        if (asyncTask.isSuccessful) Handler(Looper.getMainLooper()).postDelayed(
            {
                outerTaskCompletionSource.setResult(asyncTask.result)
            },
            milliseconds
        )
        else outerTaskCompletionSource.setException(asyncTask.exception ?: Exception("Unknown error"))

        return outerTaskCompletionSource.task
    }

    /**
     * Copies each mocked field into a real AgeSignalsResult and returns null only for a null mock.
     */
    private fun mockAgeSignalsResult(mock: Mock?): AgeSignalsResult? {
        if (mock == null) return null
        val builder = AgeSignalsResult.builder()
        builder.setUserStatus(mock.userStatus)
        builder.setAgeLower(mock.ageLower)
        builder.setAgeUpper(mock.ageUpper)
        builder.setMostRecentApprovalDate(mock.mostRecentApprovalDate)
        builder.setInstallId(mock.installId)
        return builder.build()
    }

    // Maps the age signals user status to the status code reported to the game.
    private fun routerOutputUserStatus(userStatus: Int?): Int {
        // For example, 4 maps to 2, and null or any value not listed maps to 0.
        return when (userStatus) {
            0 -> 3

            1 -> 4

            2 -> 5

            3 -> 6

            4 -> 2

            else -> 0
        }
    }

    /**
     * Null becomes 99 and 0 becomes 999. Every other status passes through unchanged, so
     * rule.intercept_status is matched against these codes.
     */
    private fun gosStatus(userStatus: Int?): Int {
        return when {
            null == userStatus -> 99
            userStatus == 0 -> 999
            else -> userStatus
        }
    }

    /**
     * Null values are skipped, and every other value is logged with the TAG prefix.
     */
    private fun debug(any: Any?) {
        any?.let { PGLog.d(TAG + it) }
    }

    private fun info(any: Any?) {
        any?.let { PGLog.i(TAG + it) }
    }

    private fun warn(e: Throwable?) {
        e?.let { PGLog.w(TAG, it) }
    }
}

/*
 * Holds the phone number and country code for a code request, then builds and starts a
 * SendCodeTask with the stored values. The nested callback turns the task's failure or success
 * into a Kotlin Result holding a ViewState. Set the phone and country code before calling
 * sendCode.
 */
package com.alvevel.phonics.base.account

import app.common.account.SendCodeTask
import java.io.Serializable

class CodeRequestConfig(
    private var countryCode: String? = null,
    private var phone: String? = null,
    private var timeout: Int = 5,
    private var maxRetries: Int = 1,
    reserved: Int = 1,
) : Serializable {
    fun countryCode(value: String?) {
        countryCode = value
    }

    fun phone(value: String?) {
        phone = value
    }

    /**
     * The task gets the field values as they stand now, so setter calls made after this return do
     * not change a task that is already running.
     */
    fun sendCode(callback: (Result<ViewState>) -> Unit): SendCodeTask {
        val task = SendCodeTask(
            countryCode,
            phone,
            timeout,
            maxRetries,
            CodeRequestCallback(callback)
        )
        // The task is started before it is returned, so the caller gets a task that is already
        // running. Each call starts one more task.
        task.start()
        return task
    }

    class CodeRequestCallback(
        private val callback: (Result<ViewState>) -> Unit
    ) : SendCodeTask.Callback {
        // Failures are passed on to the caller
        override fun onFailure(state: Int, message: String?) {
            // The numeric state is dropped, so only the message reaches the caller. A null message
            // gives an exception with no message.
            callback.invoke(Result.failure(RuntimeException(message)))
        }

        /**
         * The task's own success flag is forwarded to ViewState.
         */
        override fun onSuccess(bindingState: Boolean, message: String?, mockUiState: Boolean, success: Boolean) {
            val viewState = ViewState(bindingState, message, mockUiState, success)
            callback.invoke(Result.success(viewState))
        }
    }
}

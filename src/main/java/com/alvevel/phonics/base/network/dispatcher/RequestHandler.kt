package com.alvevel.phonics.base.network.dispatcher

import app.http.client.HttpManager
import com.obvalia.utils.extension.Request2
import com.obvalia.utils.extension.RequestDispatcher
import com.obvalia.utils.extension.ResultState

/**
 * Sends a built request to the app server: its suffix is posted as JSON with its extras as the
 * body. The client's answer becomes a ResultState (success with the response's "ent" object, or
 * an error with the server's message and code) handed to the request's listener on the main
 * thread.
 */
class RequestHandler : RequestDispatcher<Any?> {

    override fun dispatch(request: Request2<Any?>) {
        HttpManager.requireInstance().postJsonAsync(request.suffix, request.extras) { result ->
            val state = ResultState()
            if (result.success) {
                state.succeed(result.data?.optJSONObject("ent"), null)
            } else {
                state.error(result.errorMessage ?: "", result.errorCode)
            }
            request.listener.onResult(state)
        }
    }
}

package com.alvevel.phonics.base.network.dispatcher

import app.http.client.HttpManager
import com.obvalia.utils.extension.Request2
import com.obvalia.utils.extension.RequestDispatcher
import com.obvalia.utils.extension.ResultState

/**
 * Sends a built request to the app server: its suffix is posted as JSON with its extras as the
 * body. The client's answer is turned into a ResultState (success with the response data, or an
 * error with the server's message and code) and handed to the request's listener on the main
 * thread.
 */
class RequestHandler : RequestDispatcher<ResultState> {

    override fun dispatch(request: Request2<ResultState>) {
        HttpManager.requireInstance().postJsonAsync(request.suffix, request.extras) { result ->
            val state = ResultState()
            if (result.success) {
                state.succeed(result.data, result.json)
            } else {
                state.error(result.errorMessage ?: "", result.errorCode)
            }
            request.listener.onResult(state)
        }
    }
}

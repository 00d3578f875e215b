package com.alvevel.phonics.base.network.interceptor

import com.alvevel.phonics.base.network.dispatcher.RequestHandler

/**
 * The dispatcher that sends built requests to the app server; RequestFilter is the name the home
 * screen's request builder takes it by.
 */
typealias RequestFilter = RequestHandler

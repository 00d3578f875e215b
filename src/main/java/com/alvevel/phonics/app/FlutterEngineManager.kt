package com.alvevel.phonics.app

import com.alvevel.phonics.flutter.MethodChannelWrapper
import com.alvevel.phonics.flutter.MyMethodCallHandler
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache

/** The one cached Flutter engine the Flutter screens run on, made on first use with its native channel. */
object FlutterEngineManager {
    private const val ENGINE_ID = "phonics_engine"

    @JvmStatic
    fun getCachedEngineId(): String {
        if (!FlutterEngineCache.getInstance().contains(ENGINE_ID)) {
            val engine = FlutterEngine(AppController.instance().application)
            FlutterEngineCache.getInstance().put(ENGINE_ID, engine)
            MethodChannelWrapper(engine.dartExecutor, MyMethodCallHandler())
        }
        return ENGINE_ID
    }
}

package com.torrivo.app

import android.app.Activity
import android.os.Bundle

/**
 * The launcher activity: starts with LaunchTheme, takes on NormalTheme, and keeps EchoProcessor's
 * audio engine running while it lives.
 */
class MainActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.NormalTheme)
        super.onCreate(savedInstanceState)
        EchoProcessor.getInstance(applicationContext).setupAudioEngine()
    }

    override fun onDestroy() {
        EchoProcessor.getInstance(applicationContext).stopAudioEngine()
        super.onDestroy()
    }
}

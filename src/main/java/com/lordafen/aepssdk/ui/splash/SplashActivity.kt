package com.lordafen.aepssdk.ui.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lordafen.aepssdk.core.AepsSdkHolder
import com.lordafen.aepssdk.ui.main.MainActivity
import com.lordafen.aepssdk.util.config.AepsConfiguration

/**
 * The module's first screen: the host app starts the module here with its configuration, and
 * it opens the AEPS menu.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    companion object {
        fun start(context: Context, aepsConfiguration: AepsConfiguration) {
            AepsSdkHolder.SdkInstance.sdk.saveConfiguration(aepsConfiguration)
            context.startActivity(Intent(context, SplashActivity::class.java))
        }
    }
}

package com.seldefen.sdk.core

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.seldefen.sdk.core.logging.Logg
import com.seldefen.sdk.ui.SeldeFenActivity

/**
 * The SDK launcher behind SeldeFenButton: it keeps the params, the host's result launcher and the
 * integration source of the last click, and starts SeldeFenActivity through the launcher. The
 * activity returns its SeldeFenResult as the extra SeldeFenActivity.EXTRA_SDK_RESULT.
 */
object MelveNex {
    private var params: SeldeFenParams? = null
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    private var source: String = ""

    fun params(params: SeldeFenParams?) {
        this.params = params
    }

    fun registerForResult(launcher: ActivityResultLauncher<Intent>?) {
        this.resultLauncher = launcher
    }

    fun s(source: String) {
        this.source = source
    }

    /**
     * Null params still start the activity, which then ends with E_MISSING_SDK_PARAM. Without a
     * launcher there is no way back to the host, so nothing is started.
     */
    fun launch(activity: Activity) {
        val launcher = resultLauncher
        if (launcher == null) {
            Logg.error("SeldeFen: no result launcher registered (SeldeFenButton.registerForResult); not started")
            return
        }
        params?.source = source
        val intent = Intent(activity, SeldeFenActivity::class.java)
            .putExtra(SeldeFenActivity.EXTRA_SDK_PARAMS, params)
        launcher.launch(intent)
    }
}

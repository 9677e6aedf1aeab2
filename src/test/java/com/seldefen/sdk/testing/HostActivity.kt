package com.seldefen.sdk.testing

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.seldefen.sdk.R
import com.seldefen.sdk.core.SeldeFenButton
import com.seldefen.sdk.core.models.SeldeFenResult
import com.seldefen.sdk.ui.SeldeFenActivity

/**
 * A host app's screen as the SDK's users write it: a SeldeFenButton whose result launcher receives
 * the SeldeFenResult. The test (or the example host) gives the button its params and clicks it.
 */
class HostActivity : AppCompatActivity() {
    lateinit var seldeFenButton: SeldeFenButton
    var result: SeldeFenResult? = null
    var resultCode: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_SeldeFen)
        super.onCreate(savedInstanceState)
        val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            resultCode = it.resultCode
            @Suppress("DEPRECATION")
            result = it.data?.getSerializableExtra(SeldeFenActivity.EXTRA_SDK_RESULT) as SeldeFenResult?
        }
        seldeFenButton = SeldeFenButton(this).registerForResult(launcher)
        setContentView(seldeFenButton)
    }
}

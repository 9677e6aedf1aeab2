package com.seldefen.sdk.core.util

import androidx.fragment.app.Fragment
import com.seldefen.sdk.R
import com.seldefen.sdk.ui.SeldeFenActivity

/**
 * Pushes a page onto the SDK's page stack: the fragment is added on top of the current page in
 * seldeFenFragmentContainer, in a back-stack entry named by its tag, so Back (or
 * SeldeFenActivity.popFragment) returns to the page below.
 */
fun SeldeFenActivity.addFragmentPage(fragment: Fragment) {
    val tag = "${fragment::class.java.simpleName}@${System.identityHashCode(fragment)}"
    supportFragmentManager.beginTransaction()
        .add(R.id.seldeFenFragmentContainer, fragment, tag)
        .addToBackStack(tag)
        .commit()
}

@JvmName("addFragmentPageTo")
fun addFragmentPage(activity: SeldeFenActivity, fragment: Fragment) = activity.addFragmentPage(fragment)

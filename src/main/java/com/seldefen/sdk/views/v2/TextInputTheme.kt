/*
 * Material filled-box TextInputLayout style resource id.
 */
package com.seldefen.sdk.views.v2

import com.seldefen.sdk.R

val THEME_TEXT_INPUT = R.style.Widget_MaterialComponents_TextInputLayout_FilledBox

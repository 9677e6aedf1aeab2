/*
 * Serializable marker type for SDK outcomes; ErrorResult is its failure variant.
 */
package com.seldefen.sdk.core.models

import java.io.Serializable

interface SeldeFenResult : Serializable

package com.seldefen.sdk.core.util

/**
 * Collects lines for one log entry; build joins them with line breaks.
 */
class StringPack {
    private val lines = arrayListOf<String>()

    fun add(line: String): StringPack {
        lines.add(line)
        return this
    }

    fun build(): String = lines.joinToString("\n")
}

/*
 * Unchecked exception that only passes a nullable message to RuntimeException.
 */
package com.seldefen.sdk.core.errors

class ColorParsingException(message: String?) : RuntimeException(message)

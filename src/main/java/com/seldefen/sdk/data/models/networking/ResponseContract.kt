package com.seldefen.sdk.data.models.networking

import java.io.Serializable

/**
 * A marker interface that represents a contract for response objects.
 *
 * This interface is meant to signify that implementing classes are intended to serve as
 * response models in a networking context. It may be used for type safety and clarity
 * in the design of network communication.
 *
 * Classes implementing this interface should provide the necessary data structures
 * to encapsulate the response from a server or API call.
 */
interface ResponseContract : Serializable

/*
 * Subclasses ArrayList of State, giving a response that is a plain list its own named type.
 */
package com.seldefen.sdk.data.models.networking

import com.seldefen.sdk.data.models.State

class StateResponse : ArrayList<State>()

/*
 * Gives a list of Bank entries its own concrete class type.
 */
package com.seldefen.sdk.data.models.networking

import com.seldefen.sdk.data.models.Bank

class BankResponse : ArrayList<Bank>()

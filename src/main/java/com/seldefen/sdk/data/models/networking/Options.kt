package com.seldefen.sdk.data.models.networking

import com.seldefen.sdk.data.models.Option

/**
 * Represents a class for managing a collection of options.
 *
 * This class extends the `ArrayList` class, allowing it to inherit both list and collection functionalities.
 *
 * It serves as a dedicated container for instances of the `Option` class.
 */
class Options : ArrayList<Option>()

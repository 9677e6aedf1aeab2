/*
 * Writes a PhotoResponse and a LinkupRequestDto, with its nested Device, through Java
 * serialization into a discarded buffer. The test passes if writeObject throws no
 * NotSerializableException.
 */
package com.seldefen.sdk.ui

import com.seldefen.sdk.data.models.sdkbackend.LinkupRequestDto
import com.seldefen.sdk.data.models.verifind.PhotoResponse
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

/** Models declared Serializable can be written with Java serialization, nested values and all. */
class SerializableModelsTest {

    @Test
    fun photoResponseAndLinkupRequestAreWritten() {
        val linkup = LinkupRequestDto("android", "cust-1", LinkupRequestDto.Device("fp", "Acme", "A1", "35"),
            facetecKeyExpiryDate = "", facetecVersion = "")
        // use closes the stream after both writes.
        ObjectOutputStream(ByteArrayOutputStream()).use { it.writeObject(PhotoResponse()); it.writeObject(linkup) }
    }
}

/*
 * Turns each replay event into a compressed string that is safe to embed in JSON. Gson serializes
 * the event, a "v" field set to "v1" is added, and the UTF-8 bytes are deflated in zlib format.
 * The result is then carried as an ISO-8859-1 string and quoted by Gson.
 */
package app.replay

import com.google.gson.Gson
import recording.ReplayEvent
import org.json.JSONObject
import java.nio.charset.StandardCharsets
import java.util.zip.Deflater

class EventPacker {
    private val gson = Gson()

    fun pack(events: MutableList<ReplayEvent>): MutableList<String> {
        val result = mutableListOf<String>()
        for (event in events) {
            val jsonObject = JSONObject(gson.toJson(event))
            jsonObject.put("v", "v1")
            val jsonData: String = jsonObject.toString()
            val input = jsonData.toByteArray(StandardCharsets.UTF_8)
            // The buffer is four times the input size, so a 100-byte JSON gets 400 bytes, and only
            // the first compressedSize bytes are kept below.
            val output = ByteArray(input.size * 4)
            val deflater = Deflater()
            deflater.setInput(input)
            deflater.finish()
            val compressedSize = deflater.deflate(output)
            val encodedEvent = output.copyOfRange(0, compressedSize)
            // ISO-8859-1 maps every byte to exactly one char, so the compressed bytes survive as a string
            val stringData = String(encodedEvent, StandardCharsets.ISO_8859_1)
            val jsonSafeString = gson.toJson(stringData)
            result.add(jsonSafeString)
        }
        return result
    }
}

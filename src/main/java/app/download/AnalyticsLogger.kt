/*
 * Sends a named event to Amplitude with the map as JSON properties.
 */
package app.download

import com.amplitude.api.Amplitude
import org.json.JSONObject

object AnalyticsLogger {

    @JvmStatic
    fun logEvent(event: String, map: Map<String, String?>) {
        Amplitude.getInstance().logEvent(event, JSONObject(map))
    }

}

package app.download

import org.json.JSONObject

object AnalyticsLogger {

    fun logEvent(event: String, map: Map<String, String>) {
        // The map is wrapped in a JSONObject before it is passed on.
        e.a.a.a.a().g(event, JSONObject(map))
    }

}

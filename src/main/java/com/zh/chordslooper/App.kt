/*
 * Creates the process-wide singletons once in onCreate and publishes them through the companion's
 * static fields. Preferences, the API manager and the Room database are built first because the
 * repository takes all three. Then ChordPackManager gets the context, is registered on the default
 * EventBus and has its download directory created if missing. Finally Amplitude analytics is
 * started and an app-open event is logged.
 */
package com.zh.chordslooper

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.room.Room
import app.download.ChordPackManager
import com.amplitude.api.Amplitude
import com.zh.chordslooper.data.APIManager
import com.zh.chordslooper.data.APIService
import com.zh.chordslooper.data.AppDatabase
import com.zh.chordslooper.data.ChordsLooperRepository
import org.greenrobot.eventbus.EventBus

class App : Application() {
    companion object {
        /**
         * Each lateinit field throws if it is read before onCreate has assigned it.
         */
        @JvmStatic lateinit var apiManager: APIManager
        @JvmStatic lateinit var database: AppDatabase
        @JvmStatic lateinit var repository: ChordsLooperRepository
        @JvmStatic lateinit var prefs: SharedPreferences
    }

    override fun onCreate() {
        super.onCreate()
        prefs = getSharedPreferences("ChordsLooperPref", Context.MODE_PRIVATE)
        apiManager = APIService.Factory.create().run {
            APIManager(this)
        }
        database = Room.databaseBuilder(
            applicationContext,
            AppDatabase::class.java, "chords-looper-db"
        ).build()
        repository = ChordsLooperRepository(this, apiManager, database, prefs)

        // Register the sound pack manager and make sure its storage directory exists
        ChordPackManager.mContext = this
        EventBus.getDefault().register(ChordPackManager)
        val rootDir = ChordPackManager.getDownloadDir()
        if (!rootDir.exists()) {
            // mkdir creates only this final directory level, not any missing parent directories.
            rootDir.mkdir()
        }

        // Init amplitude
        Amplitude
            .getInstance()
            .initialize(this, "YOUR_AMPLITUDE_API_KEY")
            .enableForegroundTracking(this)
        Amplitude.getInstance().logEvent("Open App")
    }
}

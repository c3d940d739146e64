/*
 * Combines the remote sound pack call with a Room cache. getSoundPacks emits the cached list first
 * and then the API list. It drops a source that failed, and it drops the cache when the table is
 * empty. Each non-empty API result is written to the database after delivery, so later cache reads
 * see it. Results travel as Status and list pairs until the final filter removes the status.
 */
package com.zh.chordslooper.data

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.zh.chordslooper.model.SoundPack

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class ChordsLooperRepository(
        private val context: Context,
        private val apiManager: APIManager,
        private val database: AppDatabase,
        private val prefs: SharedPreferences) {

    private fun getApiSoundPacks(): Single<Pair<Status, List<SoundPack>>> {
        return apiManager.getSoundPacks()
                .map {
                    Log.d("zzz", "api call")
                    Pair(Status.SUCCESS, it.soundPacks)
                }
                //cache to db
                .doAfterSuccess {
                    // An empty API list is still emitted but is never written. Because
                    // doAfterSuccess runs after the value reaches the subscriber, the insert can
                    // finish after the list is already shown.
                    if(!it.second.isEmpty()) cacheSoundPacks(it.second)
                }
    }

    @SuppressLint("CheckResult")
    private fun cacheSoundPacks(soundPacks: List<SoundPack>) {
        Log.d("zzz", "cacheSoundPacks $soundPacks")
        // The insert runs on its own io subscription. A failure here is only logged and never
        // reaches the caller of getSoundPacks.
        Completable.fromCallable { database.soundPackDao().insertAll(soundPacks) }
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { Log.d("zzz", "insert db success")},
                        { Log.d("zzz", "insert db error $it"); it.printStackTrace() }
                )
    }

    private fun getCachedSoundPacks(): Single<Pair<Status, List<SoundPack>>> {
        Log.d("zzz", "getCachedSoundPacks")
        // No scheduler is set here, so the query runs on whichever thread the caller subscribes
        // on.
        return Single.fromCallable {
            val cachedSoundPacks = database.soundPackDao().getAll()
            // An empty table is reported as ERROR, so getSoundPacks filters it out instead of
            // emitting an empty list first.
            if(cachedSoundPacks.isEmpty())
                Pair(Status.ERROR, listOf())
            else
                Pair(Status.SUCCESS, cachedSoundPacks)
        }
    }

    fun getSoundPackFromDb(id: String): Maybe<SoundPack>{
        Log.d("zzz", "getSoundPackFromDb id=$id")
        // Completes empty when no pack has this id.
        return Maybe.fromCallable{
            database.soundPackDao().get(id)
        }
    }

    fun getSoundPacks(): Observable<List<SoundPack>>{
        val apiCall = getApiSoundPacks()
                .toObservable()
                .onErrorReturn { Pair(Status.ERROR, listOf()) }
        val cacheCall = getCachedSoundPacks()
                .toObservable()
                .onErrorReturn { Pair(Status.ERROR, listOf()) }
        // Cached packs are emitted first, then the fresh ones from the API
        return Observable
                .concat(cacheCall, apiCall)
                .filter { it.first == Status.SUCCESS }
                .map { it.second }
    }


}

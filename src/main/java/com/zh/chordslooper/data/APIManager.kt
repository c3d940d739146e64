/*
 * Wraps the sound pack request so that a failed call is resubscribed up to two more times.
 */
package com.zh.chordslooper.data

import io.reactivex.Single

class APIManager (private val apiService: APIService) {

    fun getSoundPacks(): Single<APISoundPacksResponse> {

        return apiService.getSoundPacks()
            .retry(2)
    }
}

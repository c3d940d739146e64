package app.download

import com.zh.chordslooper.model.ChordSounds

import app.event.UnZipEvent

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus

class DownloadCompleteConsumer<T>(val sounds: ChordSounds) :  Consumer<T> {
    override fun accept(t: T?) {
        (t as Boolean)
        // The result is only cast, so an UnZipEvent is posted whether the count check passed or
        // not.
        EventBus.getDefault().post(UnZipEvent(sounds))
    }
}

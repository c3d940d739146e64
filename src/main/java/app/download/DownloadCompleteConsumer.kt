package app.download

import com.zh.chordslooper.model.ChordSounds

import app.event.UnZipEvent

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus

class DownloadCompleteConsumer<T>(val sounds: ChordSounds) :  Consumer<T> {
    override fun accept(t: T?) {
        // An UnZipEvent is posted only when the count check passed.
        if (t as Boolean) EventBus.getDefault().post(UnZipEvent(sounds))
    }
}

package app.download

import com.zh.chordslooper.model.ChordSounds

import app.event.UnZipEvent

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus

class DownloadCompleteConsumer(val sounds: ChordSounds) :  Consumer<Boolean> {
    override fun accept(unzipped: Boolean) {
        // An UnZipEvent is posted only when the count check passed.
        if (unzipped) EventBus.getDefault().post(UnZipEvent(sounds))
    }
}

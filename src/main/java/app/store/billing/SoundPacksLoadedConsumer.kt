/*
 * Stores a loaded pack list on the presenter, then shows it on the attached view if there is one;
 * a null list is stored first and then throws at the !!.
 */
package app.store.billing

import io.reactivex.functions.Consumer

import android.util.Log

import com.zh.chordslooper.model.SoundPack

class SoundPacksLoadedConsumer(private val presenter: StorePresenter) : Consumer<List<SoundPack>?> {

  override fun accept(result: List<SoundPack>?) {
    Log.d("zzz", "succ=$result")
    presenter.soundPacks = result
    presenter.view?.showSoundPacks(result!!)
  }

}

/*
 * DiffUtil callback: rows match by id, and contents match only when the packs are equal and their
 * states are also equal.
 */
package app.store.billing

import androidx.recyclerview.widget.DiffUtil

import com.zh.chordslooper.model.SoundPack

class SoundPackDiffCallback : DiffUtil.ItemCallback<SoundPack>() {
    override fun areContentsTheSame(oldItem: SoundPack, newItem: SoundPack): Boolean {
        return oldItem == newItem && oldItem.state == newItem.state
    }

    override fun areItemsTheSame(oldItem: SoundPack, newItem: SoundPack): Boolean {
        return oldItem.id == newItem.id
    }
}

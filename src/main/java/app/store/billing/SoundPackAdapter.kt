/*
 * Binds SoundPack items to rows of the store list. ListAdapter diffs each submitted list with
 * SoundPackDiffCallback, onCreateViewHolder inflates the row layout, and onBindViewHolder fills in
 * the text and cover image, then sets up the buttons according to the pack's State. The click
 * listeners created on each bind reach back through the holder's adapter to log analytics with
 * logEvent and to forward actions to clickListener. Labels and the background color are read once
 * in init from the constructor's Context.
 */
package app.store.billing

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zh.chordslooper.R
import com.zh.chordslooper.model.SoundPack
import com.zh.chordslooper.model.State

import app.common.util.extensions.disable
import app.common.util.extensions.enable
import app.download.AnalyticsLogger

import com.squareup.picasso.Picasso

import java.util.LinkedHashMap

/**
 * clickListener is public so the per-row click listeners can forward buy and select actions
 * through holder.adapter.
 */
class SoundPackAdapter(context: Context, val clickListener: SoundPackActionListener) : ListAdapter<SoundPack, RecyclerView.ViewHolder>(SoundPackDiffCallback()) {

  private var backgroundColor: Int
  private var playLabel: String
  private var defaultTitle: String
  private var buyLabel: String
  private var unavailableLabel: String

  override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
    // The cast holds because onCreateViewHolder only returns SoundPackViewHolder.
    val holder = viewHolder as SoundPackViewHolder
    val soundPack: SoundPack = getItem(position)
    Log.d("vvv", "bind state=" + soundPack.state.toString() + " soundPack=" + soundPack)
    holder.titleView.text = soundPack.title
    holder.descriptionView.text = soundPack.description
    // The preview listener is installed in every state; the Unavailable branch disables the button
    // rather than removing the listener.
    holder.previewButton.setOnClickListener(PreviewClickListener(soundPack, holder, soundPack, clickListener))
    // Picasso loads the cover asynchronously, scaling it to the ImageView with fit and cropping
    // around the center.
    Picasso.get().load(soundPack.imageUrl).fit().centerCrop(Gravity.CENTER).into(holder.coverImageView)
    // Each state sets its own visibility and labels; holders are recycled, so anything a branch
    // leaves unset keeps its value from the row's previous bind.
    when (soundPack.state) {
      is State.Available -> {
        holder.priceView.text = ""
        holder.progressBar.visibility = View.GONE
        holder.previewButton.visibility = View.VISIBLE
        holder.actionButton.visibility = View.VISIBLE
        holder.itemView.setBackgroundColor(backgroundColor)
        holder.actionButton.enable()
        holder.previewButton.enable()
        holder.actionButton.text = playLabel
        // Pre-loaded packs show defaultTitle in the price slot instead of a blank.
        if (soundPack.isPreLoadedPack) {
          holder.priceView.text = defaultTitle
        }
        holder.actionButton.setOnClickListener(SoundPackClickListener(holder, soundPack))
      }
      is State.Locked -> {
        // The explicit cast exposes skuDetails, which supplies both the displayed price and the
        // product handed to BuyClickListener.
        val lockedState = soundPack.state as State.Locked
        holder.progressBar.visibility = View.GONE
        holder.itemView.setBackgroundColor(backgroundColor)
        holder.previewButton.visibility = View.VISIBLE
        holder.actionButton.visibility = View.VISIBLE
        holder.actionButton.text = buyLabel
        holder.actionButton.enable()
        holder.previewButton.enable()
        holder.actionButton.setOnClickListener(BuyClickListener(holder, soundPack, lockedState))
        holder.priceView.text = lockedState.skuDetails.price
      }
      is State.Loading -> {
        // Only the progress bar, the button visibility and the price change here, so the row shows
        // a spinner in place of its buttons.
        holder.progressBar.visibility = View.VISIBLE
        holder.actionButton.visibility = View.INVISIBLE
        holder.previewButton.visibility = View.INVISIBLE
        holder.priceView.text = ""
      }
      is State.Unavailable -> {
        holder.progressBar.visibility = View.GONE
        holder.actionButton.visibility = View.VISIBLE
        holder.previewButton.visibility = View.VISIBLE
        // The buttons stay visible but disabled, and the price slot shows the unavailable label.
        holder.actionButton.disable()
        holder.previewButton.disable()
        holder.priceView.text = unavailableLabel
      }
    }
  }

  override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // attachToRoot is false because RecyclerView attaches the row itself; the parent still
    // supplies the layout params.
    val view: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_sound_pack, viewGroup, false)
    return SoundPackViewHolder(view)
  }

  /**
   * It is an inner class so each holder can reach its owning adapter; every row view is looked up
   * once, when the holder is created.
   */
  inner class SoundPackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.titleTextView)
    val descriptionView: TextView = itemView.findViewById(R.id.descriptionTextView)
    val priceView: TextView = itemView.findViewById(R.id.priceTextView)
    val coverImageView: ImageView = itemView.findViewById(R.id.coverImageView)
    val previewButton: TextView = itemView.findViewById(R.id.previewButton)
    val actionButton: TextView = itemView.findViewById(R.id.actionButton)
    val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)

    val adapter: SoundPackAdapter
      get() = this@SoundPackAdapter
  }

  companion object {
    /**
     * Logs an analytics event whose only property is the pack title, stored under "soundPack".
     */
    fun logEvent(adapter: SoundPackAdapter, event: String, pack: SoundPack) {
      val eventProperties: MutableMap<String, String?> = LinkedHashMap()
      eventProperties["soundPack"] = pack.title
      AnalyticsLogger.logEvent(event, eventProperties)
    }
  }

  /**
   * Runs once per adapter, so binds never look up these resources again.
   */
  init {
    backgroundColor = context.getColor(R.color.bg_transparent)
    playLabel = context.getString(R.string.play)
    defaultTitle = context.getString(R.string.default_title)
    buyLabel = context.getString(R.string.buy)
    unavailableLabel = context.getString(R.string.unavailable)
  }
}

/*
 * Stores the chosen note-name convention by writing the selected spinner index as an int under
 * "selectedNoteNameConvention" in the private "ChordsLooperPref" preferences.
 */
package app.ui.listeners.settings

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import com.zh.chordslooper.ui.settings.SettingsActivity

class NoteNameConventionListener(private val activity: SettingsActivity, adapter: ArrayAdapter<*>?) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, index: Int, id: Long) {
        val prefRepo = activity.getSharedPreferences("ChordsLooperPref", Context.MODE_PRIVATE)
        val editor = prefRepo.edit()
        editor.putInt("selectedNoteNameConvention", index)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // selection handling never blocks on I/O.
        editor.apply()
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {}
}

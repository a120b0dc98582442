// Stands in for the kotlinx.android.synthetic properties of layout transaction_note_view on a View (Kotlin Android Extensions no longer runs on this Kotlin).
package kotlinx.android.synthetic.main.transaction_note_view.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorritro.R

val View.bottomLine get() = findViewById<ImageView>(R.id.bottomLine)
val View.noteDate get() = findViewById<TextView>(R.id.noteDate)
val View.notesText get() = findViewById<TextView>(R.id.notesText)

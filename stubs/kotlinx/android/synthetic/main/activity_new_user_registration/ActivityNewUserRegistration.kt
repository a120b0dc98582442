// Stands in for the kotlinx.android.synthetic properties of layout activity_new_user_registration (Kotlin Android Extensions no longer runs on this Kotlin).
package kotlinx.android.synthetic.main.activity_new_user_registration

import android.app.Activity
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import com.lorritro.R

val Activity.aadharNumber get() = findViewById<EditText>(R.id.aadharNumber)
val Activity.dateOfBirth get() = findViewById<EditText>(R.id.dateOfBirth)
val Activity.fathersName get() = findViewById<EditText>(R.id.fathersName)
val Activity.femaleRb get() = findViewById<RadioButton>(R.id.femaleRb)
val Activity.genderGroup get() = findViewById<RadioGroup>(R.id.genderGroup)
val Activity.maleRb get() = findViewById<RadioButton>(R.id.maleRb)
val Activity.name get() = findViewById<EditText>(R.id.name)

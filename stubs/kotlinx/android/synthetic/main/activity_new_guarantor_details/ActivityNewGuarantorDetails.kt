// Stands in for the kotlinx.android.synthetic properties of layout activity_new_guarantor_details (Kotlin Android Extensions no longer runs on this Kotlin).
package kotlinx.android.synthetic.main.activity_new_guarantor_details

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.Spinner
import com.lorritro.R

/**
 * Each property here runs findViewById on every read, whereas Kotlin Android Extensions caches
 * each found view in the activity, so repeated reads repeat the lookup.
 */
val Activity.aadhaarNoEt get() = findViewById<EditText>(R.id.aadhaarNoEt)
val Activity.addressEt get() = findViewById<EditText>(R.id.addressEt)
val Activity.addressPinCode get() = findViewById<EditText>(R.id.addressPinCode)
val Activity.annualIncomeSpinner get() = findViewById<Spinner>(R.id.annualIncomeSpinner)
val Activity.associationAsSpinner get() = findViewById<Spinner>(R.id.associationAsSpinner)
val Activity.backImagePreview get() = findViewById<ImageView>(R.id.backImagePreview)
val Activity.backPreviewLayout get() = findViewById<View>(R.id.backPreviewLayout)
val Activity.backTakePhotoLayout get() = findViewById<View>(R.id.backTakePhotoLayout)
val Activity.dateEt get() = findViewById<EditText>(R.id.dateEt)
val Activity.emailEt get() = findViewById<EditText>(R.id.emailEt)
val Activity.fathersName get() = findViewById<EditText>(R.id.fathersName)
val Activity.frontImagePreview get() = findViewById<ImageView>(R.id.frontImagePreview)
val Activity.frontPreviewLayout get() = findViewById<View>(R.id.frontPreviewLayout)
val Activity.frontTakePhotoLayout get() = findViewById<View>(R.id.frontTakePhotoLayout)
val Activity.genderRadioGroup get() = findViewById<RadioGroup>(R.id.genderRadioGroup)
val Activity.mobileNoEt get() = findViewById<EditText>(R.id.mobileNoEt)
val Activity.name get() = findViewById<EditText>(R.id.name)
val Activity.ownRentGroup get() = findViewById<RadioGroup>(R.id.ownRentGroup)
val Activity.panNoEt get() = findViewById<EditText>(R.id.panNoEt)
val Activity.relativeNameEt get() = findViewById<EditText>(R.id.relativeNameEt)
val Activity.relativeTypeSpinner get() = findViewById<Spinner>(R.id.relativeTypeSpinner)
val Activity.scanAadhaarBtn get() = findViewById<View>(R.id.scanAadhaarBtn)
val Activity.validatePANBtn get() = findViewById<View>(R.id.validatePANBtn)

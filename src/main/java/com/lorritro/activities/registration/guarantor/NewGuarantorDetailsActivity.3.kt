package com.lorritro.activities.registration.guarantor

import android.annotation.SuppressLint
import android.provider.ContactsContract
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.adapter.ContactsAdapter
import app.network.ApiService2
import com.lorritro.R
import com.lorritro.Utils.AppConfig
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.ImageProcessingResponse
import com.lorritro.models.ItemDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.hissab.ContactDetails
import com.lorritro.models.registration.DocumentDTO
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.io.FileInputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

// Guarantor details screen: loads the phone contacts into a list, uploads a PAN card image
// for OCR and fills the guarantor form from the reply.
class NewGuarantorDetailsActivity : BaseActivity(), (ContactDetails) -> Unit {
    private var itemList: ArrayList<ItemDTO>? = null
    private var apiService: ApiService2? = null

 //to view contacts
    private lateinit var contactsAdapter: ContactsAdapter
    private var contacts : ArrayList<ContactDetails> = ArrayList()
    /**
     * The "Range" lint is suppressed because getColumnIndex can return -1 when a column is absent.
     * Both columns are in CONTACT_PROJECTION.
     */
    @SuppressLint("Range")
    private fun loadContacts() {
        // Phone rows are sorted by display name, and a contact with several numbers gives several
        // rows.
        val cursor = contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            CONTACT_PROJECTION,
            null,
            null,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
        )
        if (ValidationUtils.isNotNull(cursor)) {
            // Holds the space-stripped numbers already added, so each number is listed only once.
            val alreadyAddedContacts = HashSet<String?>()
            try {
                val nameIndex = cursor?.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                val numberIndex = cursor?.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                // Stops on the first row moveToNext() cannot reach. The cursor is non-null here
                // only because of the isNotNull check above.
                while (cursor?.moveToNext()!!) {
                    val name = cursor?.getString(nameIndex!!)
                    var number = cursor?.getString(numberIndex!!)
                    // Numbers are compared with spaces removed, so "98 765 43210" and "9876543210"
                    // count as one contact. The first name seen for a number is the one kept.
                    number = number?.replace(" ", "")
                    if (!alreadyAddedContacts.contains(number)) {
                        contacts.add(ContactDetails(name, number))
                        // A row with a null NUMBER adds its contact but then throws here. The
                        // catch below shows the error dialog, and the contacts added before it
                        // stay in the list.
                        alreadyAddedContacts.add(number!!)
                    }
                }
                Log.d("CONTACT", "contacts $contacts")
            } catch (e: Exception) {
                AppUtils2.showMessageDialog(
                    this,
                    getString(R.string.SomeinternalerrorhasoccuredPleasetryagain),
                    false,
                    null
                )
            } finally {
                // Closing in finally releases the cursor on both the normal path and the error
                // path.
                cursor?.close()
            }

        }
        // This runs even when the query returned no cursor or threw, so the list is always
        // attached, possibly empty.
        val contactList  = findViewById<RecyclerView>(R.id.searchAbleList)
       contactList.layoutManager = LinearLayoutManager(this)


        // The activity is passed as the click callback through its (ContactDetails) -> Unit type.
        contactsAdapter = ContactsAdapter(contacts,this)
        contactList.adapter =  contactsAdapter
    }

    private fun uploadPanImage(file1: File) {
        // Every path out of this method must call hideProgress(). The size check, the catch and
        // both callbacks each do so.
        showProgress()
        val documentDTO = DocumentDTO()
        try {
            // The stream is never closed in this method, on success or on error.
            val fis = FileInputStream(file1)
            val fullSize = file1.length() / 1024 / 1024
            // fullSize is whole megabytes rounded down, so a 5.9 MB file counts as 5 and passes a
            // limit of 5. The dialog shows that rounded figure.
            if (fullSize > AppConfig.FILE_SIZE) {
                hideProgress()
                AppUtils2.showMessageDialog(
                    this,
                    getString(R.string.file_must_be) + "$fullSize" + "MB",
                    false,
                    null
                )
            } else {
                // The buffer is sized from file1.length() converted to Int, and a single read call
                // fills it. The result of that read is not checked.
                val byteArray = ByteArray(file1.length().toInt())
                fis.read(byteArray)
                documentDTO.fileName = file1.name
                val base64 =
                    String(Base64.encode(byteArray, Base64.NO_WRAP), Charsets.UTF_8)
                documentDTO.base64String = base64
                documentDTO.fileType = AppUtils2.getFileExtension(file1.name)
                documentDTO.imageProcessingType = "pan"
            }
        } catch (e: Exception) {
            hideProgress()
            AppUtils2.showMessageDialog(
                this,
                getString(R.string.upload_again),
                false,
                null
            )
        }
        // This request is still built and sent after a size rejection or a read failure, in which
        // case the DTO carries no file name, data or type.
        val dtoTemp = Gson().toJson(documentDTO)
        // The JSON body is encrypted and sent as entity, and the reply entity is decrypted the
        // same way below.
        val encryptedDTO = EncryptDecryptUtil().encrypt(dtoTemp)
        val apiRequest = APIRequest()
        apiRequest.action = "/mobile/getImageDataByOCR"
        apiRequest.entity = encryptedDTO
        apiRequest.others = ""
        var call: Call<ServerResponse>? = null
        call = apiService?.getImageDataByOcr(apiRequest)
        call?.enqueue(object : Callback<ServerResponse> {
            override fun onResponse(call: Call<ServerResponse>, serverRes: Response<ServerResponse>) {
                // Hides the progress before parsing, so a parse error only leaves the dialog from
                // the catch on screen.
                hideProgress()
                try {
                    val mServerResponse = serverRes.body()
                    if (null != mServerResponse && mServerResponse.status != null &&
                        mServerResponse.status.equals("success", ignoreCase = true)
                    ) {
                        val entity = mServerResponse.entity
                        // An empty or undecryptable entity on a "success" reply ends here without
                        // a dialog.
                        if (entity != null && entity.isNotEmpty()) {
                            val crypt = EncryptDecryptUtil()
                            val decryptEntity = crypt.decrypt(entity)
                            if (decryptEntity != null && decryptEntity.isNotEmpty()) {
                                val resultData =   Gson().fromJson(decryptEntity, ImageProcessingResponse::class.java)
                                // Kept in the field so other parts of the activity can use the OCR
                                // result after this callback.
                                imageProcessingResponse = resultData

                                if (ValidationUtils.isNotNull(imageProcessingResponse)) {
                                    if (ValidationUtils.isNotNull(imageProcessingResponse?.panResponse)) {
                                        // Each field is filled only when OCR returned a non-blank
                                        // value. Anything the user typed stays in fields OCR did
                                        // not read.
                                        if (ValidationUtils.isNotBlank(
                                                imageProcessingResponse?.panResponse?.name
                                            )
                                        ) {
                                            findViewById<EditText>(R.id.name).setText(
                                                imageProcessingResponse?.panResponse?.name
                                            )
                                        }
                                        if (ValidationUtils.isNotBlank(
                                                imageProcessingResponse?.panResponse?.panNumber
                                            )
                                        ) {
                                            findViewById<EditText>(R.id.panNoEt).setText(
                                                imageProcessingResponse?.panResponse?.panNumber
                                            )
                                        }
                                        if (ValidationUtils.isNotBlank(
                                                imageProcessingResponse?.panResponse?.fatherName
                                            )
                                        ) {
                                            findViewById<EditText>(R.id.fathersName).setText(
                                                imageProcessingResponse?.panResponse?.fatherName
                                            )
                                        }
                                        if (ValidationUtils.isNotBlank(
                                                imageProcessingResponse?.panResponse?.dob
                                            )
                                        ) {
                                            // A four-character date of birth is taken as a year and prefixed with today's day and month
                                            if (imageProcessingResponse?.panResponse?.dob?.length == 4) {
                                                try {
                                                    val simpleDateFormat =
                                                        SimpleDateFormat("dd-MM-yyyy", Locale.US)
                                                    val date =
                                                        simpleDateFormat.parse(
                                                            simpleDateFormat.format(Date())
                                                        )
                                                    val calendar = simpleDateFormat.calendar
                                                    calendar.time = date
                                                    // Renders the stored year as dd-MM-yyyy with today's
                                                    // day and month, so a year of 1985 read on 7 March
                                                    // gives 07-03-1985. A failure here leaves the date
                                                    // field untouched.
                                                    findViewById<EditText>(R.id.dateEt).setText(
                                                        "${String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH))}-"
                                                                +
                                                                "${String.format(
                                                                    "%02d",
                                                                    calendar.get(Calendar.MONTH) + 1
                                                                )}-${imageProcessingResponse?.panResponse?.dob}"
                                                    )
                                                } catch (exception: Exception) {

                                                }
                                            } else if (imageProcessingResponse?.panResponse?.dob?.length!! > 4) {
                                                findViewById<EditText>(R.id.dateEt).setText(
                                                    imageProcessingResponse?.panResponse?.dob
                                                )
                                            }
                                        }
                                        // The PAN validate button is enabled, the scan button is
                                        // hidden and isPanScanned is set whenever a panResponse
                                        // exists, even if none of its fields were filled.
                                        findViewById<MaterialButton>(R.id.validatePANBtn).isEnabled =
                                            true
                                        findViewById<TextView>(R.id.scanPanBtn).visibility =
                                            View.GONE
                                        isPanScanned = true
                                    } else {
                                        AppUtils2.showMessageDialog(
                                            this@NewGuarantorDetailsActivity,
                                            "Oops. Something went wrong. Please try again.",
                                            false,
                                            null
                                        )
                                    }
                                } else {
                                    AppUtils2.showMessageDialog(
                                        this@NewGuarantorDetailsActivity,
                                        "Oops. Something went wrong. Please try again.",
                                        false,
                                        null
                                    )
                                }
                            }
                        }
                    } else if (mServerResponse != null) {
                        // A non-success reply shows the server's own message.
                        AppUtils2.showMessageDialog(
                            this@NewGuarantorDetailsActivity,
                            mServerResponse.message,
                            false,
                            null
                        )
                    } else {
                        AppUtils2.showMessageDialog(
                            this@NewGuarantorDetailsActivity,
                            "Oops. Something went wrong. Please try again.",
                            false,
                            null
                        )
                    }
                } catch (exception: Exception) {
                    AppUtils2.showMessageDialog(
                        this@NewGuarantorDetailsActivity,
                        "Oops. Something went wrong. Please try again.",
                        false,
                        null
                    )
                }
            }

            // Network or conversion failures end here with the generic message.
            override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                hideProgress()
                AppUtils2.showMessageDialog(
                    this@NewGuarantorDetailsActivity,
                    "Oops. Something went wrong. Please try again.",
                    false,
                    null
                )
            }
        })
    }

    companion object {
        // Columns read from the phone contacts query
        private val CONTACT_PROJECTION = arrayOf(
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
        )
    }

}

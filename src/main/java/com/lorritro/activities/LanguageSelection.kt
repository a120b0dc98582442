/*
 * Lets the user pick the app language from a server-provided list and applies it. On creation the
 * activity asks the base class for a connectivity check with code 503, which leads to a
 * screen-data request. The returned "available_languages" items fill a RecyclerView through the
 * inner adapter. Tapping a row either applies the locale at once and recreates the screen (when
 * opened from registration) or stores the code in selectedLanguage and, after a second
 * connectivity check with code 101, sends an encrypted update to the server, applying the locale
 * only on a success without errors. Leaving the screen goes to login or to the home screen
 * depending on isFromRegister.
 */
package com.lorritro.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewIds
import app.core.locale.LocaleUtil
import app.network.ApiClient
import app.network.ApiService2
import app.prefs.AppPreferences.INSTANCE as AppPreferences
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.EncryptDecryptUtil
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.shopkeeper.home.UserHomeActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.ErrorDTO
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.RequestDTO
import com.lorritro.models.ResponseDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.UserLoginInfoDTO
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

class LanguageSelection : BaseActivity() {
    /**
     * Set from the "isFromRegister" extra in onCreate; it chooses both where the back action leads
     * and whether a tap changes the locale locally or through the server.
     */
    var isFromRegister = false
    /**
     * Lowercase language code chosen in the adapter and read later by updateLanguagePreference,
     * which uppercases it for the request and lowercases it again for the locale. Stays null until
     * a row is tapped outside the registration flow.
     */
    var selectedLanguage: String? = null
    /**
     * Passed to fetchIfConnectedWithCode and matched in onConnectionReadyWithCode to tell the
     * preference update apart from the initial 503 load.
     */
    val requestCode = 101


    override fun onBackPressed() {
        // From registration, returns to LoginActivity with "isLanguage" set to true. Otherwise it
        // opens UserHomeActivity, attaching approval status and the stored user only when they are
        // present. finish() removes this screen from the back stack in both branches.
        if (isFromRegister) {
            val intent = Intent(this@LanguageSelection, LoginActivity::class.java)
            intent.putExtra("isLanguage", isFromRegister)
            startActivity(intent)
            finish()
        } else {
            val intent = Intent(this@LanguageSelection, UserHomeActivity::class.java)
            if (ValidationUtils.isNotNull(AppPreferences.isCreditApproved)) {
                intent.putExtra("isUserApproved", AppPreferences.isCreditApproved)
            }
            if (ValidationUtils.isNotBlank(AppPreferences.userLoginInfo)) {
                // The stored login info is a JSON string, parsed back into a UserLoginInfoDTO so
                // the home screen receives the object as an extra.
                intent.putExtra(
                    "user",
                    Gson().fromJson(AppPreferences.userLoginInfo, UserLoginInfoDTO::class.java)
                )
            }
            startActivity(intent)
            finish()
        }
    }

    /**
     * The continue button and onBack both go through onBackPressed, so each exit uses the same
     * destination logic.
     */
    fun onClickContinue(view: View) {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.language_main)
        // Without the extra, isFromRegister stays false, which selects the home-screen flow.
        if (intent.hasExtra("isFromRegister")) {
            isFromRegister = intent.getBooleanExtra("isFromRegister", false)
        }
        fetchIfConnectedWithCode(false, 503)
    }

    /**
     * Runs once the base class confirms connectivity; the code tells which pending action to run.
     * Codes other than 503 and 101 are ignored.
     */
    override fun onConnectionReadyWithCode(requestCode: Int) {
        if (requestCode == 503) {
            cancelToast()
            requestMobileScreenData("MOBS019", "MOB011", "MOBS019", "")
        } else if (requestCode == this.requestCode)  {
            cancelToast()
            updateLanguagePreference()
        }
    }

    /**
     * Returns without changes if the source or its itemsMap is empty. The cast expects the
     * "available_languages" entry to be an ArrayList of ItemDTO.
     */
    override fun onMobileScreenDataLoaded(source: MobileScreenData?) {
        val items = if (ValidationUtils.isNotEmpty(source?.itemsMap)) {
            source!!.itemsMap["available_languages"] as ArrayList<ItemDTO>
        } else {
            return
        }
        if (ValidationUtils.isNotEmpty(items)) {
            val recyclerView = findViewById<RecyclerView>(ViewIds.langListView)
            recyclerView.layoutManager = LinearLayoutManager(this)
            val adapter = LanguageAdapter(items)
            recyclerView.adapter = adapter

            // With a single language there is no choice to make, so its code is applied at once;
            // an item code "HI" sets the locale "hi".
            if (items.size == 1) {
                LocaleUtil.setLocale(this, items[0].itemCode.lowercase(Locale.getDefault()))
            }
        }
    }

    /**
     * Binds each ItemDTO to a card showing its name, a beta label, and a checkbox and background
     * that mark the language matching AppPreferences.languageKey.
     */
    inner class LanguageAdapter(private val items: List<ItemDTO>) : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

        // Row click only reads the bound item tag
        private val clickListener: View.OnClickListener = View.OnClickListener { v -> v.tag }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
            val view = layoutInflater.inflate(R.layout.language_item, parent, false)
            return LanguageViewHolder(view)
        }

        override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
            val item = items[position]

            holder.nameView.text = item.itemName

            // Every language except English shows the beta label; the comparison ignores case.
            if (ValidationUtils.isNotBlank(item.itemName) && item.itemName.equals("English", ignoreCase = true)) {
                holder.betaView.visibility = View.GONE
            } else {
                holder.betaView.visibility = View.VISIBLE
            }

            // Item codes are lowercased before they are compared with languageKey. With no stored
            // key, every row is unselected. Each branch sets the checkbox and background
            // explicitly, so a recycled view never keeps the selection state of an earlier row.
            if (ValidationUtils.isNotBlank(AppPreferences.languageKey)) {
                if (AppPreferences.languageKey == items[position].itemCode.lowercase(Locale.getDefault())) {
                    holder.checkBox.isChecked = true
                    holder.containerView.background =
                        ContextCompat.getDrawable(this@LanguageSelection, R.drawable.language_card_select_back)
                } else {
                    holder.checkBox.isChecked = false
                    holder.containerView.background =
                        ContextCompat.getDrawable(this@LanguageSelection, R.drawable.language_card_back)
                }
            } else {
                holder.checkBox.isChecked = false
                holder.containerView.background =
                    ContextCompat.getDrawable(this@LanguageSelection, R.drawable.language_card_back)
            }

            // The position is stored in the container's tag, so both click listeners read the
            // position this view was last bound to.
            holder.containerView.tag = position
            holder.checkBox.setOnClickListener {
                val pos = holder.containerView.tag as Int
                onItemClicked(pos)
            }
            holder.containerView.setOnClickListener {
                val pos = holder.containerView.tag as Int
                onItemClicked(pos)
            }

            holder.itemView.tag = item
            holder.itemView.setOnClickListener(clickListener)
        }

        /**
         * Tapping the language that is already active does nothing. In the registration flow the
         * locale changes locally and the activity is recreated. Otherwise the code is saved, the
         * server update starts once connectivity is confirmed with requestCode, and the list is
         * redrawn.
         */
        private fun onItemClicked(position: Int) {
            if (AppPreferences.languageKey != items[position].itemCode.lowercase(Locale.getDefault())) {
                if (isFromRegister) {
                    LocaleUtil.setLocale(this@LanguageSelection, items[position].itemCode.lowercase(Locale.getDefault()))
                    this@LanguageSelection.recreate()
                    onLanguageApplied(true)
                } else {
                    selectedLanguage = items[position].itemCode.lowercase(Locale.getDefault())
                    fetchIfConnectedWithCode(false, requestCode)
                    notifyDataSetChanged()
                    onLanguageApplied(true)
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView: TextView = itemView.findViewById(ViewIds.languageName)
            val checkBox: CheckBox = itemView.findViewById(ViewIds.languageSelected)
            val containerView: RelativeLayout = itemView.findViewById(ViewIds.containerLanguage)
            val betaView: TextView = itemView.findViewById(ViewIds.betaTxt)
        }
    }

    /**
     * Builds a RequestDTO with the chosen code in uppercase and the stored mobile number as both
     * the user and the shopkeeper number. It serialises the DTO with Gson, encrypts the JSON and
     * wraps it in an APIRequest whose action names the endpoint. The response entity is decrypted
     * with the same util before it is parsed.
     */
    private fun updateLanguagePreference() {
        val requestObject = RequestDTO()
        requestObject.preferedLangCode = selectedLanguage?.trim()?.uppercase(Locale.getDefault())
        requestObject.loginUserMobileNumber = AppPreferences.mobileNo
        requestObject.shopkeeperMobileNumber = AppPreferences.mobileNo
        requestObject.mobileDetails = buildMobileDetails(AppPreferences.mobileNo)

        val gson = Gson()
        val requestJson = gson.toJson(requestObject)

        val encryptDecryptUtil = EncryptDecryptUtil()

        val encryptedRequestJson = encryptDecryptUtil.encrypt(requestJson)

        val request = APIRequest()
        request.action = "/mobile/updateLanguagePreference"
        request.entity = encryptedRequestJson
        request.others = ""

        val apiService2 = ApiClient.retrofit.create(ApiService2::class.java)
        val call = apiService2.updateLanguagePreference(request)
        call.enqueue(object : Callback<ServerResponse> {
            override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                try {
                    primaryProgressDialog.dismiss()
                    val serverResponse = response.body()
                    // Success needs a body whose status equals "success", ignoring case. Even
                    // then, errors in the decrypted ResponseDTO take precedence, and only the last
                    // one is shown.
                    if (serverResponse != null && serverResponse.status.equals("success", ignoreCase = true)) {
                        val encryptedData = serverResponse.entity
                        val decryptedData = EncryptDecryptUtil().decrypt(encryptedData)
                        val responseDTO = Gson().fromJson(decryptedData, ResponseDTO::class.java)

                        if (ValidationUtils.isNotEmpty(responseDTO.errors)) {
                            val lastError = responseDTO.errors[responseDTO.errors.size - 1] as ErrorDTO
                            AppUtils2.showMessageDialog(
                                this@LanguageSelection,
                                lastError.errorMessage,
                                false,
                                null
                            )
                        } else {
                            // The locale is applied only after the server accepts the change;
                            // recreate() reloads the screen with the new resources.
                            LocaleUtil.setLocale(this@LanguageSelection, selectedLanguage?.lowercase(Locale.getDefault()))
                            this@LanguageSelection.recreate()
                        }
                    } else {
                        // A non-success body shows the server's message. With no body, only an
                        // HTTP 401 shows the generic message, and other error codes show nothing.
                        if (serverResponse != null) {
                            AppUtils2.showMessageDialog(
                                this@LanguageSelection,
                                serverResponse.message,
                                false,
                                null
                            )
                        } else if (response.errorBody() != null) {
                            if (response.raw().code == 401) {
                                AppUtils2.showMessageDialog(
                                    this@LanguageSelection,
                                    "Oops. Something went wrong. Please try again.",
                                    false,
                                    null
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Decryption, parsing or cast failures land here. The progress dialog is
                    // dismissed so the screen is not left blocked.
                    primaryProgressDialog.dismiss()
                    AppUtils2.showMessageDialog(
                        this@LanguageSelection,
                        "Oops. Something went wrong. Please try again.",
                        false,
                        null
                    )
                }
            }

            // Called when the request could not be completed; dismisses the progress dialog and
            // shows the generic message.
            override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                primaryProgressDialog.dismiss()
                AppUtils2.showMessageDialog(
                    this@LanguageSelection,
                    "Oops. Something went wrong. Please try again.",
                    false,
                    null
                )
            }
        })
    }

    fun onBack(view: View) {
        onBackPressed()
    }

    fun onLanguageApplied(applied: Boolean) {
        // No follow-up action after a language change
    }
}

/*
 * Drives a shopkeeper screen that shows either a credit limit enhancement offer or a business
 * loan, together with a timeline of workflow stages. Screen data comes either from a JSON extra in
 * onCreate or from a server request that onConnectionReadyWithCode builds and passes to
 * CreditLimitPresenter. showUpdateSuccess and showSaveSuccess decrypt server replies, and
 * onMobileScreenDataLoaded turns MobileScreenData into views. Rendering picks the stage the user
 * must act on next and stores it in currentStage. The proceed button then opens a different
 * activity for that stage's code. mobileScreenData, the workflow ids and forBusinessLoan are
 * shared state that later requests and navigation read, so they must be set before those handlers
 * run.
 */
package com.lorritro.activities.shopkeeper.creditlimit

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.core.ViewIds
import app.prefs.AppPreferences.INSTANCE as AppPreferences

import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BankDetailsLPActivity
import com.lorritro.activities.BaseActivity
import com.lorritro.activities.registration.DocumentScreen.DocumentsScreenActivity
import com.lorritro.activities.registration.documentsForProduct.BankStatementActivity
import com.lorritro.activities.registration.documentsForProduct.DocumentsForProductActivity
import com.lorritro.activities.registration.gstOrder.GSTOrderActivity
import com.lorritro.activities.registration.guarantor.GuarantorDetailsActivity
import com.lorritro.activities.shopkeeper.PaymentDetailsActivity
import com.lorritro.activities.shopkeeper.UserMandateActivity
import com.lorritro.models.APIRequest
import com.lorritro.models.CreditLimitEnhancementDTO
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.lorritro.models.MobileShopkeeperDataDTO
import com.lorritro.models.RequestDTO
import com.lorritro.models.ResponseDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.WorkflowStageDTO
import com.lorritro.models.registration.GuarantorMasterDTO
import com.lorritro.models.registration.MobileWorkflowDTO
import com.lorritro.models.registration.SelectedProduct

import com.google.gson.Gson

/**
 * The activity passes itself to CreditLimitPresenter as its view. It keeps the last screen data
 * and the chosen stage in fields because button handlers and request builders run later and read
 * them.
 */
class CreditLimitEnhancementActivity : BaseActivity(), CreditLimitView {

  /**
   * Created in onCreate and used with !! afterwards, so every request path depends on onCreate
   * having run first.
   */
  private var presenter: CreditLimitPresenter? = null
  /**
   * The last screen data. It is parsed from the credit_limit_data extra or replaced by each
   * decoded screen data reply, and both the proceed handlers and the loan terms save read it.
   */
  var mobileScreenData: MobileScreenData? = null
  /**
   * Set in onPause and not cleared anywhere here. After the first pause, every onResume refetches
   * the screen, and onMobileScreenDataLoaded no longer opens the loan terms dialog by itself.
   */
  private var paused2 = false
  /**
   * Workflow identifiers sent with every getMobileScreenData request. Null and 0 mean the intent
   * supplied no value.
   */
  private var workflowType: String? = null
  private var workflowMasterId: Long = 0
  private var workflowReferenceId: Long = 0
  /**
   * Switches the header text and the stage and process codes of the screen data request. It is
   * also forwarded to the guarantor screen for stage STG057.
   */
  private var forBusinessLoan = false
  /**
   * Request code for saving accepted business loan terms. It goes through fetchIfConnectedWithCode
   * in the same way as 503 and 510.
   */
  private val loanTermsRequestCode = 100
  /**
   * Position of currentStage in the unfiltered stage list. It is used for the creation date label
   * and the timeline scroll.
   */
  private var currentStageIndex: Int = 0
  /**
   * The first stage that needs user action, as found by showTimeline. While it is null, the
   * proceed button ignores clicks.
   */
  var currentStage: WorkflowStageDTO? = null


  /**
   * Takes one of two entry paths. With a non-blank credit_limit_data extra, the screen renders at
   * once from that JSON. Otherwise it reads the workflow ids from separate extras and requests the
   * screen data with code 503. Button listeners are attached on both paths.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.credit_limit_screen)
    presenter = CreditLimitPresenter(this)

    if (ValidationUtils.isNotNull(intent.extras) && ValidationUtils.isNotBlank(intent.extras?.getString("credit_limit_data"))) {
      val gson = Gson()
      val creditData = gson.fromJson(intent.extras?.getString("credit_limit_data"), MobileScreenData::class.java)
      mobileScreenData = creditData
      workflowType = mobileScreenData!!.workflowType
      workflowMasterId = mobileScreenData!!.workflowMasterId
      workflowReferenceId = mobileScreenData!!.workflowReferenceId
      if (intent.extras!!.containsKey("forBusinessLoan")) {
        forBusinessLoan = intent.extras!!.getBoolean("forBusinessLoan")
      }
      if (forBusinessLoan) {
        (findViewById(ViewIds.headerText) as TextView).text = getString(R.string.business_loan)
      }
      // On this path rendering needs no server round trip. The screen shows the caller's copy of
      // the data until a refresh or resume reloads it.
      onMobileScreenDataLoaded(creditData)
    } else {
      if (ValidationUtils.isNotNull(intent.extras)) {
        if (ValidationUtils.isNotBlank(intent.extras?.getString("workflowType"))) {
          workflowType = intent.extras?.getString("workflowType")
        }
        // Bundle.getLong returns 0 for a missing key, so the isPositive check keeps the field at 0
        // unless a positive id was passed. The same holds for workflowReferenceId below.
        if (ValidationUtils.isPositive(intent.extras?.getLong("workflowMasterId"))) {
          workflowMasterId = intent.extras!!.getLong("workflowMasterId")
        }
        if (ValidationUtils.isPositive(intent.extras?.getLong("workflowReferenceId"))) {
          workflowReferenceId = intent.extras!!.getLong("workflowReferenceId")
        }
      }
      if (intent.extras!!.containsKey("forBusinessLoan")) {
        forBusinessLoan = intent.extras!!.getBoolean("forBusinessLoan")
      }
      if (forBusinessLoan) {
        (findViewById(ViewIds.headerText) as TextView).text = getString(R.string.business_loan)
      }
      // 503 is the code that onConnectionReadyWithCode turns into a getMobileScreenData request.
      fetchIfConnectedWithCode(false, 503)
    }

    // initiateLimit starts the enhancement process with code 510, and refreshTimeLine reloads the
    // screen data with code 503.
    findViewById<Button>(ViewIds.initiateLimit).setOnClickListener { fetchIfConnectedWithCode(false, 510) }
    findViewById<ImageView>(ViewIds.refreshTimeLine).setOnClickListener { fetchIfConnectedWithCode(false, 503) }
    // Routes by currentStage.stageCode, compared ignoring case. A click before showTimeline has
    // chosen a stage returns without doing anything.
    findViewById<Button>(ViewIds.proceedBtn).setOnClickListener {
      if (!ValidationUtils.isNotNull(currentStage)) return@setOnClickListener
      if (currentStage!!.stageCode.equals("STG042", true)) {
        // mobileScreenData is set whenever a stage was chosen, because both rendering paths store
        // the data before showTimeline runs. routeToNextStage then opens the first outstanding
        // document step.
        routeToNextStage(mobileScreenData!!)
      } else if (currentStage!!.stageCode.equals("STG044", true)
          || currentStage!!.stageCode.equals("STG051", true)
          || currentStage!!.stageCode.equals("STG046", true)
          || currentStage!!.stageCode.equals("STG053", true)
          || currentStage!!.stageCode.equals("STG059", true)) {
        // Payment stages open PaymentDetailsActivity with a flag naming the fee type: STG044 for
        // the enhancement, STG051 for the business loan fee. The workflow ids are passed along,
        // and this screen is then closed.
        val intent = Intent(this@CreditLimitEnhancementActivity, PaymentDetailsActivity::class.java)
        if (currentStage!!.stageCode.equals("STG044", true)) {
          intent.putExtra("forCreditLimitEnhancement", true)
        } else if (currentStage!!.stageCode.equals("STG051", true)) {
          intent.putExtra("forBusinessLoanFee", true)
        } else if (currentStage!!.stageCode.equals("STG046", true)
            || currentStage!!.stageCode.equals("STG053", true)
            || currentStage!!.stageCode.equals("STG059", true)) {
          // Document stages build their own intent for DocumentsScreenActivity carrying the stage
          // code and return early. This screen stays open, and the payment intent above is never
          // started for them.
          val intent = Intent(this@CreditLimitEnhancementActivity, DocumentsScreenActivity::class.java)
          if (currentStage!!.stageCode.equals("STG046", true)) {
            intent.putExtra("stageCode", "STG046")
          } else if (currentStage!!.stageCode.equals("STG053", true)) {
            intent.putExtra("stageCode", "STG053")
          } else if (currentStage!!.stageCode.equals("STG059", true)) {
            intent.putExtra("stageCode", "STG059")
          }
          startActivity(intent)
          return@setOnClickListener
        }
        intent.putExtra("reference_id_toReturn", workflowReferenceId)
        intent.putExtra("workflowType", workflowType)
        intent.putExtra("workflowMasterId", workflowMasterId)
        startActivity(intent)
        // Only the payment path finishes this activity. Other stages leave it on the back stack,
        // and coming back triggers a 503 reload through onResume.
        finish()
      } else if (currentStage!!.stageCode.equals("STG049", true)) {
        // STG049 always marks the bank details screen as a business loan, whatever value
        // forBusinessLoan holds.
        val intent = Intent(this@CreditLimitEnhancementActivity, BankDetailsLPActivity::class.java)
        intent.putExtra("mobileScreenData", Gson().toJson(mobileScreenData, MobileScreenData::class.java))
        intent.putExtra("forBusinessLoan", true)
        startActivity(intent)
      } else if (currentStage!!.stageCode.equals("STG057", true)) {
        // STG057 passes any existing guarantor data and the four item lists the guarantor form
        // draws its choices from.
        if (ValidationUtils.isNotNull(mobileScreenData)) {
          val guarantorDetails = Intent(this@CreditLimitEnhancementActivity, GuarantorDetailsActivity::class.java)
          val gstData = mobileScreenData
          if (gstData!!.isGuarantorExists) {
            guarantorDetails.putExtra("isGuarantorExists", gstData.isGuarantorExists)
            guarantorDetails.putExtra("guarantorName", gstData.guarantorMaster.guarantorName)
            guarantorDetails.putExtra("guarantorDetails", Gson().toJson(gstData.guarantorMaster, GuarantorMasterDTO::class.java))
          }
          if (ValidationUtils.isNotEmpty(gstData.itemsMap)) {
            // When itemsMap is not empty, these casts require all four keys to hold ArrayList
            // values of ItemDTO.
            guarantorDetails.putExtra("working_as", gstData.itemsMap["working_as"] as ArrayList<ItemDTO>)
            guarantorDetails.putExtra("association_as", gstData.itemsMap["association_as"] as ArrayList<ItemDTO>)
            guarantorDetails.putExtra("annual_turnover", gstData.itemsMap["annual_turnover"] as ArrayList<ItemDTO>)
            guarantorDetails.putExtra("relative_type", gstData.itemsMap["relative_type"] as ArrayList<ItemDTO>)
          }
          if (forBusinessLoan) {
            guarantorDetails.putExtra("forBusinessLoan", forBusinessLoan)
          }
          guarantorDetails.putExtra("stageCode", currentStage!!.stageCode)
          startActivity(guarantorDetails)
        }
      } else if (currentStage!!.stageCode.equals("STG050", true)) {
        // STG050 opens the mandate screen with the full screen data as JSON and the master id.
        val intent = Intent(this@CreditLimitEnhancementActivity, UserMandateActivity::class.java)
        intent.putExtra("mobileScreenData", Gson().toJson(mobileScreenData, MobileScreenData::class.java))
        intent.putExtra("workFlowMasterId", workflowMasterId)
        startActivity(intent)
      } else if (currentStage!!.stageCode.equals("STG053", true)) {
        val intent = Intent(this@CreditLimitEnhancementActivity, DocumentsScreenActivity::class.java)
        intent.putExtra("stageCode", "STG053")
        startActivity(intent)
      }
    }
  }

  /**
   * The first resume follows onCreate, which already loaded or requested the data, so it is
   * skipped. Every later resume reloads with 503, so the timeline shows stage changes made on the
   * screens opened from here.
   */
  @Override
  override fun onResume() {
    super.onResume()
    if (paused2) {
      fetchIfConnectedWithCode(false, 503)
    }
  }

  @Override
  override fun onPause() {
    super.onPause()
    paused2 = true
    // The timeline stays hidden until showTimeline runs again on the next loaded data.
    findViewById<RelativeLayout>(ViewIds.timeLineLayout).visibility = View.GONE
  }

  /**
   * Renders one of three states: server errors as dialogs and nothing else, a credit limit
   * enhancement view, or a business loan view. If the data has neither creditLimitEnhancement nor
   * any workflow stages, the views are left unchanged.
   */
  override fun onMobileScreenDataLoaded(response: MobileScreenData?) {
    if (ValidationUtils.isNotNull(response)) {
      // Each non-blank error message gets its own dialog, so two errors open two dialogs.
      if (ValidationUtils.isNotEmpty(response!!.errors) && response.errors.size > 0) {
        for (dto in response.errors) {
          if (ValidationUtils.isNotBlank(dto.errorMessage)) {
            AppUtils2.showMessageDialog(this@CreditLimitEnhancementActivity, dto.errorMessage, false, null)
          }
        }
      } else {
        if (ValidationUtils.isNotNull(response.creditLimitEnhancement)) {
          (findViewById(ViewIds.credInfo) as LinearLayout).visibility = View.VISIBLE
          (findViewById(ViewIds.businessLoanInfo) as RelativeLayout).visibility = View.GONE

          // The current limit shows half of maxAllowedCreditLimit, and the increased limit counts
          // up from that half to the full amount. For 50000, the screen shows 25000 and then
          // animates from 25000 to 50000.
          val creditLimitEnhancementDTO = response.creditLimitEnhancement
          (findViewById(ViewIds.currentLimitTxt) as TextView).text = (getString(R.string.rupee_symbol)
              + " " + creditLimitEnhancementDTO.maxAllowedCreditLimit / 2)
          (findViewById(ViewIds.increasedLimitTxt) as TextView).text = (getString(R.string.rupee_symbol)
              + " " + creditLimitEnhancementDTO.maxAllowedCreditLimit)
          animateAmount(
              (creditLimitEnhancementDTO.maxAllowedCreditLimit / 2).toInt(),
              creditLimitEnhancementDTO.maxAllowedCreditLimit.toInt(),
              findViewById(ViewIds.increasedLimitTxt)
          )
          // With an enhancement in progress and stages present, the timeline replaces the initiate
          // layout. Otherwise the user sees the initiate button and the maximum limit they can
          // get.
          if (ValidationUtils.isNotNull(creditLimitEnhancementDTO.cleInProgress)
              && creditLimitEnhancementDTO.cleInProgress
              && ValidationUtils.isNotEmpty(response.workflowStages)) {
            showTimeline(response.workflowStages)
          } else {
            (findViewById(ViewIds.creditInitiateLayout) as LinearLayout).visibility = View.VISIBLE
            (findViewById(ViewIds.timeLineLayout) as RelativeLayout).visibility = View.GONE

            if (ValidationUtils.isNotNull(creditLimitEnhancementDTO) && ValidationUtils.isNotNull(creditLimitEnhancementDTO.maxAllowedCreditLimit)) {
              (findViewById(ViewIds.maxLimitTxt) as TextView).text = (getString(R.string.cred_limit_msg)
                  + getString(R.string.rupee_symbol) + " "
                  + creditLimitEnhancementDTO.maxAllowedCreditLimit)
            }
          }
        } else {
          // Business loan data is drawn only when there are workflow stages. The loan detail
          // fields fill in only when loanDisbursement is present.
          if (ValidationUtils.isNotEmpty(response.workflowStages)) {
            (findViewById(ViewIds.credInfo) as LinearLayout).visibility = View.GONE
            (findViewById(ViewIds.businessLoanInfo) as RelativeLayout).visibility = View.VISIBLE
            // The loan amount comes from shopCollection.receivableAmount, formatted to two
            // decimals in the default locale. For example, 12345.6 becomes 12345.60.
            if (ValidationUtils.isNotNull(response.loanDisbursement)) {
              (findViewById(ViewIds.spInterestRate) as TextView).text = response.loanDisbursement.interestRate.toString() + "%"
              (findViewById(ViewIds.spProcessFeeRate) as TextView).text = response.loanDisbursement.processingFeeRate.toString() + "%"
              (findViewById(ViewIds.spPeriod) as TextView).text = response.loanDisbursement.loanPeriodDesc
              (findViewById(ViewIds.spLoanAmount) as TextView).text = getString(R.string.rupee_symbol) + " " + String.format("%.2f", response.shopCollection.receivableAmount.toFloat())
            }
            // The timeline is drawn first, and the terms dialog then opens over it.
            showTimeline(response.workflowStages)
            // Unaccepted terms open the acceptance dialog only while paused2 is false, that is,
            // before the first pause. Later reloads do not reopen it.
            if (ValidationUtils.isNotNull(response.loanDisbursement)
                && ValidationUtils.isNotNull(response.loanDisbursement.isTermsAccepted)
                && !response.loanDisbursement.isTermsAccepted) {
              if (!paused2) {
                showLoanTermsDialog(response)
              }
            }
          }
        }
      }
    }
  }

  /**
   * Decrypts a ResponseDTO from the entity and shows its errors as dialogs. A result equal to
   * success, ignoring case, triggers a 503 reload so the screen reflects the saved change. Any
   * other result does nothing.
   */
  @Override
  override fun showSaveSuccess(response: ServerResponse?) {
    if (ValidationUtils.isNotNull(response)) {
      val result = ValidationUtils.fromEncryptedJson(response!!.entity, ResponseDTO::class.java) as ResponseDTO
      if (ValidationUtils.isNotEmpty(result.errors) && result.errors.size > 0) {
        for (dto in result.errors) {
          if (ValidationUtils.isNotBlank(dto.errorMessage)) {
            AppUtils2.showMessageDialog(this@CreditLimitEnhancementActivity, dto.errorMessage, false, null)
          }
        }
      } else {
        if (ValidationUtils.isNotBlank(result.result)
            && result.result.equals("success", true)) {
          fetchIfConnectedWithCode(false, 503)
        }
      }
    }
  }

  /**
   * Decodes MobileScreenData, stores it as the shared copy and renders it. Any exception,
   * including one from a null response, is only printed. If decoding fails, mobileScreenData keeps
   * its previous value.
   */
  @Override
  override fun showUpdateSuccess(response: ServerResponse?) {
    try {
      mobileScreenData = ValidationUtils.fromEncryptedJson(response!!.entity, MobileScreenData::class.java) as MobileScreenData
      onMobileScreenDataLoaded(mobileScreenData)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Builds and sends the request for each code this class passes to fetchIfConnectedWithCode. 503
   * loads screen data, 510 starts the enhancement process, and loanTermsRequestCode saves accepted
   * loan terms. Each branch shows progress before its request, and any other code does nothing.
   */
  @Override
  override fun onConnectionReadyWithCode(requestCode: Int) {
    if (requestCode == 503) {
      showProgress()
      val mobileWorkflowDTO = MobileWorkflowDTO()
      mobileWorkflowDTO.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())
      // The business loan and enhancement flows request screen data with different stage and
      // process codes. In both, subProcessCode repeats the stage code.
      if (forBusinessLoan) {
        mobileWorkflowDTO.stageCode = "STG047"
        mobileWorkflowDTO.processCode = "MOB008"
        mobileWorkflowDTO.subProcessCode = "STG047"
      } else {
        mobileWorkflowDTO.stageCode = "MOBS010"
        mobileWorkflowDTO.processCode = "MOB007"
        mobileWorkflowDTO.subProcessCode = "MOBS010"
      }
      mobileWorkflowDTO.shopkeeperMobileNumber = AppPreferences.getMobileNo()
      mobileWorkflowDTO.workflowType = workflowType
      // The ids stay 0 when no positive id came with the intent or the credit_limit_data JSON.
      mobileWorkflowDTO.workflowMasterId = workflowMasterId
      mobileWorkflowDTO.workflowReferenceId = workflowReferenceId

      val apiRequest = APIRequest()
      apiRequest.action = "/mobile/getMobileScreenData"
      apiRequest.entity = ValidationUtils.toEncryptedJson(mobileWorkflowDTO)

      presenter!!.updateCreditLimit(apiRequest)
    } else if (requestCode == 510) {
      showProgress()
      // A CreditLimitEnhancementDTO is typed as a plain RequestDTO here. It carries only the
      // mobile number fields and the device details.
      val requestDTO: RequestDTO = CreditLimitEnhancementDTO()
      requestDTO.loginUserMobileNumber = AppPreferences.getMobileNo()
      requestDTO.shopkeeperMobileNumber = AppPreferences.getMobileNo()
      requestDTO.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())

      val apiRequest = APIRequest()
      apiRequest.action = "/mobile/initiateCreditLimitEnhancementProcess"
      apiRequest.entity = ValidationUtils.toEncryptedJson(requestDTO)

      presenter!!.saveCreditLimit(apiRequest)
    } else if (requestCode == loanTermsRequestCode) {
      showProgress()
      // The save is built only while terms are still unaccepted and the business_loan_registration
      // item list exists.
      if (ValidationUtils.isNotNull(mobileScreenData) && ValidationUtils.isNotNull(mobileScreenData!!.loanDisbursement)
          && ValidationUtils.isNotNull(mobileScreenData!!.loanDisbursement.isTermsAccepted)
          && !mobileScreenData!!.loanDisbursement.isTermsAccepted) {
        if (ValidationUtils.isNotEmpty(mobileScreenData!!.itemsMap) && mobileScreenData!!.itemsMap.containsKey("business_loan_registration")) {
          // The first business_loan_registration item identifies the accepted terms. It is the
          // same item whose text showLoanTermsDialog displayed, and its itemId is stored as a
          // Long.
          mobileScreenData!!.loanDisbursement.termsAndConditionId = (mobileScreenData!!.itemsMap["business_loan_registration"] as List<ItemDTO>?)!![0].itemId.toLong()
          mobileScreenData!!.loanDisbursement.shopkeeperMobileNumber = AppPreferences.getMobileNo()
          mobileScreenData!!.loanDisbursement.loginUserMobileNumber = AppPreferences.getMobileNo()
          mobileScreenData!!.loanDisbursement.mobileDetails = buildMobileDetails(AppPreferences.getMobileNo())

          val request = APIRequest()
          request.action = "/mobile/saveBLTermsAndCondition"
          // The updated loanDisbursement itself becomes the encrypted request body.
          request.entity = ValidationUtils.toEncryptedJson(mobileScreenData!!.loanDisbursement)

          presenter!!.fetchCreditLimit(request)
        }
      }
    }
  }

  /**
   * Delegates to onBackPressed, which finishes the activity.
   */
  fun onBackTap(v: View) {
    onBackPressed()
  }

  @Override
  override fun onBackPressed() {
    finish()
  }

  /**
   * Only resultCode 1111 is handled, whatever the requestCode. It shows the returned
   * forCreditLimitEnhancement flag as text, which reads false when the key is absent.
   */
  @Override
  override fun onActivityResult(requestCode: Int, resultCode: Int, responseData: Intent?) {
    if (resultCode == 1111) {
      val bundle = responseData!!.extras
      Toast.makeText(this, "" + bundle?.getBoolean("forCreditLimitEnhancement"), Toast.LENGTH_LONG).show()
    }
  }

  /**
   * Shows the text of the first business_loan_registration item with accept and cancel labels.
   * Callback index 0 reopens the same dialog, so it keeps returning until index 1, which sends the
   * acceptance through loanTermsRequestCode.
   */
  private fun showLoanTermsDialog(response: MobileScreenData) {
    if (ValidationUtils.isNotEmpty(response.itemsMap) && response.itemsMap.containsKey("business_loan_registration")) {
      val itemsList = response.itemsMap["business_loan_registration"] as List<ItemDTO>?
      if (ValidationUtils.isNotEmpty(itemsList)) {
        val dto = itemsList!![0]
        AppUtils2.showPaymentAlert(
          this@CreditLimitEnhancementActivity, dto.itemValue, false,
          true, getString(R.string.accept),
          getString(R.string.cancel)
        ) { listener, index ->
          if (index == 0) {
            showLoanTermsDialog(response)
          } else if (index == 1) {
            fetchIfConnectedWithCode(false, loanTermsRequestCode)
          }
        }
      }
    }
  }

  /**
   * Checks the required steps in a fixed order: bank statement, GST, guarantor, then ITR or shop
   * establishment documents. The first outstanding step opens its screen and returns, so each
   * click advances only one step, and nothing happens when none is outstanding. Each launched
   * screen gets a SelectedProduct holding the rule set and the shopkeeper data.
   */
  @Suppress("UNCHECKED_CAST")
  private fun routeToNextStage(response: MobileScreenData) {
    try {
      // Errors in the last loaded data block routing, and each non-blank message gets its own
      // dialog.
      if (ValidationUtils.isNotEmpty(response.errors) && response.errors.size > 0) {
        for (dto in response.errors) {
          if (ValidationUtils.isNotBlank(dto.errorMessage)) {
            AppUtils2.showMessageDialog(this@CreditLimitEnhancementActivity, dto.errorMessage, false, null)
          }
        }
      } else if (ValidationUtils.isNotNull(response)) {
        try {
          //api required params
          val requiredParam = response.requiredParamaterRule
          // The bank statement is found by its document name in documentMap. Without that entry,
          // the bank statement step is skipped.
          val bankStatement = response.documentMap["Bank statement(Last 6 months)"]
          val pushProduct = SelectedProduct()
          pushProduct.requiredParamaterRule = requiredParam
          pushProduct.mobileShopkeeperData = response.mobileShopkeeperData
          //1)handle bank statement
          if (ValidationUtils.isNotNull(bankStatement) && !bankStatement?.isUploaded!!) {
            // The step also needs the rule to require it, so a missing upload alone does not stop
            // routing.
            if (requiredParam.isBankStatementRequired) {
              val bankStatementIntent = Intent(this, BankStatementActivity::class.java)
              bankStatementIntent.putExtra("mobileScreenData", Gson().toJson(response))
              bankStatementIntent.putExtra("selectedProduct", pushProduct)
              bankStatementIntent.putExtra("stageCode", "STG042")
              if (ValidationUtils.isNotEmpty(response.documentMap)) {
                bankStatementIntent.putExtra("documents", ArrayList(response.documentMap.values))
              }
              startActivity(bankStatementIntent)
              return
            }
          }
          // GST is skipped when a GST number exists and performance data is not required, or when
          // sales performance was already calculated. For example, a shop with a GST number under
          // a rule that does not need performance goes straight to the guarantor check.
          if (requiredParam.isGstRequired) {
            val mShopData: MobileShopkeeperDataDTO = response.mobileShopkeeperData
            if ((ValidationUtils.isNotBlank(mShopData.gstNumber) && !requiredParam.isGstPerformanceRequired)
                || mShopData.isSalesPerformanceCalculated) {
              // GST step is skipped here
            } else {
              val gstorderIntent = Intent(this, GSTOrderActivity::class.java)
              gstorderIntent.putExtra("selectedProduct", pushProduct)
              gstorderIntent.putExtra("gstUserName", mShopData.gstUserName)
              gstorderIntent.putExtra("isForCreditEnhancement", true)
              gstorderIntent.putExtra("isGuarantorExists", response.isGuarantorExists)
              if (ValidationUtils.isNotEmpty(response.itemsMap)) {
                gstorderIntent.putExtra("working_as", response.itemsMap["working_as"] as ArrayList<ItemDTO>)
                gstorderIntent.putExtra("association_as", response.itemsMap["association_as"] as ArrayList<ItemDTO>)
                gstorderIntent.putExtra("annual_turnover", response.itemsMap["annual_turnover"] as ArrayList<ItemDTO>)
                gstorderIntent.putExtra("relative_type", response.itemsMap["relative_type"] as ArrayList<ItemDTO>)
              }
              if (ValidationUtils.isNotEmpty(response.documentMap)) {
                gstorderIntent.putExtra("documents", ArrayList(response.documentMap.values))
              }
              startActivity(gstorderIntent)
              return
            }
          }
          // Guarantor details are asked for only when the rule requires a guarantor and none
          // exists yet.
          if (requiredParam.isGuarantorRequired && !response.isGuarantorExists) {
            val guarantorDetails = Intent(this, GuarantorDetailsActivity::class.java)
            guarantorDetails.putExtra("selectedProduct", pushProduct)
            if (response.isGuarantorExists) {
              guarantorDetails.putExtra("isGuarantorExists", response.isGuarantorExists)
              guarantorDetails.putExtra("guarantorName", response.guarantorMaster.guarantorName)
              guarantorDetails.putExtra("guarantorDetails", Gson().toJson(response.guarantorMaster, GuarantorMasterDTO::class.java))
            }
            if (ValidationUtils.isNotEmpty(response.itemsMap)) {
              guarantorDetails.putExtra("working_as", response.itemsMap["working_as"] as ArrayList<ItemDTO>)
              guarantorDetails.putExtra("association_as", response.itemsMap["association_as"] as ArrayList<ItemDTO>)
              guarantorDetails.putExtra("annual_turnover", response.itemsMap["annual_turnover"] as ArrayList<ItemDTO>)
              guarantorDetails.putExtra("relative_type", response.itemsMap["relative_type"] as ArrayList<ItemDTO>)
            }
            if (ValidationUtils.isNotEmpty(response.documentMap)) {
              guarantorDetails.putExtra("documents", ArrayList(response.documentMap.values))
            }
            startActivity(guarantorDetails)
            return
          }
          // Either document requirement opens the same documents screen under stage code STG042.
          if (requiredParam.isItrRequired || requiredParam.isShopEstablishmentRequired) {
            val documentsForProductIntent = Intent(this, DocumentsForProductActivity::class.java)
            documentsForProductIntent.putExtra("selectedProduct", pushProduct)
            documentsForProductIntent.putExtra("stageCode", "STG042")
            if (ValidationUtils.isNotEmpty(response.itemsMap)) {
              documentsForProductIntent.putExtra("working_as", response.itemsMap["working_as"] as ArrayList<ItemDTO>)
              documentsForProductIntent.putExtra("association_as", response.itemsMap["association_as"] as ArrayList<ItemDTO>)
              documentsForProductIntent.putExtra("annual_turnover", response.itemsMap["annual_turnover"] as ArrayList<ItemDTO>)
              documentsForProductIntent.putExtra("relative_type", response.itemsMap["relative_type"] as ArrayList<ItemDTO>)
            }
            if (ValidationUtils.isNotEmpty(response.documentMap)) {
              documentsForProductIntent.putExtra("documents", ArrayList(response.documentMap.values))
            }
            startActivity(documentsForProductIntent)
            return
          }
        } catch (e: Exception) {
          e.printStackTrace()
          AppUtils2.showMessageDialog(this@CreditLimitEnhancementActivity, getString(R.string.some_internal_error_contact_admin), true, null)
        }
      }
    } catch (e2: Exception) {
      e2.printStackTrace()
    }
  }

  /**
   * Switches from the initiate layout to the timeline, selects the active stage and binds the
   * whole stage list to a new TimelineAdapter.
   */
  private fun showTimeline(workflowStages: List<WorkflowStageDTO>) {
    findViewById<LinearLayout>(ViewIds.creditInitiateLayout).visibility = View.GONE
    findViewById<RelativeLayout>(ViewIds.timeLineLayout).visibility = View.VISIBLE
    // Walks the stages in order, skipping null entries, and stops at the first one that needs user input, has
    // been created, is not bypassed and is not completed; that stage becomes currentStage and
    // drives the proceed button.
    for (stageDTO in workflowStages.filterNotNull()) {
      if (stageDTO.userInputRequired && stageDTO.stageCreated && !stageDTO.stageBypassed && !stageDTO.completed) {
        // currentStage and currentStageIndex are assigned only on a match. When no stage matches,
        // they keep the values from an earlier call.
        currentStage = stageDTO
        findViewById<Button>(ViewIds.proceedBtn).visibility = View.VISIBLE
        // indexOf searches the unfiltered list, so the index counts any null entries. For stages
        // [done, done, waiting for input], it is 2.
        currentStageIndex = workflowStages.indexOf(stageDTO)
        (findViewById(ViewIds.initiatedDate) as TextView).text = getString(R.string.created_on) + " " + workflowStages[currentStageIndex].stageCreationDate
        break
      }
      // Runs for each stage passed over before a match, so the button ends hidden when nothing
      // matches. With an empty list, its visibility is left as it was.
      findViewById<Button>(ViewIds.proceedBtn).visibility = View.GONE
    }

    // The adapter calls this listener while binding rows, not on taps, and here it does nothing.
    val clickListener: TimelineAdapter.StageClickListener = object : TimelineAdapter.StageClickListener {
      @Override
      override fun onStageClick(item: WorkflowStageDTO) {
        // No action on stage click
      }
    }

    val adapter = TimelineAdapter(
      this@CreditLimitEnhancementActivity,
        workflowStages, clickListener
    )
    val layoutManager = LinearLayoutManager(this@CreditLimitEnhancementActivity, RecyclerView.VERTICAL, false)
    findViewById<RecyclerView>(ViewIds.timeLineRecycler).layoutManager = layoutManager
    findViewById<RecyclerView>(ViewIds.timeLineRecycler).adapter = adapter
    // Scrolls only for index 3 or more, so earlier stages leave the list at the top.
    if (currentStageIndex > 2) {
      findViewById<RecyclerView>(ViewIds.timeLineRecycler).smoothScrollToPosition(currentStageIndex)
    }
  }

  /**
   * Binds workflow stages to timeline rows of a single view type. Each row draws its connector
   * icons, a date line and up to two levels of sub-stages from its stage. Being a nested class, it
   * receives the context and listener explicitly.
   */
  class TimelineAdapter(private val context: Context, private val items: List<WorkflowStageDTO>, var clickListener: StageClickListener) : RecyclerView.Adapter<TimelineAdapter.BaseTimelineViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): BaseTimelineViewHolder {
      return TimelineViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.timeline_view, viewGroup, false))
    }

    override fun onBindViewHolder(myViewHolder: BaseTimelineViewHolder, i: Int) {
      // The holder reads items[i] itself, so the index is all it needs.
      myViewHolder.bind(i)
    }

    override fun getItemCount(): Int {
      return items.size
    }

    interface StageClickListener {
      fun onStageClick(item: WorkflowStageDTO)
    }

    /**
     * Inner, so holders can read the adapter's items, context and listener. The base bind does
     * nothing.
     */
    abstract inner class BaseTimelineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
      open fun bind(i: Int) {}
    }

    inner class TimelineViewHolder(itemView: View) : BaseTimelineViewHolder(itemView) {
      private val leftIcon: ImageView
      private val centerIcon: AppCompatImageView
      private val rightIcon: ImageView
      private val titleView: TextView
      private val stageInfoView: TextView
      private val completedOnView: TextView
      private val createdOnView: TextView
      private val stageContainer: LinearLayout
      private val subStagesContainer: LinearLayout
      private val subStagesLayout: LinearLayout
      private val goToNextIcon: ImageView
      private val parentLayout: LinearLayout

      /**
       * Colours the connectors and centre icon gray for a pending stage, and green for a completed
       * or bypassed one.
       */
      @SuppressLint("RestrictedApi")
      public override fun bind(i: Int) {
        super.bind(i)
        val item = items[i]
        if (!item.completed && !item.stageBypassed) {
          leftIcon.setBackgroundColor(ContextCompat.getColor(context, R.color.colorLightGray))
          centerIcon.setSupportBackgroundTintList(ContextCompat.getColorStateList(context, R.color.colorLightGray))
          rightIcon.setBackgroundColor(ContextCompat.getColor(context, R.color.colorLightGray))
        } else if (item.stageBypassed) {
          leftIcon.setBackgroundColor(ContextCompat.getColor(context, R.color.green))
          centerIcon.setSupportBackgroundTintList(ContextCompat.getColorStateList(context, R.color.green))
          rightIcon.setBackgroundColor(ContextCompat.getColor(context, R.color.green))
        } else {
          leftIcon.setBackgroundColor(ContextCompat.getColor(context, R.color.green))
          centerIcon.setSupportBackgroundTintList(ContextCompat.getColorStateList(context, R.color.green))
          rightIcon.setBackgroundColor(ContextCompat.getColor(context, R.color.green))
        }
        // The date line shows the completion date for completed stages and the creation date for
        // created pending ones, and is hidden otherwise. A completed stage with a blank completion
        // date fails both tests and hides the line.
        if (ValidationUtils.isNotBlank(item.stageCompletionDate) && item.completed) {
          completedOnView.visibility = View.VISIBLE
          completedOnView.text = context.getString(R.string.completed_on) + item.stageCompletionDate
        } else if (ValidationUtils.isNotBlank(item.stageCreationDate) && !item.completed) {
          if (item.stageCreated) {
            completedOnView.visibility = View.VISIBLE
            completedOnView.text = context.getString(R.string.created_on) + item.stageCreationDate
          } else {
            completedOnView.visibility = View.GONE
          }
        } else {
          completedOnView.visibility = View.GONE
        }
        // The first row hides its left connector and the last row its right one, so a one-stage
        // list hides both.
        if (i == items.size - 1) {
          rightIcon.visibility = View.INVISIBLE
        } else {
          rightIcon.visibility = View.VISIBLE
        }
        if (i == 0) {
          leftIcon.visibility = View.INVISIBLE
        } else {
          leftIcon.visibility = View.VISIBLE
        }
        // Sub-stage views are rebuilt on every bind after clearing subStagesLayout, so a
        // recycled row shows only the current stage's sub-stages.
        subStagesLayout.removeAllViews()
        if (ValidationUtils.isNotEmpty(item.getSubStages()) && item.getSubStages().size > 0) {
          subStagesLayout.visibility = View.VISIBLE
          subStagesContainer.visibility = View.VISIBLE
          for (stage in item.getSubStages()) {
            val currentStage = LinearLayout(context)
            val stageParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // LinearLayout margins are raw pixels, so these gaps change size with screen density.
            stageParams.setMargins(0, 10, 0, 0)
            currentStage.setLayoutParams(stageParams)
            currentStage.setOrientation(LinearLayout.VERTICAL)
            //Sub Stage
            val subStageTxt = TextView(context)
            subStageTxt.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            subStageTxt.setText(stage.getStageName())
            subStageTxt.setTextSize(15f)
            if (stage.completed) {
              subStageTxt.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_checked, 0, 0, 0)
            } else {
              subStageTxt.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_minus, 0, 0, 0)
            }
            subStageTxt.setCompoundDrawablePadding(10)
            currentStage.addView(subStageTxt)
            //Sub stage message
            val backgroundNoteParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // The 75 pixel left margin indents the message under the sub-stage name, and the
            // negative top margin pulls it up against the name.
            backgroundNoteParams.setMargins(75, -10, 0, 0)
            val backgroundNote = TextView(context)
            backgroundNote.setLayoutParams(backgroundNoteParams)
            backgroundNote.setText(stage.getStageMessage())
            backgroundNote.setTextSize(12f)
            currentStage.addView(backgroundNote)
            // A third level, the sub-stage's own sub-stages, is listed in an indented column with
            // one dot per entry, green when completed.
            if (ValidationUtils.isNotEmpty(stage.getSubStages()) && stage.getSubStages().size > 0) {
              val documentList = LinearLayout(context)
              val documentListParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
              documentListParams.setMargins(75, 0, 0, 0)
              documentList.setLayoutParams(documentListParams)
              documentList.setOrientation(LinearLayout.VERTICAL)
              for (document in stage.getSubStages()) {
                //Nested sub stage
                val docTxt = TextView(context)
                val docParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                docParams.setMargins(0, 5, 0, 0)
                docTxt.setLayoutParams(docParams)
                docTxt.setText(document.getStageName())
                docTxt.setTextSize(13f)
                if (document.completed) {
                  docTxt.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_dot_greeen, 0, 0, 0)
                } else {
                  docTxt.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_dot, 0, 0, 0)
                }
                docTxt.setCompoundDrawablePadding(5)
                documentList.addView(docTxt)
              }
              currentStage.addView(documentList)
            }
            subStagesLayout.addView(currentStage)
          }
        } else {
          subStagesLayout.visibility = View.GONE
          subStagesContainer.visibility = View.GONE
        }
        titleView.text = item.getStageName()
        // The listener runs on every bind of a pending stage that needs input, including rebinds
        // while scrolling.
        if (item.userInputRequired && item.stageCreated && !item.completed
            && ValidationUtils.isNotNull(clickListener)) {
          clickListener.onStageClick(item)
        }
      }

      /**
       * Looks up each child view once per holder so bind does no searching. The casts require
       * timeline_view to contain these ids with matching view types.
       */
      init {
        leftIcon = itemView.findViewById<View>(R.id.left_ic) as ImageView
        centerIcon = itemView.findViewById<View>(R.id.center_ic) as AppCompatImageView
        rightIcon = itemView.findViewById<View>(R.id.right_ic) as ImageView
        titleView = itemView.findViewById<View>(R.id.titleName) as TextView
        stageInfoView = itemView.findViewById<View>(R.id.stageInfo) as TextView
        createdOnView = itemView.findViewById<View>(R.id.createdOn) as TextView
        completedOnView = itemView.findViewById<View>(R.id.completedOn) as TextView
        stageContainer = itemView.findViewById<View>(R.id.stageContainer) as LinearLayout
        subStagesLayout = itemView.findViewById<View>(R.id.subStagesLayout) as LinearLayout
        parentLayout = itemView.findViewById<View>(R.id.parentLayout) as LinearLayout
        goToNextIcon = itemView.findViewById<View>(R.id.goToNextIcon) as ImageView
        subStagesContainer = itemView.findViewById<View>(R.id.subStagesContainer) as LinearLayout
      }
    }
  }
  /**
   * Counts the text from startValue to endValue over 1000 ms, writing the rupee symbol and the
   * current integer on each frame. With the default interpolator, 25000 to 50000 shows 37500 at
   * 500 ms.
   */
  fun animateAmount(startValue: Int, endValue: Int, textView: TextView) {
    val valueAnimator: ValueAnimator = ValueAnimator.ofInt(startValue, endValue)
    valueAnimator.setDuration(1000)
    valueAnimator.addUpdateListener(ValueAnimator.AnimatorUpdateListener {
      textView.setText(getString(R.string.rupee_symbol) + " " + valueAnimator.animatedValue.toString())
    })
    valueAnimator.start()
  }
}

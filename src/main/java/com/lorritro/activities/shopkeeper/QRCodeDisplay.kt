/*
 * Shows one of three screens picked from intent extras: repayment bank details with
 * copy-to-clipboard actions, a payment result, or a UPI QR code drawn with ZXing with the launcher
 * icon at its centre. In QR mode, onCreate parses the "mobileScreenData" JSON into screenData and
 * takes the first repayment bank detail. It passes that detail's upiLinkQR to loadQrCodeImage,
 * which encodes a BitMatrix, paints it into a bitmap, overlays the logo through drawableToBitmap
 * and overlayBitmap, and shows the result in barCodeView. payByLink opens the UPI link with
 * request code 401. onActivityResult reads that result, swaps mainContent for paymentStatusLayout
 * and records paymentSuccessful, which onPaymentStatusDone later uses to close the screen or go
 * back to the QR.
 */
package com.lorritro.activities.shopkeeper

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.core.ViewIds
import app.prefs.AppPreferences.INSTANCE as AppPreferences
import com.lorritro.R
import com.lorritro.Utils.AnalyticsLogger.logEventWithDetails
import com.lorritro.Utils.AppUtils2.saveQrImage
import com.lorritro.Utils.AppUtils2.shareTextToApps
import com.lorritro.Utils.AppUtils2.showMessageDialog
import com.lorritro.Utils.ValidationUtils.isNotBlank
import com.lorritro.Utils.ValidationUtils.isNotEmpty
import com.lorritro.Utils.ValidationUtils.isNotNull
import com.lorritro.activities.BaseActivity
import com.lorritro.models.AnalyticsModel
import com.lorritro.models.ItemDTO
import com.lorritro.models.MobileScreenData
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date

class QRCodeDisplay : BaseActivity() {
    /**
     * Set only in onCreate, from the "mobileScreenData" extra, in bank-details and QR modes; in
     * payment-status mode it stays null. The share handler and payByLink dereference it with !!.
     */
    var screenData: MobileScreenData? = null
        private set
    /**
     * Requested pixel size, passed as both width and height when a QR is encoded.
     */
    val qrSize = 800 // Size of the QR code
    lateinit var amountText: TextView
    lateinit var amountLayout: LinearLayout
    lateinit var headerText: TextView
    /**
     * Written by onActivityResult and by the payment-status branch of onCreate; read by
     * onPaymentStatusDone to choose between finishing and returning to the QR view.
     */
    private var paymentSuccessful = false
    private var logoView: ImageView? = null
    lateinit var shareUpiView: ImageView

    /**
     * Replaces the system primary clip with a plain-text clip; earlier clipboard content is lost.
     */
    private fun copyToClipboard(text: String) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Copied Text", text)
        clipboard.setPrimaryClip(clip)
    }

    /**
     * Anchors the snackbar on main_Layout, so that id must resolve to a ConstraintLayout in
     * bar_code_view for the typed lookup to succeed.
     */
    private fun showSnackbar(message: String) {
        val snackbar = Snackbar.make(
            findViewById<ConstraintLayout>(ViewIds.main_Layout),
            message,
            Snackbar.LENGTH_SHORT
        )
        snackbar.setTextColor(ContextCompat.getColor(this, R.color.white))
        snackbar.show()
    }

    /**
     * Same encode-paint-overlay pipeline as loadQrCodeImage, but returns the bitmap instead of
     * showing it; any exception is logged and control falls through to the last line.
     */
    fun encodeQrBitmap(
        qrCodeData: String,
        charset: String,
        hintMap: Map<EncodeHintType, ErrorCorrectionLevel>,
        qrHeight: Int,
        qrWidth: Int,
    ): Bitmap {
        try {
            val dateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
            val currentTimestamp1: String = dateFormat.format(Date())
            // The data is encoded to bytes in the given charset and decoded back, so characters
            // that charset cannot represent are replaced before encoding; with "UTF-8" the text is
            // unchanged. The hint map carries the error-correction level: level H lets a QR
            // survive about 30% damaged modules, which is what lets a centred logo cover part of
            // the code.
            val qrCodeByteMatrix: BitMatrix = MultiFormatWriter().encode(
                String(qrCodeData.toByteArray(Charset.forName(charset)), Charset.forName(charset)),
                BarcodeFormat.QR_CODE,
                qrWidth,
                qrHeight,
                hintMap,
            )
            val currentTimestamp2: String = dateFormat.format(Date())
            val width = qrCodeByteMatrix.width
            val height = qrCodeByteMatrix.height
            val pixels = IntArray(width * height)
            val black: Int = ResourcesCompat.getColor(resources, R.color.black, null)
            val white: Int = ResourcesCompat.getColor(resources, R.color.white, null)
            // Fills pixels row by row, while BitMatrix get takes (x, y), so column comes first;
            // e.g. with width 800, row 2 and column 5 land at index 2 * 800 + 5 = 1605. Set
            // modules become black and the rest white.
            for (row in 0 until height) {
                val offset = row * width
                for (column in 0 until width) {
                    pixels[offset + column] = if (qrCodeByteMatrix[column, row]) black else white
                }
            }
            val currentTimestamp3: String = dateFormat.format(Date())
            val createBitmap =
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // A stride equal to width means the rows in pixels are packed back to back with no
            // padding.
            createBitmap.setPixels(pixels, 0, width, 0, 0, width, height)

            // Get the logo drawable and convert it to a bitmap
            val logoDrawable: Drawable? = ContextCompat.getDrawable(this, R.mipmap.ic_launcher)
            // getDrawable may return null; the !! then throws inside the try, so the error is only
            // logged.
            val logoBitmap = drawableToBitmap(logoDrawable!!)

            // Overlay the logo on top of the QR code bitmap
            return overlayBitmap(logoBitmap, createBitmap)
        } catch (e: Exception) {
            Log.e("QrGenerate", e.message)
        }
        return Bitmap.createBitmap(0, 0, Bitmap.Config.ARGB_8888)
    }

    /**
     * A BitmapDrawable gives back its own bitmap at its native size. Any other drawable, such as
     * an adaptive launcher icon, is drawn into a new 80x80 bitmap. So the logo size on the QR
     * depends on the drawable type.
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }
        val size = 80
        val bitmap: Bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Builds a fresh bitmap with the base bitmap's size and config, so neither input is changed.
     * The base is drawn at the origin through an identity Matrix, then the overlay is drawn
     * centred on top.
     */
    fun overlayBitmap(overlay: Bitmap, bitmap: Bitmap): Bitmap {
        val resultBitmap: Bitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config)
        val canvas = Canvas(resultBitmap)

        // Draw the QR code on the canvas first
        val canvasWidth = canvas.width
        val canvasHeight = canvas.height
        canvas.drawBitmap(bitmap, Matrix(), null)

        // Calculate the center position for the logo
        val logoLeft = (canvasWidth - overlay.width) / 2
        val logoTop = (canvasHeight - overlay.height) / 2

        // Draw the logo on top of the QR code
        canvas.drawBitmap(overlay, logoLeft.toFloat(), logoTop.toFloat(), null)
        return resultBitmap
    }

    /**
     * Handles only request code 401, the one payByLink uses. The "Status" extra is matched to
     * SUCCESS ignoring case. Any other value, including a missing one (a null receiver of Kotlin's
     * equals with ignoreCase gives false), takes the failure branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 401 && isNotNull(intent)) {
            if (intent!!.getStringExtra("Status").equals("SUCCESS", ignoreCase = true)) {
                findViewById<View>(ViewIds.mainContent).visibility = View.GONE
                findViewById<View>(ViewIds.paymentStatusLayout).visibility = View.VISIBLE
                val imageView = findViewById<ImageView>(ViewIds.successImageView)
                imageView.setImageResource(R.drawable.ic_paid)
                val currentTimestamp: TextView = findViewById(ViewIds.paymentStatus)
                currentTimestamp.text = intent.getStringExtra("Status")
                val textView = findViewById<TextView>(ViewIds.transRef)
                textView.text = "Transaction Reference: " + intent.getStringExtra("txnRef")
                // a failed try before this one hid the row
                textView.visibility = View.VISIBLE
                // A true flag makes onPaymentStatusDone close the activity instead of going back
                // to the QR.
                paymentSuccessful = true
                logEventWithDetails(
                    this@QRCodeDisplay,
                    AnalyticsModel(AppPreferences.mobileNo, "B2P_UPI_PAYMENT_SUCCESS", "B2P_UPI_PAYMENT_SUCCESS")
                )
            } else {
                // On failure the reference row is hidden and the flag is cleared, so Done brings
                // the QR back for another try.
                findViewById<View>(ViewIds.mainContent).visibility = View.GONE
                val imageView2 = findViewById<ImageView>(ViewIds.successImageView)
                imageView2.setImageResource(R.drawable.pay_failed)
                findViewById<View>(ViewIds.paymentStatusLayout).visibility = View.VISIBLE
                val currentTimestamp2: TextView = findViewById(ViewIds.paymentStatus)
                currentTimestamp2.text = intent.getStringExtra("Status")
                val textView2 = findViewById<TextView>(ViewIds.transRef)
                textView2.visibility = View.GONE
                paymentSuccessful = false
                logEventWithDetails(
                    this@QRCodeDisplay,
                    AnalyticsModel(AppPreferences.mobileNo, "B2P_UPI_PAYMENT_FAIL", "B2P_UPI_PAYMENT_FAIL")
                )
            }
        }
    }

    fun onBackButtonPressed(view: View) {
        finish()
    }

    /**
     * The mode is chosen in a fixed order: IsBankDetails first, then isPaymentStatus, otherwise
     * QR. The isNotNull checks only guard against a null extras bundle, because getBoolean returns
     * false for a missing key.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bar_code_view)
        amountText = findViewById(R.id.amountToPay)
        amountLayout = findViewById(R.id.amountLayout)
        headerText = findViewById(R.id.header_text)
        logoView = findViewById(R.id.bridge2payIcon)
        shareUpiView = findViewById(R.id.onShareUPI)
        if (isNotNull(intent.extras?.getBoolean("IsBankDetails")) && intent.extras!!.getBoolean("IsBankDetails")) {
            headerText.setText(R.string.repayment_a_c_details)
            findViewById<View>(ViewIds.mainContent).visibility = View.GONE
            findViewById<View>(ViewIds.bankDetails).visibility = View.VISIBLE
            val gson = Gson()
            screenData = gson.fromJson(
                intent?.extras?.getString("mobileScreenData"),
                MobileScreenData::class.java
            )
            // Gson returns null for a null JSON string, so this branch needs the
            // "mobileScreenData" extra; without it the !! throws.
            val mobileShopkeeperDTO = screenData!!.mobileShopkeeperData
            if (isNotNull(mobileShopkeeperDTO) && isNotEmpty(mobileShopkeeperDTO.repaymentBankDetails)) {
                // Only the first repayment bank detail is shown; any further entries are ignored.
                val bankDetailDTO = mobileShopkeeperDTO.repaymentBankDetails[0]
                if (isNotBlank(bankDetailDTO.bankName)) {
                    val currentTimestamp2: TextView = findViewById(ViewIds.bankText)
                    currentTimestamp2.text = bankDetailDTO.bankName
                    // YES BANK, matched ignoring case, gets its own logo at the layout's size. Any
                    // other bank gets the generic icon, resized to 80 by 80; layout params are in
                    // pixels, not dp.
                    if (bankDetailDTO.bankName.equals("YES BANK", ignoreCase = true)) {
                        val imageView = findViewById<ImageView>(ViewIds.bankImage)
                        imageView.setImageResource(R.drawable.yesbank_logo)
                    } else {
                        val params = findViewById<ImageView>(ViewIds.bankImage).layoutParams
                        params.width = 80
                        params.height = 80
                        findViewById<ImageView>(ViewIds.bankImage).layoutParams = params
                        val imageView2 = findViewById<ImageView>(ViewIds.bankImage)
                        imageView2.setImageResource(R.drawable.bank)
                    }
                } else {
                    findViewById<View>(ViewIds.bankLayout).visibility = View.GONE
                }
                if (isNotBlank(bankDetailDTO.ifscCode)) {
                    val currentTimestamp3: TextView = findViewById(ViewIds.ifscText)
                    currentTimestamp3.text = bankDetailDTO.ifscCode
                } else {
                    findViewById<View>(ViewIds.ifscLayout).visibility = View.GONE
                }
                // The account number goes into the view with id vpaText, which the copyACNo button
                // and its long-press handler read.
                if (isNotBlank(bankDetailDTO.accountNumber)) {
                    val currentTimestamp4: TextView = findViewById(ViewIds.vpaText)
                    currentTimestamp4.text = bankDetailDTO.accountNumber
                } else {
                    findViewById<View>(ViewIds.accountLayout).visibility = View.GONE
                }
                if (isNotBlank(bankDetailDTO.accountHolderName)) {
                    val currentTimestamp5: TextView = findViewById(ViewIds.acHolderText)
                    currentTimestamp5.text = bankDetailDTO.accountHolderName
                } else {
                    findViewById<View>(ViewIds.acHolderText).visibility = View.GONE
                    findViewById<View>(ViewIds.acHolderLayout).visibility = View.GONE
                }
            }
            // The copy actions read the text currently in the TextViews rather than the DTO, so
            // they copy exactly what is on screen.
            findViewById<View>(ViewIds.copyName)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val copyText = findViewById<TextView>(ViewIds.bankText)
                        copyToClipboard(copyText.text.toString())
                        showSnackbar(getString(R.string.bank_name_copied))
                    }
                })
            findViewById<View>(ViewIds.copyACNo)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val copyText = findViewById<TextView>(ViewIds.vpaText)
                        copyToClipboard(copyText.text.toString())
                        showSnackbar(getString(R.string.account_copied))
                    }
                })
            findViewById<View>(ViewIds.copyIfSC)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val copyText = findViewById<TextView>(ViewIds.ifscText)
                        copyToClipboard(copyText.text.toString())
                        showSnackbar(getString(R.string.ifsc_copied))
                    }
                })
            // Long-pressing a value repeats its copy button's action; returning true consumes the
            // event so no further long-click handling runs.
            findViewById<TextView>(ViewIds.bankText)
                .setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(view: View): Boolean {
                        val copyText = findViewById<TextView>(ViewIds.bankText)
                        copyToClipboard(copyText.text.toString())
                        showSnackbar(getString(R.string.bank_name_copied))
                        return true
                    }
                })
            findViewById<TextView>(ViewIds.vpaText)
                .setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(view: View): Boolean {
                        val copyText = findViewById<TextView>(ViewIds.vpaText)
                        copyToClipboard(copyText.text.toString())
                        showSnackbar(getString(R.string.account_copied))
                        return true
                    }
                })
            findViewById<TextView>(ViewIds.ifscText)
                .setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(view: View): Boolean {
                        val copyText = findViewById<TextView>(ViewIds.ifscText)
                        copyToClipboard(copyText.text.toString())
                        showSnackbar(getString(R.string.ifsc_copied))
                        return true
                    }
                })
        } else if (isNotNull(intent.extras?.getBoolean("isPaymentStatus")) && intent?.extras?.getBoolean(
                "isPaymentStatus"
            )!!
        ) {
            // Payment-status mode shows a result handed in through the "StatusPayemnt" and
            // "txnRef" extras instead of an activity result; screenData is not parsed here.
            findViewById<View>(ViewIds.bankDetails).visibility = View.GONE
            findViewById<View>(ViewIds.mainContent).visibility = View.GONE
            // The key string must match exactly what the starting caller puts in the extras; a
            // missing value leads to the failure branch.
            if (intent.extras!!.getString("StatusPayemnt")
                .equals("SUCCESS", ignoreCase = true)
            ) {
                findViewById<View>(ViewIds.mainContent).visibility = View.GONE
                findViewById<View>(ViewIds.paymentStatusLayout).visibility = View.VISIBLE
                findViewById<ImageView>(ViewIds.successImageView)
                    .setImageResource(R.drawable.ic_paid)
                findViewById<TextView>(ViewIds.paymentStatus).text =
                    intent?.extras?.getString("StatusPayemnt")
                val currentTimestamp6: TextView = findViewById(ViewIds.transRef)
                currentTimestamp6.text =
                    "Transaction Reference: " + intent?.extras?.getString("txnRef")
                // In this mode onPaymentStatusDone finishes whatever the flag says, because its
                // isPaymentStatus check also closes the screen.
                paymentSuccessful = true
            } else {
                findViewById<View>(ViewIds.mainContent).visibility = View.GONE
                findViewById<ImageView>(ViewIds.successImageView)
                    .setImageResource(R.drawable.pay_failed)
                findViewById<View>(ViewIds.paymentStatusLayout).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.paymentStatus).text =
                    intent?.extras?.getString("StatusPayemnt")
                val currentTimestamp7: TextView = findViewById(ViewIds.transRef)
                currentTimestamp7.visibility = View.GONE
                paymentSuccessful = false
            }
        } else {
            // QR mode. The share icon is first made visible here, then may be hidden again below,
            // depending on the share message.
            headerText.setText(R.string.pay_header)
            findViewById<View>(ViewIds.bankDetails).visibility = View.GONE
            findViewById<View>(ViewIds.mainContent).visibility = View.VISIBLE
            shareUpiView.visibility = View.VISIBLE
            val gson = Gson()
            screenData = gson.fromJson(
                intent.extras?.getString("mobileScreenData"),
                MobileScreenData::class.java
            )
            val hintMap: MutableMap<EncodeHintType, ErrorCorrectionLevel> = HashMap()
            // Highest error-correction level, so the centred logo does not make the code
            // unreadable.
            hintMap[EncodeHintType.ERROR_CORRECTION] =
                ErrorCorrectionLevel.H
            if (isNotNull(screenData!!.shopCollection)) {
                val shopCollectionBean = screenData!!.shopCollection
                // The amount row is shown only when receivableAmount is not blank and
                // receivableType is OVERDUE or REPAYMENT DUE, ignoring case; otherwise
                // amountLayout keeps the visibility set in the layout.
                if (isNotBlank(shopCollectionBean.receivableAmount) && (shopCollectionBean.receivableType.equals(
                        "OVERDUE",
                        ignoreCase = true
                    ) || shopCollectionBean.receivableType.equals(
                        "REPAYMENT DUE",
                        ignoreCase = true
                    ))
                ) {
                    amountLayout.visibility = View.VISIBLE
                    amountText.text = shopCollectionBean.receivableAmount
                }
            }
            if (isNotNull(screenData!!.mobileShopkeeperData)) {
                val mobileShopkeeperDTO = screenData!!.mobileShopkeeperData
                if (isNotEmpty(mobileShopkeeperDTO.repaymentBankDetails)) {
                    val bankDetailDTO = mobileShopkeeperDTO.repaymentBankDetails[0]
                    // Overrides the visibility set above: the share icon stays only when a share
                    // message exists.
                    if (isNotBlank(bankDetailDTO.bridge2payShareMessage)) {
                        shareUpiView.visibility = View.VISIBLE
                    } else {
                        shareUpiView.visibility = View.GONE
                    }
                    // The QR encodes upiLinkQR, while payByLink opens upiLink. With no repayment
                    // bank details, no QR is generated.
                    loadQrCodeImage(bankDetailDTO.upiLinkQR, "UTF-8", hintMap, qrSize, qrSize)
                }
            }
        }
        logoView!!.setOnClickListener { view ->
            val hintMap: MutableMap<EncodeHintType, ErrorCorrectionLevel> = HashMap()
            hintMap[EncodeHintType.ERROR_CORRECTION] =
                ErrorCorrectionLevel.H
            val list: MutableList<ItemDTO> = ArrayList()
            for (item in list) {
                val imageName = item.itemName
                val qrBitmap = encodeQrBitmap(item.itemValue, "UTF-8", hintMap, qrSize, qrSize)
                saveQrImage(imageName, qrBitmap, this@QRCodeDisplay)
                Log.d("My_TAG", item.itemName + " Done")
            }
        }
        // Re-reads the first bank detail from screenData on each tap and shares its message only
        // when it is not blank.
        shareUpiView.setOnClickListener { view ->
            val mobileShopkeeperDTO = screenData!!.mobileShopkeeperData
            if (isNotNull(mobileShopkeeperDTO) && isNotEmpty(mobileShopkeeperDTO.repaymentBankDetails)) {
                val bankDetailDTO = mobileShopkeeperDTO.repaymentBankDetails[0]

                if (isNotBlank(bankDetailDTO.bridge2payShareMessage)) {
                    shareTextToApps(bankDetailDTO.bridge2payShareMessage, this@QRCodeDisplay)
                }
            }
        }
    }

    /**
     * Closes the screen after a successful payment or in payment-status mode. Otherwise it hides
     * the status panel and shows the QR content again so the user can retry.
     */
    fun onPaymentStatusDone(view: View) {
        if (paymentSuccessful) {
            finish()
        } else if (isNotNull(intent.extras?.getBoolean("isPaymentStatus")) && intent.extras!!.getBoolean(
                "isPaymentStatus"
            )
        ) {
            finish()
        } else {
            findViewById<View>(ViewIds.paymentStatusLayout).visibility = View.GONE
            findViewById<View>(ViewIds.mainContent).visibility = View.VISIBLE
        }
    }

    /**
     * Opens upiLink with ACTION_VIEW and request code 401, so the result arrives in
     * onActivityResult. Any exception, such as no app that can handle the link, shows the
     * no_such_app dialog. With no bank details, nothing is launched.
     */
    fun payByLink(view: View) {
        try {
            val mobileShopkeeperDTO = screenData!!.mobileShopkeeperData
            if (isNotEmpty(mobileShopkeeperDTO.repaymentBankDetails)) {
                val bankDetailDTO = mobileShopkeeperDTO.repaymentBankDetails[0]
                val uri = Uri.parse(bankDetailDTO.upiLink)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivityIfNeeded(intent, 401)
            }
        } catch (e: Exception) {
            showMessageDialog(this@QRCodeDisplay, getString(R.string.no_such_app), false, null)
        }
    }

    /**
     * Same encoding as encodeQrBitmap, but the result is put into barCodeView. It is called from
     * onCreate in QR mode with qrSize for both sides.
     */
    fun loadQrCodeImage(
        qrCodeData: String,
        charset: String,
        hintMap: Map<EncodeHintType, ErrorCorrectionLevel>,
        qrHeight: Int,
        qrWidth: Int,
    ) {
        try {
            val dateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
            val currentTimestamp1: String = dateFormat.format(Date())
            // As in encodeQrBitmap, the text is round-tripped through the charset before encoding,
            // and the hint map sets the error-correction level.
            val qrCodeByteMatrix: BitMatrix = MultiFormatWriter().encode(
                String(qrCodeData.toByteArray(Charset.forName(charset)), Charset.forName(charset)),
                BarcodeFormat.QR_CODE,
                qrWidth,
                qrHeight,
                hintMap,
            )
            val currentTimestamp2: String = dateFormat.format(Date())
            val width = qrCodeByteMatrix.width
            val height = qrCodeByteMatrix.height
            val pixels = IntArray(width * height)
            val black: Int = ResourcesCompat.getColor(resources, R.color.black, null)
            val white: Int = ResourcesCompat.getColor(resources, R.color.white, null)
            // Here x walks rows and y walks columns, and BitMatrix get takes (column, row), so
            // pixels is filled in row-major order like in encodeQrBitmap.
            for (x in 0 until height) {
                val index = x * width
                for (y in 0 until width) {
                    pixels[index + y] = if (qrCodeByteMatrix[y, x]) black else white
                }
            }
            val currentTimestamp3: String = dateFormat.format(Date())
            val bitmap =
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)

            // Get the logo drawable and convert it to a bitmap
            val logoDrawable: Drawable? = ContextCompat.getDrawable(this, R.mipmap.ic_launcher)
            val logoBitmap = drawableToBitmap(logoDrawable!!)
            // Overlay the logo on top of the QR code bitmap
            val finalBitmap = overlayBitmap(logoBitmap, bitmap)
            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise; in both cases the ImageView is updated on the UI thread.
            runOnUiThread {
                val imageView = findViewById<ImageView>(ViewIds.barCodeView)
                imageView.setImageBitmap(finalBitmap)
            }
            // primaryProgressDialog is dismissed only after the bitmap is built; if an exception
            // is thrown first, it is left as it is.
            primaryProgressDialog.dismiss()
        } catch (e: Exception) {
            Log.e("QrGenerate", e.message)
        }
    }
}

package app.payment

/**
 * Package name for various payment app available for UPI payment.
 */
enum class PaymentApp(val packageName: String) {
    BHIM_UPI("in.org.npci.upiapp"),
    GOOGLE_PAY("com.google.android.apps.nbu.paisa.user"),
    PAYTM("net.one97.paytm"),
    PHONE_PE("com.phonepe.app"),
    /**
     * Not a real package name; marks the option to let the user pick any other UPI app.
     */
    MORE_APP("more")
}

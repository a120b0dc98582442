/*
 * Shows a repayment history as a scrolling list and wires the screen to PaymentHistoryPresenter.
 * onCreate picks the mobile number, either from the "shopkeeper" parcelable extra (which also sets
 * the header) or from AppPreferences, then creates the presenter and calls
 * fetchIfConnected(false). When the base class reports a ready connection, the presenter fetches
 * payments and calls back into showPayments, which installs a fresh HistoryAdapter. Each row's
 * colours and which amount fills the received slot depend on the entry's receivableStatus.
 */
package com.lorritro.activities.shopkeeper.paymentHistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewIds
import app.prefs.AppPreferences
import com.lorritro.R
import com.lorritro.Utils.ValidationUtils
import com.lorritro.Utils.ViewUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.MobileShopkeeperListDTO
import com.lorritro.models.ShopCollectionBean
import java.util.Locale

class PaymentHistoryActivity : BaseActivity(), PaymentHistoryView {

	/**
	 * Assigned in onCreate before fetchIfConnected is called; reading it earlier throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var presenter: PaymentHistoryPresenter
	/**
	 * Number whose history is requested; stays empty until onCreate sets it.
	 */
	private var mobileNo: String = ""

	/**
	 * Inner so rows can resolve colours through the enclosing activity's context.
	 */
	inner class HistoryAdapter(

		private val items: List<ShopCollectionBean>

	) : RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {

		private val onItemClickListener = View.OnClickListener { view ->

			val selectedBean = view.tag

		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {

			val view = LayoutInflater.from(parent.context).inflate(R.layout.payment_history_list_item, parent, false)

			return HistoryViewHolder(view)
		}

		override fun getItemCount(): Int {

			return items.size

		}

		override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {

			val bean = items[position]

				if(!ValidationUtils.isNotBlank(bean.receivedAmount)) {
					holder.receivedAmountView.text = "\u20B9${bean.receivedAmount}"					}
				else{
					holder.receivedAmountView.text = "\u20B9${ViewUtils.formatAmount(bean.receivedAmount.toDouble())}"
				}
			holder.receivedDateView.text = bean.receivedDate

				if(!ValidationUtils.isNotBlank(bean.receivableAmount)) {
					holder.receivableAmountView.text = "\u20B9${bean.receivableAmount}"					}
				else{
					holder.receivableAmountView.text = "\u20B9${ViewUtils.formatAmount(bean.receivableAmount.toDouble())}"
				}

			holder.utrView.text = "${bean.nachReference}"

			// Status is matched ignoring case, so "Completed" and "COMPLETED" both take this
			// branch. Only "completed" keeps the received amount in the received slot; every other
			// status overwrites that slot with the receivable amount.
			if (bean.receivableStatus.equals("completed", true)) {
				holder.utrView.setTextColor(ContextCompat.getColor(this@PaymentHistoryActivity, R.color.text_color))
				holder.receivedAmountView.setTextColor(ContextCompat.getColor(this@PaymentHistoryActivity, R.color.green))
			} else if(bean.receivableStatus.equals("in_progress", true)) {
				holder.utrView.setTextColor(ContextCompat.getColor(this@PaymentHistoryActivity, R.color.text_color))
				holder.receivedAmountView.setTextColor(ContextCompat.getColor(this@PaymentHistoryActivity, R.color.base_color))
				if(!ValidationUtils.isNotBlank(bean.receivableAmount)) {
					holder.receivedAmountView.text = "\u20B9${bean.receivableAmount}"					}
				else{
					holder.receivedAmountView.text = "\u20B9${ViewUtils.formatAmount(bean.receivableAmount.toDouble())}"
				}
			}else if(bean.receivableStatus.equals("failed", true)){
				holder.receivedAmountView.setTextColor(ContextCompat.getColor(this@PaymentHistoryActivity, R.color.btn_invoice_up))
				// Puts the status in the UTR slot, for example "failed" becomes "FAILED".
				val text=bean.receivableStatus.uppercase(Locale.getDefault())
				holder.utrView.text = text
				holder.utrView.setTextColor(ContextCompat.getColor(this@PaymentHistoryActivity, R.color.btn_invoice_up))
				// failed payments show their due date instead of the received date
				holder.receivedDateView.text = bean.dueDate
				if(!ValidationUtils.isNotBlank(bean.receivableAmount)) {
					holder.receivedAmountView.text = "\u20B9${bean.receivableAmount}"					}
				else{
					holder.receivedAmountView.text = "\u20B9${ViewUtils.formatAmount(bean.receivableAmount.toDouble())}"
				}

			}
			else {
				holder.utrView.setTextColor(ContextCompat.getColor(this@PaymentHistoryActivity, R.color.text_color))
				holder.receivedAmountView.setTextColor(ContextCompat.getColor(this@PaymentHistoryActivity, R.color.btn_invoice_up))
				if(!ValidationUtils.isNotBlank(bean.receivableAmount)) {
					holder.receivedAmountView.text = "\u20B9${bean.receivableAmount}"					}
				else{
					holder.receivedAmountView.text = "\u20B9${ViewUtils.formatAmount(bean.receivableAmount.toDouble())}"
				}
			}

			// The bean is stored as the row's tag so the one shared click listener can tell which
			// entry was tapped.
			holder.itemView.tag = bean
			holder.itemView.setOnClickListener(onItemClickListener)

		}

		/**
		 * Looks up the four TextViews once per inflated row, so rebinding a recycled row does not
		 * search the layout again.
		 */
		inner class HistoryViewHolder(

			view: View

		) : RecyclerView.ViewHolder(view) {

			val receivedDateView = view.findViewById<TextView>(ViewIds.recievedDate)
			val receivedAmountView = view.findViewById<TextView>(ViewIds.paymentRecieved)
			val utrView = view.findViewById<TextView>(ViewIds.utrReference)
			val receivableAmountView = view.findViewById<TextView>(ViewIds.paymentReceivable)

		}

	}

	fun back(view: View) {
		super.onBackPressed()
	}

	/**
	 * Fetches with whatever mobileNo onCreate stored, once for each time the base class reports a
	 * ready connection.
	 */
	override fun onConnectionReady() {
		presenter.fetchPayments(mobileNo)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_payment_history)
		// With extras, the number comes from the passed shopkeeper, and the header becomes the
		// shopkeeper's name followed by "'s " and the repayment_history string. Without extras,
		// the stored number from AppPreferences is used and the header is left as it is.
		if (ValidationUtils.isNotNull(intent.extras)) {
			val shopkeeper: MobileShopkeeperListDTO? = intent.extras?.getParcelable("shopkeeper")
			mobileNo = shopkeeper?.shopkeeperMobileNo!!
			val headerText = findViewById<TextView>(ViewIds.headerText)
			headerText.text = shopkeeper.shopkeeperName + "'s "+getString(R.string.repayment_history)
		} else {
			mobileNo = AppPreferences.INSTANCE.mobileNo
		}
		// Created after mobileNo is set, so the fetch started by fetchIfConnected uses the right
		// number.
		presenter = PaymentHistoryPresenter(this)
		fetchIfConnected(false)
	}

	/**
	 * Builds a new layout manager and adapter on every call, so each response replaces the
	 * previous list.
	 */
	override fun showPayments(items: List<ShopCollectionBean>) {

		val recyclerView = findViewById<RecyclerView>(ViewIds.paymentHistoryRecyclerView)
		recyclerView.layoutManager = LinearLayoutManager(this)
		recyclerView.adapter = HistoryAdapter(items)

	}

}

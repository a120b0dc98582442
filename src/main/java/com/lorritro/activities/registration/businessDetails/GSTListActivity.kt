/*
 * Picks the GST registration that the business-details screen starts from. onCreate fetches with
 * code 503, whose branch loads STG024 screen data. onMobileScreenDataLoaded then either forwards
 * straight to ShopkeeperBusinessDetailsActivity (no GSTIN, or exactly one) or lists the GSTINs and
 * forwards the one tapped. The chosen GSTData travels as the "GST" parcelable and the whole screen
 * data as JSON under "mobile_screen_data", and every forward finishes this activity. gstList is
 * the state shared with GstAdapter, and selectedIndex drives its row highlighting.
 */
package com.lorritro.activities.registration.businessDetails

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import app.core.ViewIds
import app.prefs.AppPreferences.INSTANCE as AppPreferences
import com.lorritro.R
import com.lorritro.Utils.AppUtils2
import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseActivity
import com.lorritro.models.MobileScreenData
import com.lorritro.models.registration.GSTData
import com.google.gson.Gson

class GSTListActivity : BaseActivity() {
    /**
     * Set only when the screen data has a non-empty list. GstAdapter dereferences it with !!, so
     * the adapter is attached only after it is set.
     */
    private var gstList : ArrayList<GSTData>?=null

    var adapter : GstAdapter?= null

    /**
     * -1 means no row is picked, so no row is highlighted.
     */
    var selectedIndex: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gstlist)
        // Code 503 is the one handled below by loading this stage's screen data.
        fetchIfConnectedWithCode(false, 503)

    }
    override fun onConnectionReadyWithCode(action: Int) {

        when (action) {
            503 -> {
                hideProgress()
                requestMobileScreenData(
                    "STG024", "MOB001", "STG024",
                    AppPreferences.getMobileNo()
                )
            }
        }
    }

    override fun onMobileScreenDataLoaded(mobileScreenData: MobileScreenData?) {
        if (ValidationUtils.isNotNull(mobileScreenData)) {
            if (ValidationUtils.isNotNull(mobileScreenData!!.mobileShopkeeperData)) {
                if (ValidationUtils.isNotEmpty(mobileScreenData.mobileShopkeeperData.gstinList)) {
                    // The cast needs the parsed list to be an ArrayList at runtime; any other List
                    // type throws ClassCastException.
                    gstList = mobileScreenData.mobileShopkeeperData.gstinList as ArrayList<GSTData>

                    // For example, a list with one GSTIN skips the picker and sends gstList[0]; a
                    // list with two builds the list view instead.
                    if (gstList!!.size == 1) {
                        // Only one GST, navigate directly
                        val intent = Intent(this, ShopkeeperBusinessDetailsActivity::class.java)
                        // A freshly built Intent carries no extras, so this always yields a new
                        // Bundle.
                        val bundle = intent.extras ?: Bundle()
                        bundle.putParcelable("GST", gstList!![0])
                        bundle.putString("mobile_screen_data", Gson().toJson(mobileScreenData))
                        intent.putExtras(bundle)
                        startActivity(intent)
                        finish()
                    } else {
                        // Multiple GST entries, show list
                        adapter = GstAdapter()

                        findViewById<ListView>(ViewIds.gstListView).adapter = adapter

                        findViewById<ListView>(ViewIds.gstListView).onItemClickListener =
                            AdapterView.OnItemClickListener { parent, view, position, id ->
                                selectedIndex = position
                                // Enabling submit and refreshing rows give the tapped row its
                                // highlight, although the activity then forwards and finishes at
                                // once.
                                findViewById<Button>(ViewIds.submitGstButton).isEnabled = true
                                adapter!!.notifyDataSetChanged()

                                val intent = Intent(this, ShopkeeperBusinessDetailsActivity::class.java)
                                val bundle = intent.extras ?: Bundle()
                                // Adapter positions map one-to-one to gstList indices, so tapping
                                // the third row sends gstList[2].
                                bundle.putParcelable("GST", gstList!![selectedIndex])
                                bundle.putString("mobile_screen_data", Gson().toJson(mobileScreenData))
                                intent.putExtras(bundle)
                                startActivity(intent)
                                finish()
                            }
                    }
                } else {
                    // No GST, navigate directly with mobile screen data
                    val intent = Intent(this, ShopkeeperBusinessDetailsActivity::class.java)
                    // Without GSTINs only the screen data is passed, so the next screen receives
                    // no "GST" parcelable.
                    val bundle = Bundle()
                    bundle.putString("mobile_screen_data", Gson().toJson(mobileScreenData))
                    intent.putExtras(bundle)
                    startActivity(intent)
                    finish()
                }

            } else {
                // Missing shopkeeper data shows an error, and clicking the dialog sends the user
                // to login.
                AppUtils2.showMessageDialog(
                    this,
                    getString(R.string.SomethingwentwrongPleasetryagain),
                    false,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            navigateToLogin()
                        }
                    })
            }

        } else {
            // The same error-and-login route applies when no screen data was returned at all.
            AppUtils2.showMessageDialog(
                this,
                getString(R.string.SomethingwentwrongPleasetryagain),
                false,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        navigateToLogin()
                    }
                })
        }
    }

    fun onClickNext(view: View) {


    }

    /**
     * Inner class so it can read gstList, selectedIndex and the activity's inflater and resources;
     * each row shows one GSTIN.
     */
    inner class GstAdapter: BaseAdapter(){
        override fun getCount(): Int {
            return gstList!!.size
        }

        override fun getItem(position: Int): Any {
            return gstList!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A new row view is inflated on every call, with the GSTIN as its text.
            val textView = layoutInflater.inflate(R.layout.spinner_item, null)  as TextView
            textView.setText(gstList!![position].gstin.toString())
            // Both branches set the background and text colors, so every row is drawn only in the
            // selected or the unselected style.
            if(position==selectedIndex){
                textView.setBackgroundColor(resources.getColor(R.color.base_color))
                textView.setTextColor(resources.getColor(R.color.white))
            }else{
                textView.setBackgroundColor(resources.getColor(R.color.white))
                textView.setTextColor(resources.getColor(R.color.black))
            }
            return textView
        }
    }
}

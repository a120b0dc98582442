/*
 * Holds the full invoice list and one shared filtered list for the invoice screen, and rewrites
 * the filtered list in place for status filtering, name search and sorting. setInvoices must come
 * first: it stores the full list and hands filterList itself to the view, so later changes only
 * need view.refreshList. Selections are passed on to InvoiceActions together with this presenter.
 */
package com.lorritro.activities.shopkeeper.allInvoices

import com.lorritro.Utils.AppUtils2
import com.lorritro.activities.shopkeeper.allInvoices.actions.InvoiceActions
import com.lorritro.models.Invoice
import com.lorritro.models.ResponseDTO
import com.lorritro.models.ShopkeeperInvoiceBean
import com.lorritro.models.SupplierShopkeeperDatatableDTO
import java.util.Locale

class AllInvoicesPresenter() {
    /**
     * Full list from the last setInvoices call; because it is lateinit, reading it before then
     * throws.
     */
    lateinit var list: List<ShopkeeperInvoiceBean>
    lateinit var view: AllInvoicesView
    /**
     * The ArrayList created in the secondary constructor, which is why the methods cast it; the
     * no-argument constructor leaves it unset.
     */
    lateinit var filterList: List<ShopkeeperInvoiceBean>

    constructor(view: AllInvoicesView) : this() {
        this.view = view
        filterList = ArrayList()
    }

    fun addInvoice(invoice: Invoice) {
        InvoiceActions.viewInvoice(this, invoice)
    }

    /**
     * Index 0 restores the full list, and any other index keeps invoices whose invoiceStatus
     * equals status exactly. Each call starts from list, so it replaces any earlier search or
     * sort.
     */
    fun filterByStatus(status: String, statusIndex: Int) {
        if (statusIndex == 0) {
            (filterList as ArrayList<ShopkeeperInvoiceBean>).clear()
            (filterList as ArrayList<ShopkeeperInvoiceBean>).addAll(list)
        } else {
            (filterList as ArrayList<ShopkeeperInvoiceBean>).clear()
            val _filterList = list.filter { it.invoiceStatus == status }
            (filterList as ArrayList<ShopkeeperInvoiceBean>).addAll(_filterList)
        }

        // AppUtils2.colorIndex is shared state, reset here before the list redraws.
        AppUtils2.colorIndex = 0
        view.refreshList()
    }

    fun loadStatusOptions() {
        val statusOptions = ArrayList<String>()
        // Example: statuses Paid, Due, Paid become Due, Paid after removing duplicates and
        // sorting, then All Status, Due, Paid.
        list.forEach { invoice ->
            val invoiceStatus = invoice.invoiceStatus
            statusOptions.add(invoiceStatus)
        }
        //remove duplicates
        val statusOptionsWithoutDuplicates = ArrayList(LinkedHashSet(statusOptions))

        // Sorted before "All Status" goes in, so it stays at index 0, which filterByStatus treats
        // as the show-all entry.
        statusOptionsWithoutDuplicates.sort()

        statusOptionsWithoutDuplicates.add(0,"All Status")

        view.showStatusOptions(statusOptionsWithoutDuplicates)
    }

    fun onShopkeeperSelected(shopkeeperBean: ShopkeeperInvoiceBean) {
        InvoiceActions.viewShopkeeperInvoice(this, shopkeeperBean)
    }

    fun onInvoiceIdSelected(id: String) {
        InvoiceActions.loadInvoiceById(this, id)
    }

    fun onSupplierSelected(supplierShopkeeper: SupplierShopkeeperDatatableDTO) {
        InvoiceActions.loadSupplierInvoices(this, supplierShopkeeper)
    }

    fun showResponse(responseDTO: ResponseDTO) {
        view.showResponse(responseDTO)
    }

    /**
     * Case-insensitive substring match on displayName using the default locale; an empty query
     * keeps every invoice.
     */
    fun searchInvoices(queryString: String) {
        (filterList as ArrayList<ShopkeeperInvoiceBean>).clear()

        list.forEach { invoiceData ->
            if (invoiceData.displayName.uppercase(Locale.getDefault()).contains(queryString.uppercase(Locale.getDefault()))) {
                (filterList as ArrayList<ShopkeeperInvoiceBean>).add(invoiceData)
            }
        }

        view.refreshList()
    }

    fun setInvoices(list: List<ShopkeeperInvoiceBean>) {
        this.list = list
        (filterList as ArrayList<ShopkeeperInvoiceBean>).clear()
        (filterList as ArrayList<ShopkeeperInvoiceBean>).addAll(list)
        view.showInvoices(filterList)
    }

    fun showInvoiceDetail(shopkeeperInvoiceBean: ShopkeeperInvoiceBean) {
        view.showInvoiceDetail(shopkeeperInvoiceBean)
    }

    /**
     * Sorts a copy of the full list in ascending order of the chosen key, dropping any filter or
     * search; an unrecognised sortType leaves the shown list empty.
     */
    fun sortInvoices(sortType: String) {
        (filterList as ArrayList<ShopkeeperInvoiceBean>).clear()
        if (sortType.equals("supplier_name", ignoreCase = true)) {
            (filterList as ArrayList<ShopkeeperInvoiceBean>).addAll(list.sortedWith(compareBy { it.displayName }))
        } else if ("amount".equals(sortType, ignoreCase = true)) {
            (filterList as ArrayList<ShopkeeperInvoiceBean>).addAll(list.sortedWith(compareBy { it.requestedAmount }))
        }
        view.refreshList()
    }
}

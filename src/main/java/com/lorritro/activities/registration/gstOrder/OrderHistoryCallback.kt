package com.lorritro.activities.registration.gstOrder

import com.lorritro.models.ServerResponse
import q.d
import q.f
import q.t

class OrderHistoryCallback(val presenter: GstOrderPresenter) :
    f<ServerResponse> {


    /**
     * The loading state is cleared before any branch, so every outcome ends it.
     */
    override fun a(call: d<ServerResponse?>, response: t<ServerResponse?>) {
        presenter.hideLoading()
        try {
            if (response.a() != null &&
                response.a()!!.status.equals("success", true)
            ) {
                presenter.showOrderHistory(response.a() as ServerResponse)
            } else if (response.a() != null && response.a()!!.status != null && response.a()!!
                    .message != null
            ) {
                presenter.showServerError(response.a()!!)
            } else {
                // A null body makes the !! throw, so showFailure runs instead of showServerError.
                presenter.showServerError(response.a()!!)
            }
        } catch (e: Exception) {
            presenter.showFailure(e)
        }
    }

    override fun b(call: d<ServerResponse?>, t: Throwable) {
        presenter.hideLoading()
        presenter.showFailure(t)
    }
}

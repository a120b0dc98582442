package com.lorritro.activities.registration.gstOrder

import com.lorritro.models.ServerResponse
import q.d
import q.f
import q.t

class OrderStatusCallback(val presenter: GstOrderPresenter) :
    f<ServerResponse> {


    /**
     * The loading state is cleared first, so the view leaves it even when handling throws.
     */
    override fun a(call: d<ServerResponse?>, response: t<ServerResponse?>) {
        presenter.hideLoading()
        try {
            // The status match ignores case; any other status, or a null one, goes to
            // showServerError.
            if (response.a() != null &&
                response.a()!!.status.equals("success", true)
            ) {
                presenter.showOrderStatus(response.a() as ServerResponse)
            } else if (response.a() != null && response.a()!!.status != null && response.a()!!
                    .message != null
            ) {
                presenter.showServerError(response.a()!!)
            } else {
                // A null body makes the !! throw, which the catch turns into showFailure.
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

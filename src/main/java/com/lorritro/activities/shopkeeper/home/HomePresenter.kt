/*
 * Sends the home request through HomeRequestGateway with this presenter attached and forwards
 * outcomes to the view. The fragment and screenData are assigned from outside, and refreshScreen
 * pushes the stored screenData to that fragment. The view can be null: showHomeData then does
 * nothing, but the other forwarding methods throw.
 */
package com.lorritro.activities.shopkeeper.home

import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseFragment
import com.lorritro.activities.shopkeeper.home.interactor.HomeRequestGateway
import com.lorritro.models.APIRequest
import com.lorritro.models.MobileScreenData
import com.lorritro.models.ServerResponse

class HomePresenter(view: HomeView) {

    private var view: HomeView? = view
    var fragment: BaseFragment? = null
    var screenData: MobileScreenData? = null

    fun requestHomeData(apiRequest: APIRequest) {
        HomeRequestGateway.send(apiRequest, this)
    }

    fun showLoading() {
        // showLoading maps to the view's onBackRequested, and the !! throws NullPointerException
        // when the view is null.
        view!!.onBackRequested()
    }

    fun hideLoading() {
        view!!.onNextRequested()
    }

    fun showHomeData(response: ServerResponse) {
        view?.showHomeData(response)
    }

    fun showError(response: ServerResponse) {
        view!!.onResponseFailure(response)
    }

    fun showFailure(t: Throwable) {
        view!!.onError(t)
    }

    fun refreshScreen() {
        // Without a fragment this does nothing; screenData is passed as is, even when null.
        if (ValidationUtils.isNotNull(fragment)) {
            fragment!!.onScreenDataLoaded(screenData)
        }
    }
}

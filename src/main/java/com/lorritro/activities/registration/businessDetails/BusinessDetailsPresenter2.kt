/*
 * Sits between a business-details screen and BusinessDetailsUploader. uploadDocument and
 * verifyBusinessDetails hand this presenter to the uploader, whose callbacks call back into the
 * on* methods, and those forward results to the view. A separate path passes a response, screen
 * data or a progress code to an optional BaseFragment, and it does so only when one has been set.
 * Verification details and screen data are plain state that callers set here and read back;
 * nothing in this class fills them itself.
 */
package com.lorritro.activities.registration.businessDetails

import com.lorritro.Utils.ValidationUtils
import com.lorritro.activities.BaseFragment
import com.lorritro.activities.registration.businessDetails.api.BusinessDetailsUploader
import com.lorritro.models.APIRequest
import com.lorritro.models.MobileScreenData
import com.lorritro.models.MobileShopkeeperListDTO
import com.lorritro.models.ServerResponse
import com.lorritro.models.agentVerification.BusinessDetailsVerificationDTO
import java.io.File

class BusinessDetailsPresenter2(view: BusinessDetailsView?, shopkeeperList: MobileShopkeeperListDTO?) {

    private var fragment: BaseFragment? = null
    private var verificationDetails: BusinessDetailsVerificationDTO? = null

    private var view: BusinessDetailsView? = view
    private var shopkeeperList: MobileShopkeeperListDTO? = shopkeeperList
    private var screenData: MobileScreenData? = null

    /**
     * This forwards with view!!, so it and the other !! forwarders throw if the presenter was
     * built with a null view. The upload-progress and upload-success forwarders use a safe call
     * instead and do nothing in that case.
     */
    fun hideLoading() {
        view!!.onNextRequested()
    }

    fun showLoading() {
        view!!.onBackRequested()
    }

    fun onServerError(response: ServerResponse) {
        view!!.onResponseFailure(response)
    }

    fun onFailure(t: Throwable) {
        view!!.onError(t)
    }

    fun onUploadProgress(progress: Int) {
        view?.showProgress(progress)
    }

    fun onUploadSuccess(response: ServerResponse) {
        view?.showUploadSuccess(response)
    }

    fun onFetchSuccess(response: ServerResponse) {
        view!!.onResponseSuccess(response)
    }

    fun setFragment(fragment: BaseFragment?) {
        this.fragment = fragment
    }

    fun deliverResponse(response: ServerResponse) {
        if (ValidationUtils.isNotNull(fragment)) {
            this.fragment?.onServerResponse(response)
        }
    }

    /**
     * This passes whatever screenData is stored, which is null if setScreenData was never called,
     * so setScreenData has to run first.
     */
    fun deliverScreenData() {
        if (ValidationUtils.isNotNull(fragment)) {
            this.fragment!!.onScreenDataLoaded(this.screenData)
        }
    }

    fun setVerificationDetails(verificationDetails: BusinessDetailsVerificationDTO?) {
        this.verificationDetails = verificationDetails
    }

    fun setScreenData(screenData: MobileScreenData?) {
        this.screenData = screenData
    }

    fun deliverProgress(progress: Int) {
        if (ValidationUtils.isNotNull(fragment)) {
            this.fragment?.onResultCode(progress)
        }
    }

    fun uploadDocument(apiRequest: APIRequest, filePath: File) {
        BusinessDetailsUploader.uploadDocument(apiRequest, this, filePath)
    }

    fun verifyBusinessDetails(apiRequest: APIRequest) {
        BusinessDetailsUploader.fetchDetails(apiRequest, this)
    }

    fun getFragment(): BaseFragment? {
        return fragment
    }
    fun getVerificationDetails(): BusinessDetailsVerificationDTO?{
        return verificationDetails
    }

    fun getScreenData(): MobileScreenData?{
        return screenData
    }
}

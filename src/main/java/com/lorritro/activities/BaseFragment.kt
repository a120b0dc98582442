/*
 * Serves as the parent for fragments hosted by an activity that implements
 * FragmentInteractionListener. Through that listener the fragment reads and saves registration
 * data, moves between steps, uploads documents and shows messages. The listener is set in onAttach
 * and cleared in onDetach, so it is non-null only while the fragment is attached. The permission
 * helpers check and request storage or camera permissions on Android M and later only. The open,
 * empty callbacks let the host push result codes, server responses and screen data to subclasses
 * that override them.
 */
package com.lorritro.activities

import android.Manifest
import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.fragment.app.Fragment
import com.lorritro.models.MobileScreenData
import com.lorritro.models.ServerResponse
import com.lorritro.models.registration.DocumentDTO
import com.lorritro.models.registration.RegistrationDTO
import java.io.File

open class BaseFragment : Fragment() {
    /**
     * The setter is private, so only onAttach and onDetach change it; subclasses must still allow
     * for null after detach.
     */
    var listener: FragmentInteractionListener? = null
        private set

    var rootView: View? = null

    interface FragmentInteractionListener {
        fun  getMobileScreenData(): MobileScreenData?
        fun onStepSelected(position: Int)
        fun onNextRequested()
        fun onBackRequested()
        fun getRegistration(): RegistrationDTO?
        fun saveRegistration(registration: RegistrationDTO?)
        fun showFragment(fragment: BaseFragment)
        fun uploadDocument(document: DocumentDTO, file: File)
        fun onFlowComplete()
        fun showMessage(message: String)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that lacks the interface crashes here on attach, rather than later at the first
        // listener call.
        if (context is FragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    val storagePermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val cameraPermissions = arrayOf(
        Manifest.permission.CAMERA)

    @TargetApi(Build.VERSION_CODES.M)
    open fun hasPermissions(permissions: Array<String>) : Boolean{
        // Below M, permissions are granted at install time, so the check is skipped and true is
        // returned; an empty array also gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (permission in permissions) {
                if (this.activity?.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * This returns false for an empty result array, which is what a cancelled permission request
     * delivers.
     */
    open fun allGranted(grantResults: Array<Int>): Boolean {
        if (grantResults.isEmpty()) {
            return false
        }
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    @TargetApi(Build.VERSION_CODES.M)
    open fun requestPermissionsSafely(permissions: Array<String>?, requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On versions below M nothing is requested, so no permission result callback arrives.
            requestPermissions(permissions!!, requestCode)
        }
    }

    open fun onResultCode(code: Int) {
        // Do nothing
    }

    open fun onServerResponse(response: ServerResponse) {

    }
    open fun onScreenDataLoaded(data: MobileScreenData?) {

    }
}

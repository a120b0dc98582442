/*
 * Downloads a PDF for a server document path and streams it into a B2CTemp folder under the
 * activity's external Downloads files directory. downloadAndSaveInTemp builds the URL, calls
 * ApiService.getResponse, and hands a successful body to saveResponseToFile, which copies it in 4
 * KB chunks. Also sets a screen's toolbar as its action bar and derives two-letter initials from a
 * full name.
 */
package com.lorritro.Utils

import android.os.Environment

import com.lorritro.activities.BaseActivity

import app.network.ApiClient
import app.network.ApiService

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URLEncoder

import okhttp3.ResponseBody

object AppUtils {

    /**
     * Save to to 'B2CTemp' folder in external files directory
     */
    private fun saveResponseToFile(activity: BaseActivity, body: ResponseBody, fileName: String): Boolean {
        try {
            val downloadDir: File =
                activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
            val downloadDir2 = File(downloadDir.absolutePath, "/B2CTemp/")
            if (!downloadDir2.exists()) {
                // mkdir creates only this last level, so it relies on getExternalFilesDir having
                // returned an existing Downloads directory.
                downloadDir2.mkdir()
            }

            val file = File(downloadDir2, fileName)
            try {
                // createNewFile leaves an existing file in place, but FileOutputStream below
                // truncates it, so a file with the same name is overwritten.
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null

            try {
                // The loop reads until read returns -1 at end of stream. It writes only the bytes
                // actually read, so a short final chunk is not padded with stale buffer data.
                val fileReader = ByteArray(4096)

                // Queried before streaming; the value is not used
                body.contentLength()

                inputStream = body.byteStream()
                outputStream = FileOutputStream(file)

                while (true) {
                    val read = inputStream!!.read(fileReader)

                    if (read == -1) {
                        break
                    }

                    outputStream.write(fileReader, 0, read)
                }

                outputStream.flush()

                // The finally block still runs after this return, so both streams are closed on
                // success and on failure.
                return true
            } catch (e: IOException) {
                return false
            } finally {
                inputStream?.close()

                outputStream?.close()
            }
        } catch (e: IOException) {
            return false
        }
    }

    /**
     * Download from server and save in temp folder
     */
    suspend fun downloadAndSaveInTemp(documentPath: String, activity: BaseActivity, fileName: String) {
        // documentPath is URL-encoded so that slashes, spaces and & stay inside the one query
        // parameter; for example "a b/c.pdf" becomes "a+b%2Fc.pdf".
        val downloadImageUrl = AppConfig.serverKey + "mobile/getPdfByDocumentPath?documentPath=" + URLEncoder.encode(documentPath, "UTF-8")

        val apiService = ApiClient.getRetrofit().create(ApiService::class.java)

        val response = apiService.getResponse(downloadImageUrl)
        // Only a successful response is written; otherwise the call ends without saving anything
        // or reporting why.
        if (ValidationUtils.isNotNull(response) && response.isSuccessful()) {
            saveResponseToFile(activity, response.body()!!, fileName)
        }
    }


    /** Screens with a toolBar in their layout use it as the action bar. */
    fun initActivity(activity: BaseActivity) {
        activity.setSupportActionBar(activity.findViewById(app.core.ViewIds.toolBar))
    }

    /**
     * get user initials based on full name
     */
    fun getInitials(userFullName: String): String? {
        var initials = ""
        try {
            // Example: "  John Ronald Smith " splits to [John, Ronald, Smith] and gives "JR". The
            // single word "Al" gives "Al", and "" gives "". Case is kept as typed.
            val wordsArray = userFullName.trim().split(Regex("\\s+"))
            if (wordsArray.isNotEmpty() && wordsArray.size >= 2) {
                initials = "${wordsArray[0].substring(0, 1)}" +
                        "${wordsArray[1].substring(0, 1)}"
            } else {
                initials = "${wordsArray[0].substring(0, minOf(2, wordsArray[0].length))}"
            }
        } catch (dividerException: Exception) {
            return null
        }
        return initials
    }

}

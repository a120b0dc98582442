/*
 * Retrofit endpoints that take the full URL at call time: a suspending POST of an APIRequest, a
 * suspending GET of the raw body, and a Call-based POST.
 */
package app.network

import com.lorritro.models.APIRequest
import com.lorritro.models.ServerResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {

    @POST
    suspend fun postRequest(@Url url:String, @Body request: APIRequest): Response<ServerResponse>

    @GET
    @Streaming
    suspend fun getResponse(@Url url: String): Response<ResponseBody>

    @POST
    fun getResponse(@Url url: String, @Body request: APIRequest): Call<ServerResponse>
}

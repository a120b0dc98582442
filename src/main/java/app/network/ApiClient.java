/*
 * Builds and caches one Retrofit instance for backend calls, using the base URL from AppConfig and
 * Gson for JSON. getRetrofit creates it on the first call with an OkHttpClient from
 * createHttpClient, whose TLS trust comes from a CA key store loaded through AppUtils2. Later
 * calls return the cached instance.
 */
package app.network;

import com.lorritro.Utils.AppConfig;
import com.lorritro.Utils.AppUtils2;

import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class ApiClient {
    /**
     * Read when the class loads. Only its value at the first getRetrofit call counts, because the
     * Retrofit built then is cached.
     */
    public static String baseUrl = AppConfig.serverKey;
    public static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();

            httpBuilder.connectTimeout(10, TimeUnit.SECONDS);
            httpBuilder.readTimeout(150, TimeUnit.SECONDS);

            // this client is built but not used; Retrofit gets the one from createHttpClient()
            httpBuilder.build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(createHttpClient())
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static OkHttpClient createHttpClient() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        clientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        // These timeouts (10 s connect, 100 s read) are the ones Retrofit's calls run with, not
        // the 150 s read timeout set in getRetrofit.
        clientBuilder.readTimeout(100, TimeUnit.SECONDS);

        KeyStore keyStore = AppUtils2.loadCaKeyStore();
        TrustManagerFactory tmf = AppUtils2.createTrustManagerFactory(keyStore);
        SSLContext sc = AppUtils2.createTlsContext(tmf);
        X509TrustManager trustManager = AppUtils2.getX509TrustManager(tmf);

        clientBuilder.sslSocketFactory(sc.getSocketFactory(), trustManager);

        return clientBuilder.build();
    }
}

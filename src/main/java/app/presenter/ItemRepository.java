/*
 * Supplies a presenter with bank-details data: two lists read from AppPreferences.INSTANCE, plus
 * sendRequest, which posts the request to the saveUpdateBankDetails endpoint and passes the result
 * to the given callback.
 */
package app.presenter;

import com.lorritro.models.APIRequest;
import com.lorritro.models.ItemDTO;
import com.lorritro.models.ServerResponse;

import app.core.contract.Repository;
import app.network.ApiClient;
import app.network.ApiService2;
import app.prefs.AppPreferences;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemRepository implements Repository {


    @Override
    public List<ItemDTO> getItems() {
        return AppPreferences.INSTANCE.getReflookupItems();
    }

    @Override
    public void sendRequest(APIRequest request, ResponseCallback callback) {
        ApiClient.getRetrofit().create(ApiService2.class).saveUpdateBankDetails(request).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                // Retrofit calls onResponse for any HTTP status. On a non-2xx reply body() is
                // null, so onSuccess receives null, and only transport or parsing failures reach
                // onError.
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable error) {
                callback.onError(error);
            }
        });
    }

    @Override
    public List<ItemDTO> getCachedItems() {
        return AppPreferences.INSTANCE.getBankItems();
    }
}

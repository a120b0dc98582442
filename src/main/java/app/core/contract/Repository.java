package app.core.contract;

import com.lorritro.models.APIRequest;
import com.lorritro.models.ItemDTO;
import com.lorritro.models.ServerResponse;

import java.util.List;

/** Source of the bank details screen's lookup lists, and the sender of its request. */
public interface Repository {

    List<ItemDTO> getItems();

    List<ItemDTO> getCachedItems();

    void sendRequest(APIRequest request, ResponseCallback callback);

    interface ResponseCallback {
        void onSuccess(ServerResponse response);

        void onError(Throwable error);
    }
}

/*
 * The bank details screen's calls into its presenter: load lists, submit.
 */
package app.core.contract;

import com.lorritro.models.APIRequest;

public interface BankDetailsPresenter {

    void loadItems();

    void loadCachedItems();

    void submitRequest(APIRequest request);
}

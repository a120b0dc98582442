/*
 * Links a bank-details view to a Repository. The load methods push repository lists straight into
 * the view. submitRequest shows progress and passes this presenter to sendRequest, so the outcome
 * comes back through onSuccess or onError, which deliver it to the view and hide progress.
 */
package app.presenter;

import com.lorritro.models.APIRequest;
import com.lorritro.models.ServerResponse;

import app.core.contract.BankDetailsPresenter;
import app.core.contract.BankDetailsView;
import app.core.contract.Repository;

public class RequestPresenter implements BankDetailsPresenter, Repository.ResponseCallback{

    private BankDetailsView view;
    private Repository model;

    public RequestPresenter(BankDetailsView view, Repository model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void loadItems() {
        // Unlike the callbacks, this uses view without a null check, so a view must be attached
        // before it is called.
        view.setAccountTypes(model.getItems());
    }

    @Override
    public void onSuccess(ServerResponse response) {
        if(view != null) {
            // response can be null when the server returned an error status.
            view.onSaveResponse(response);
            view.hideProgress();
        }
    }

    @Override
    public void submitRequest(APIRequest request) {
        if(view != null)
            view.showProgress();

        model.sendRequest(request, this);

    }

    @Override
    public void loadCachedItems() {
        view.setBankList(model.getCachedItems());
    }

    @Override
    public void onError(Throwable error) {
        if(view != null) {
            view.onRequestFailure(error);
            view.hideProgress();
        }
    }
}

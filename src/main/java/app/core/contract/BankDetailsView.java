package app.core.contract;

import com.lorritro.models.ItemDTO;
import com.lorritro.models.ServerResponse;

import java.util.List;

/** The bank details screen as its presenter drives it. */
public interface BankDetailsView {

    void setAccountTypes(List<ItemDTO> list);

    void setBankList(List<ItemDTO> list);

    void onSaveResponse(ServerResponse serverResponse);

    void showProgress();

    void hideProgress();

    void onRequestFailure(Throwable e);
}

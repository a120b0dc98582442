/*
 * Wraps a list of NbfcShopkeeperFileChargeDTO entries on top of RegistrationDTO's fields; the list
 * is stored and returned by reference, without copying, and is null until set.
 */
package com.lorritro.models.agentVerification;

import com.lorritro.models.NbfcShopkeeperFileChargeDTO;
import com.lorritro.models.registration.RegistrationDTO;

import java.util.List;

public class FileChargeCollectionRequestDTO extends RegistrationDTO {
    List<NbfcShopkeeperFileChargeDTO> nbfcShopkeeperFileChargeList;

    public List<NbfcShopkeeperFileChargeDTO> getNbfcShopkeeperFileChargeList() {
        return nbfcShopkeeperFileChargeList;
    }

    public void setNbfcShopkeeperFileChargeList(List<NbfcShopkeeperFileChargeDTO> nbfcShopkeeperFileChargeList) {
        this.nbfcShopkeeperFileChargeList = nbfcShopkeeperFileChargeList;
    }
}

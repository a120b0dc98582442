/*
 * Groups a list of credit options with a map from string keys to lists of options; the class has
 * no logic beyond its getters and setters.
 */
package com.lorritro.models.registration;

import com.lorritro.models.ItemDTO;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EligibleProductDTO {
    private List<ItemDTO> creditOptions;
    private Map<String, List<OptionsDTO>> options;

    /**
     * Starts both collections empty, so the getters return non-null values until a setter stores
     * null.
     */
    public EligibleProductDTO() {
        creditOptions = new LinkedList<>();
        // A HashMap keeps no key order, so iterating options may yield keys in any order.
        options = new HashMap<>();
    }

    public List<ItemDTO> getCreditOptions() {
        return creditOptions;
    }

    public Map<String, List<OptionsDTO>> getOptions() {
        return options;
    }

    public void setCreditOptions(List<ItemDTO> creditOptions) {
        this.creditOptions = creditOptions;
    }

    public void setOptions(Map<String, List<OptionsDTO>> options) {
        this.options = options;
    }
}

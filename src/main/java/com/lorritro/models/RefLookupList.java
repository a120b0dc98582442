/*
 * Wraps a list of ReflookUp entries; the package-private field is null until setRefLookupList is
 * called.
 */
package com.lorritro.models;

import java.util.List;

public class RefLookupList {
    List<ReflookUp> refLookupList;

    public List<ReflookUp> getRefLookupList() {
        return refLookupList;
    }

    public void setRefLookupList(List<ReflookUp> refLookupList) {
        this.refLookupList = refLookupList;
    }
}

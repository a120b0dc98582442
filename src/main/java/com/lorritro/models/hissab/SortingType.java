/*
 * Pairs a display label with a value string and builds fixed option lists of these pairs. toString
 * returns the label, so list widgets that render items by toString show the label.
 */
package com.lorritro.models.hissab;

import java.util.ArrayList;

public class SortingType {
    private String name;
    private String value;

    /**
     * Package-private, so only code in this package can build a filled pair in one step. Other
     * code uses the no-arg constructor and the setters.
     */
    SortingType(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public SortingType() {

    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns null for a pair built with the no-arg constructor until setName runs.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * These instance methods ignore this object's own fields and build a new list on each call, so
     * callers may change the result freely. List order follows the order of the adds.
     */
    public ArrayList<SortingType> getInvoiceSortingType() {
        ArrayList<SortingType> listOfSortingType = new ArrayList<>();

        listOfSortingType.add(new SortingType("SUPPLIER NAME", "supplier_name"));
        listOfSortingType.add(new SortingType("AMOUNT", "amount"));

        return listOfSortingType;
    }

    /**
     * AMOUNT maps to "amount" here, just as in the invoice list.
     */
    public ArrayList<SortingType> getListOFSortingType() {
        ArrayList<SortingType> listOfSortingType = new ArrayList<>();

        listOfSortingType.add(new SortingType("RECENT TRANSACTIONS", "recent"));
        listOfSortingType.add(new SortingType("ASSOCIATION NAME", "association_name"));
        listOfSortingType.add(new SortingType("TRANSACTION SUB TYPE", "sub_type"));
        listOfSortingType.add(new SortingType("TYPE", "type"));
        listOfSortingType.add(new SortingType("ASSOCIATION TYPE", "association_type"));
        listOfSortingType.add(new SortingType("AMOUNT", "amount"));
        return listOfSortingType;
    }

    public ArrayList<SortingType> getListOFAssociationSortingType() {
        ArrayList<SortingType> listOfSortingType = new ArrayList<>();

        listOfSortingType.add(new SortingType("PARTY NAME", "name"));
        listOfSortingType.add(new SortingType("PARTY NAME DESCENDING", "name_desc"));

        return listOfSortingType;
    }
}

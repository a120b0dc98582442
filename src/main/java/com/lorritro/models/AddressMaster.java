package com.lorritro.models;

/** An address in the master list that AddSupplier carries. The app reads none of its fields. */
public class AddressMaster {
}

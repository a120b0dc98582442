package com.lorritro.models;

/** A file mapped to a supplier's bank details. The app reads none of its fields. */
public class SupplierFileMappingDTO {
}

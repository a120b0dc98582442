package com.lorritro.models;

/** A contact of a supplier, as SupplierSummaryDTO lists them. The app reads none of its fields. */
public class SupplierContactDetails {
}

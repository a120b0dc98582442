package com.lorritro.models;

/**
 * Base of the Aadhaar QR blocks (QA, QPDA, QPDB).
 */
public class QDB {
}

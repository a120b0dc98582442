/*
 * Holds one mutable flag recording whether e-signing is complete.
 */
package com.lorritro.models

class EsignDocument {
    var isEsignDone: Boolean = false
}

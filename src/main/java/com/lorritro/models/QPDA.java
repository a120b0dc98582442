/*
 * Declares no fields or methods of its own; everything is inherited from QDB.
 */
package com.lorritro.models;

public class QPDA extends QDB {
}

/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.lorritro.models;

public class FeeCharge {
}

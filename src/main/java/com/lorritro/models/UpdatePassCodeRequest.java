/*
 * Declares a class with no fields or methods, so instances carry only their type.
 */
package com.lorritro.models;

public class UpdatePassCodeRequest {

}

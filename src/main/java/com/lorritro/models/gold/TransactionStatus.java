/*
 * Three states that TransactionDetails can hold; package-private, so only this package can name
 * them.
 */
package com.lorritro.models.gold;

enum TransactionStatus {
  FAILURE,
  SUCCESS,
  SUBMITTED
}

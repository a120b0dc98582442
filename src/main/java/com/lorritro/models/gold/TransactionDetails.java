/*
 * Plain mutable holder of one transaction's amount, reference numbers, response code and two
 * identifiers, all kept as strings, plus a TransactionStatus. Unlike its Parcelable neighbours, it
 * has no parcel support, so it cannot be put into a Bundle or Intent as a Parcelable.
 */
package com.lorritro.models.gold;

public class TransactionDetails {
  /**
   * The amount is a String, so callers must parse it before doing any arithmetic on it.
   */
  private String amount;
  private String approvalRefNo;
  private String responseCode;
  private String transactionId;
  private String transactionRefId;
  private TransactionStatus transactionStatus;

  /**
   * The explicit no-argument constructor lets an instance start empty and be filled in through the
   * setters.
   */
  public TransactionDetails() {
  }

  public String getAmount() {
    return amount;
  }

  public String getApprovalRefNo() {
    return approvalRefNo;
  }

  public String getResponseCode() {
    return responseCode;
  }

  public String getTransactionId() {
    return transactionId;
  }

  public String getTransactionRefId() {
    return transactionRefId;
  }

  public TransactionStatus getTransactionStatus() {
    return transactionStatus;
  }

  public void setAmount(String amount) {
    this.amount = amount;
  }

  public void setApprovalRefNo(String approvalRefNo) {
    this.approvalRefNo = approvalRefNo;
  }

  public void setResponseCode(String responseCode) {
    this.responseCode = responseCode;
  }

  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }

  public void setTransactionRefId(String transactionRefId) {
    this.transactionRefId = transactionRefId;
  }

  public void setTransactionStatus(TransactionStatus transactionStatus) {
    this.transactionStatus = transactionStatus;
  }
}

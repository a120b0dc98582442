/*
 * Extends RequestDTO with a file type, two long identifiers and an optional list size. It declares
 * no constructor and has no parcel support, so callers build it empty and fill it in through the
 * setters.
 */
package com.lorritro.models.hissab;

import com.lorritro.models.RequestDTO;

public class HissabRequest extends RequestDTO {
  private String fileType;
  /**
   * Both ids are primitive longs that read 0 until set, whereas transactionListSize is boxed and
   * stays null when unset.
   */
  private long hissabTransactionId;
  private long hissabUserAssociationId;
  private Integer transactionListSize;

  public String getFileType() {
    return fileType;
  }

  public long getHissabTransactionId() {
    return hissabTransactionId;
  }

  public long getHissabUserAssociationId() {
    return hissabUserAssociationId;
  }

  public Integer getTransactionListSize() {
    return transactionListSize;
  }

  public void setFileType(String fileType) {
    this.fileType = fileType;
  }

  public void setHissabTransactionId(long hissabTransactionId) {
    this.hissabTransactionId = hissabTransactionId;
  }

  public void setHissabUserAssociationId(long hissabUserAssociationId) {
    this.hissabUserAssociationId = hissabUserAssociationId;
  }

  public void setTransactionListSize(Integer transactionListSize) {
    this.transactionListSize = transactionListSize;
  }
}

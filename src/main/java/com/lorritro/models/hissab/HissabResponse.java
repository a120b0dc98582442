/*
 * Extends ResponseDTO with result fields and makes the object Parcelable. The fields include ids,
 * one association and a list of them, one transaction detail and a list of them, notes, reminders,
 * summary data and a document. writeToParcel and the Parcel constructor walk the fields in one
 * fixed order, since Parcel reads are positional. Nested Parcelables go through writeParcelable
 * and readParcelable, and lists go through writeTypedList with each element type's CREATOR.
 */
package com.lorritro.models.hissab;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorritro.models.ResponseDTO;
import com.lorritro.models.registration.DocumentDTO;

import java.util.List;

public class HissabResponse extends ResponseDTO implements Parcelable {
  private long hissabUserId;
  private long hissabFileid;
  private UserAssociationDetails userAssociationDetails;
  private List<UserAssociationDetails> userAssociationList;
  private HissabSummaryData userHissabData;
  private HissabTransactionDetails hissabTransactionDetails;
  private List<HissabTransactionDetails> hissabTransactionDetailList;
  private List<HissabTransactionNote> transactionNotes;
  /**
   * Primitive ids read 0 when never set, so 0 and a missing value cannot be told apart here.
   */
  private long userAssociationId;
  private long transactionId;
  private List<HissabTransactionReminder> hissabReminderList;
  private DocumentDTO document;

  /**
   * Reads in the order writeToParcel writes: two longs, one association, the association list, one
   * detail, the detail list, the notes, two more longs, then the document.
   */
  protected HissabResponse(Parcel in) {
    hissabUserId = in.readLong();
    hissabFileid = in.readLong();
    // readParcelable takes the class's loader so it can find the concrete type named by
    // writeParcelable; a null written there comes back as null.
    userAssociationDetails = in.readParcelable(UserAssociationDetails.class.getClassLoader());
    // createTypedArrayList relies on the given CREATOR, because writeTypedList stores no class
    // name per element, unlike writeParcelable.
    userAssociationList = in.createTypedArrayList(UserAssociationDetails.CREATOR);
    hissabTransactionDetails = in.readParcelable(HissabTransactionDetails.class.getClassLoader());
    hissabTransactionDetailList = in.createTypedArrayList(HissabTransactionDetails.CREATOR);
    transactionNotes = in.createTypedArrayList(HissabTransactionNote.CREATOR);
    userAssociationId = in.readLong();
    transactionId = in.readLong();
    document = in.readParcelable(DocumentDTO.class.getClassLoader());
  }

  /**
   * Android finds this field by name when unparceling, which is why it must stay public, static
   * and named CREATOR.
   */
  public static final Creator<HissabResponse> CREATOR = new Creator<HissabResponse>() {
    @Override
    public HissabResponse createFromParcel(Parcel in) {
      return new HissabResponse(in);
    }

    @Override
    public HissabResponse[] newArray(int size) {
      return new HissabResponse[size];
    }
  };

  public DocumentDTO getDocument() {
    return document;
  }

  public long getHissabFileid() {
    return hissabFileid;
  }

  public List<HissabTransactionReminder> getHissabReminderList() {
    return hissabReminderList;
  }

  public List<HissabTransactionDetails> getHissabTransactionDetailList() {
    return hissabTransactionDetailList;
  }

  public HissabTransactionDetails getHissabTransactionDetails() {
    return hissabTransactionDetails;
  }

  public long getHissabUserId() {
    return hissabUserId;
  }

  public long getTransactionId() {
    return transactionId;
  }

  public List<HissabTransactionNote> getTransactionNotes() {
    return transactionNotes;
  }

  public UserAssociationDetails getUserAssociationDetails() {
    return userAssociationDetails;
  }

  public long getUserAssociationId() {
    return userAssociationId;
  }

  public List<UserAssociationDetails> getUserAssociationList() {
    return userAssociationList;
  }

  public HissabSummaryData getUserHissabData() {
    return userHissabData;
  }

  public void setDocument(DocumentDTO document) {
    this.document = document;
  }

  public void setHissabFileid(long hissabFileid) {
    this.hissabFileid = hissabFileid;
  }

  public void setHissabReminderList(List<HissabTransactionReminder> hissabReminderList) {
    this.hissabReminderList = hissabReminderList;
  }

  public void setHissabTransactionDetailList(List<HissabTransactionDetails> hissabTransactionDetailList) {
    this.hissabTransactionDetailList = hissabTransactionDetailList;
  }

  public void setHissabTransactionDetails(HissabTransactionDetails hissabTransactionDetails) {
    this.hissabTransactionDetails = hissabTransactionDetails;
  }

  public void setHissabUserId(long hissabUserId) {
    this.hissabUserId = hissabUserId;
  }

  public void setTransactionId(long transactionId) {
    this.transactionId = transactionId;
  }

  public void setTransactionNotes(List<HissabTransactionNote> transactionNotes) {
    this.transactionNotes = transactionNotes;
  }

  public void setUserAssociationDetails(UserAssociationDetails userAssociationDetails) {
    this.userAssociationDetails = userAssociationDetails;
  }

  public void setUserAssociationId(long userAssociationId) {
    this.userAssociationId = userAssociationId;
  }

  public void setUserAssociationList(List<UserAssociationDetails> userAssociationList) {
    this.userAssociationList = userAssociationList;
  }

  public void setUserHissabData(HissabSummaryData userHissabData) {
    this.userHissabData = userHissabData;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(hissabUserId);
    dest.writeLong(hissabFileid);
    // The incoming flags are passed on, so nested Parcelables see the same write flags as this
    // object.
    dest.writeParcelable(userAssociationDetails, flags);
    // Each list is written as a length followed by its elements, with no per-element type tag, so
    // the reader must name the matching CREATOR.
    dest.writeTypedList(userAssociationList);
    dest.writeParcelable(hissabTransactionDetails, flags);
    dest.writeTypedList(hissabTransactionDetailList);
    dest.writeTypedList(transactionNotes);
    dest.writeLong(userAssociationId);
    dest.writeLong(transactionId);
    // The document comes last, so a new field must be added at the same position in both this
    // method and the constructor.
    dest.writeParcelable(document, flags);
  }
}

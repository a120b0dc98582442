/*
 * Carries one note string and its date string as a Parcelable, read back as elements of the notes
 * list in HissabTransactionDetails.
 */
package com.lorritro.models.hissab;

import android.os.Parcel;
import android.os.Parcelable;

public class HissabTransactionNote implements Parcelable {

    private String note;
    private String noteDate;

    /**
     * The only constructor, so new instances come from CREATOR, a subclass or code in this
     * package. It reads the two strings in the order writeToParcel writes them.
     */
    protected HissabTransactionNote(Parcel in) {
        note = in.readString();
        noteDate = in.readString();
    }

    public static final Creator<HissabTransactionNote> CREATOR = new Creator<HissabTransactionNote>() {
        @Override
        public HissabTransactionNote createFromParcel(Parcel in) {
            return new HissabTransactionNote(in);
        }

        @Override
        public HissabTransactionNote[] newArray(int size) {
            return new HissabTransactionNote[size];
        }
    };

    public String getNote() {
        return note;
    }

    public String getNoteDate() {
        return noteDate;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNoteDate(String noteDate) {
        this.noteDate = noteDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writing note before noteDate must match the constructor's read order, or the two values
     * swap.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(note);
        parcel.writeString(noteDate);
    }
}

/*
 * Models a name and value item with an optional id, type, code, nested sub-item list, a single
 * sub-item, an untyped payload and a checked flag. It can be passed both as an Android Parcelable
 * and through Java serialization. equals and hashCode use the same six fields plus checked, and
 * both leave out subItem and others. Writing to and reading from a Parcel follow one fixed order,
 * and others is not part of that order.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class ItemDTO implements Parcelable, Serializable {
    private String itemId;
    private String itemName;
    private String itemValue;
    private String itemType;
    private List<ItemDTO> subItems;
    private String itemCode;
    private ItemDTO subItem;
    /**
     * The Object payload is never written to or read from a Parcel, so it is lost after
     * parcelling. Under Java serialization, a value that is not Serializable makes writing fail
     * with NotSerializableException.
     */
    private Object others;
    /**
     * Starts false. It feeds equals and hashCode, so flipping it changes which items compare
     * equal.
     */
    private boolean checked = false;

    public ItemDTO() {
    }

    public ItemDTO(String itemName, String itemValue) {
        this.itemName = itemName;
        this.itemValue = itemValue;
    }

    public ItemDTO(String itemName, String itemValue, String itemCode) {
        this.itemName = itemName;
        this.itemValue = itemValue;
        this.itemCode = itemCode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemType() {
        return itemType;
    }

    public String getItemValue() {
        return itemValue;
    }

    public Object getOthers() {
        return others;
    }

    public ItemDTO getSubItem() {
        return subItem;
    }

    public List<ItemDTO> getSubItems() {
        return subItems;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    public void setOthers(Object others) {
        this.others = others;
    }

    public void setSubItem(ItemDTO subItem) {
        this.subItem = subItem;
    }

    public void setSubItems(List<ItemDTO> subItems) {
        this.subItems = subItems;
    }

    /**
     * Returns itemValue alone, so two items with the same value print the same, and an item with a
     * null value yields null.
     */
    @Override
    public String toString() {
        return itemValue;
    }

    /**
     * Uses an exact class match rather than instanceof, so a subclass instance never equals a
     * plain ItemDTO. Each field check is null-safe, and two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ItemDTO.class != o.getClass()) return false;

        ItemDTO itemDTO = (ItemDTO) o;

        if (checked != itemDTO.checked) return false;
        if (itemId != null ? !itemId.equals(itemDTO.itemId) : itemDTO.itemId != null) return false;
        if (itemName != null ? !itemName.equals(itemDTO.itemName) : itemDTO.itemName != null)
            return false;
        if (itemValue != null ? !itemValue.equals(itemDTO.itemValue) : itemDTO.itemValue != null)
            return false;
        if (itemType != null ? !itemType.equals(itemDTO.itemType) : itemDTO.itemType != null)
            return false;
        // List.equals calls equals on each child, so the comparison recurses through every nested
        // sub-item list.
        if (subItems != null ? !subItems.equals(itemDTO.subItems) : itemDTO.subItems != null)
            return false;
        return itemCode != null ? itemCode.equals(itemDTO.itemCode) : itemDTO.itemCode == null;

    }

    /**
     * Uses the same fields as equals, so equal items get the same hash. Example: with every field
     * null and checked false, each step gives 31*0+0, so the result is 0. With only checked true,
     * the last step gives 31*0+1, so the result is 1.
     */
    @Override
    public int hashCode() {
        int result = itemId != null ? itemId.hashCode() : 0;
        result = 31 * result + (itemName != null ? itemName.hashCode() : 0);
        result = 31 * result + (itemValue != null ? itemValue.hashCode() : 0);
        result = 31 * result + (itemType != null ? itemType.hashCode() : 0);
        result = 31 * result + (subItems != null ? subItems.hashCode() : 0);
        result = 31 * result + (itemCode != null ? itemCode.hashCode() : 0);
        result = 31 * result + (checked ? 1 : 0);
        return result;
    }

    /**
     * Since checked feeds hashCode, toggling an item that is stored in a HashSet or used as a
     * HashMap key changes its hash, and later lookups can miss it.
     */
    public void toggleChecked() {
        checked = !checked;
    }

    /**
     * Reads in writeToParcel's order: four strings, the typed sub-item list, the code, the single
     * sub-item, then the checked byte. A list written as null comes back from createTypedArrayList
     * as null.
     */
    protected ItemDTO(Parcel in) {
        itemId = in.readString();
        itemName = in.readString();
        itemValue = in.readString();
        itemType = in.readString();
        subItems = in.createTypedArrayList(ItemDTO.CREATOR);
        itemCode = in.readString();
        // ItemDTO's class loader is passed so the nested Parcelable's class can be resolved while
        // reading.
        subItem = in.readParcelable(ItemDTO.class.getClassLoader());
        checked = in.readByte() != 0;
    }

    /**
     * Android uses this static field to rebuild an ItemDTO from a Parcel, and createTypedArrayList
     * uses it for each sub-item.
     */
    public static final Creator<ItemDTO> CREATOR = new Creator<ItemDTO>() {
        @Override
        public ItemDTO createFromParcel(Parcel in) {
            return new ItemDTO(in);
        }

        @Override
        public ItemDTO[] newArray(int size) {
            return new ItemDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeString(itemName);
        dest.writeString(itemValue);
        dest.writeString(itemType);
        // Each child is written with ItemDTO's own writeToParcel, so nested items recurse to any
        // depth.
        dest.writeTypedList(subItems);
        dest.writeString(itemCode);
        dest.writeParcelable(subItem, flags);
        dest.writeByte((byte) (checked ? 1 : 0));
    }
}

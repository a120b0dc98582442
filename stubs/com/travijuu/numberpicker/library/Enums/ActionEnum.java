// Stands in for travijuu NumberPicker's ActionEnum (jcenter only).
package com.travijuu.numberpicker.library.Enums;

public enum ActionEnum {
    INCREMENT, DECREMENT
}

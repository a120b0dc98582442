// Stands in for iText's BadPasswordException (iText is AGPL, not to be used).
package com.itextpdf.text.exceptions;

import java.io.IOException;

public class BadPasswordException extends IOException {
    public BadPasswordException(String message) {
        super(message);
    }
}

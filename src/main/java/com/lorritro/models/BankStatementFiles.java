/*
 * Describes one bank statement file by its path, an optional password and whether it is password
 * protected.
 */
package com.lorritro.models;

public class BankStatementFiles {

    private String filePassword;
    private String filePath;
    /**
     * Boxed Boolean, so it can be null as well as true or false. The getter and setter drop the
     * "is" prefix from the name.
     */
    private Boolean isFilePasswordProtected;

    public String getFilePassword() {
        return filePassword;
    }

    public Boolean getFilePasswordProtected() {
        return isFilePasswordProtected;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePassword(String filePassword) {
        this.filePassword = filePassword;
    }

    public void setFilePasswordProtected(Boolean filePasswordProtected) {
        isFilePasswordProtected = filePasswordProtected;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}

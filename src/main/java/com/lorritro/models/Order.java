/*
 * Holds one order's data: ids, status codes, dates, creator and updater names, upload statuses, an
 * amount and three image strings. The single constructor takes every field at once, and the
 * getters and setters then read or replace fields one at a time. The primitive int fields always
 * hold a number, while the boxed Long, Double and Boolean fields can stay null.
 */
package com.lorritro.models;

public class Order {

    private int orderMasterId;

    private String orderDate;

    private int orderStatus;

    private String updatedBy;

    private String createdBy;

    /**
     * updatedDt and createdDt are boxed Longs, so they may be null, and unboxing a null one into a
     * long throws NullPointerException.
     */
    private Long updatedDt;

    private Long createdDt;

    private Boolean active;

    private int attachCount;

    private String uploadInvoiceStatus;

    private String uploadOrderStatus;

    /**
     * requestNo is a primitive int but is passed in and returned as an Integer, so it is unboxed
     * on each write and boxed on each read.
     */
    private int requestNo;

    private int userId;

    private Double orderProcessAmount;

    private String currentDate;

    private String orderFileConter;

    private String orderImg1;

    private String orderImg2;

    private String orderImg3;

    /**
     * Sets all nineteen fields from its arguments, and no other constructor is declared, so code
     * that creates an Order must supply every value. The parameters come in a different order from
     * the fields, strings first, so callers must match them by position with care; for example,
     * orderMasterId is the sixteenth argument.
     */
    public Order(String orderDate, String updatedBy,
                 String createdBy, String uploadInvoiceStatus, String uploadOrderStatus,
                 String currentDate, String orderFileConter, String orderImg1, String orderImg2,
                 String orderImg3, Integer requestNo, Long createdDt,
                 Long updatedDt, Double orderProcessAmount, Boolean active,
                 int orderMasterId, int orderStatus, int userId, int attachCount)
    {
        this.orderDate = orderDate;
        this.updatedBy = updatedBy;
        this.createdBy = createdBy;
        this.uploadInvoiceStatus = uploadInvoiceStatus;
        this.uploadOrderStatus = uploadOrderStatus;
        this.currentDate = currentDate;
        this.orderFileConter = orderFileConter;
        this.orderImg1 = orderImg1;
        this.orderImg2 = orderImg2;
        this.orderImg3 = orderImg3;
        // Unboxing here throws NullPointerException if requestNo is passed as null, so a call with
        // null in the eleventh position fails at this line.
        this.requestNo = requestNo;
        this.createdDt = createdDt;
        this.updatedDt = updatedDt;
        this.orderMasterId = orderMasterId;
        this.orderStatus = orderStatus;
        this.userId = userId;
        this.attachCount = attachCount;
        this.orderProcessAmount = orderProcessAmount;
        this.active = active;
    }

    /**
     * Returns the boxed value, which is null if the constructor or setter received null; using it
     * directly in an if condition unboxes it and can throw.
     */
    public Boolean getActive() {
        return active;
    }

    public int getAttachCount() {
        return attachCount;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Long getCreatedDt() {
        return createdDt;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderFileConter() {
        return orderFileConter;
    }

    public String getOrderImg1() {
        return orderImg1;
    }

    public String getOrderImg2() {
        return orderImg2;
    }

    public String getOrderImg3() {
        return orderImg3;
    }

    public int getOrderMasterId() {
        return orderMasterId;
    }

    /**
     * May return null, and arithmetic on it then unboxes and throws NullPointerException.
     */
    public Double getOrderProcessAmount() {
        return orderProcessAmount;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    /**
     * Autoboxes the int field, so this never returns null even though its type allows it.
     */
    public Integer getRequestNo() {
        return requestNo;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public Long getUpdatedDt() {
        return updatedDt;
    }

    public String getUploadInvoiceStatus() {
        return uploadInvoiceStatus;
    }

    public String getUploadOrderStatus() {
        return uploadOrderStatus;
    }

    public int getUserId() {
        return userId;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setAttachCount(int attachCount) {
        this.attachCount = attachCount;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedDt(Long createdDt) {
        this.createdDt = createdDt;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderFileConter(String orderFileConter) {
        this.orderFileConter = orderFileConter;
    }

    public void setOrderImg1(String orderImg1) {
        this.orderImg1 = orderImg1;
    }

    public void setOrderImg2(String orderImg2) {
        this.orderImg2 = orderImg2;
    }

    public void setOrderImg3(String orderImg3) {
        this.orderImg3 = orderImg3;
    }

    public void setOrderMasterId(int orderMasterId) {
        this.orderMasterId = orderMasterId;
    }

    public void setOrderProcessAmount(Double orderProcessAmount) {
        this.orderProcessAmount = orderProcessAmount;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Passing null here throws NullPointerException on unboxing and leaves the old requestNo in
     * place.
     */
    public void setRequestNo(Integer requestNo) {
        this.requestNo = requestNo;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedDt(Long updatedDt) {
        this.updatedDt = updatedDt;
    }

    public void setUploadInvoiceStatus(String uploadInvoiceStatus) {
        this.uploadInvoiceStatus = uploadInvoiceStatus;
    }

    public void setUploadOrderStatus(String uploadOrderStatus) {
        this.uploadOrderStatus = uploadOrderStatus;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}

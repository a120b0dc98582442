/*
 * Extends InsuranceRequest with the applicant, nominee, payment and issued-policy fields of one
 * insurance order, all boxed or String so that any of them can be absent. Parceling appends these
 * fields after whatever InsuranceRequest writes. writeToParcel calls the parent first and then
 * writes each field in a fixed order; the Parcel constructor calls the parent constructor and
 * reads the same sequence back. Nullable numbers and the Boolean carry a leading marker byte, so
 * null survives the trip instead of becoming 0 or false.
 */
package com.lorritro.models.insurance;

import android.os.Parcel;

public class InsuranceDTO extends InsuranceRequest {


    /**
     * Identifier fields are boxed Long so an unset id stays null. writeToParcel and the Parcel
     * constructor encode each one as a presence byte plus an optional long.
     */
    private Long insProviderPolicyPlanId;
    private Long insProviderPolicyId;
    private String salutation;
    private String userName;
    private String gender;
    private String dob;
    private String emailId;
    private String address;
    private Long cityId;
    private Long stateId;
    private String pincode;
    private String panNo;
    private String spouseName;
    private String spouseLastName;
    private String nomineeName;
    private String nomineeDOB;
    private String relation;
    private String gstNumber;
    private String typeOfShop;
    /**
     * Three-state flag (null, true or false), kept distinct through parceling by the 0/1/2 byte
     * used in writeToParcel.
     */
    private Boolean isTermsAccepted;
    private String transactionId;
    private String createPaymentBy;
    private Long insUserPolicyId;
    /**
     * insUserPolicyId and insUserPolId are separate fields, each parceled with its own marker
     * byte, so setting one does not set the other.
     */
    private Long insUserPolId;
    private Long tAndCId;
    private String status;
    private String utrNumber;
    private String installmentType;
    /**
     * paidAmount and sumAssured are boxed Double so that a missing amount is null rather than 0.0.
     * They use the same presence-byte encoding as the ids.
     */
    private Double paidAmount;
    private String policyName;
    private String policyNumber;
    private String policyEndDate;
    private String policyStartDate;
    private String providerImageUrl;
    private Double sumAssured;
    private String insProviderName;
    private String orderNumber;
    private String policyDocLink;
    private String nomineeRelation;
    private String bankTransactonNumber;

    /**
     * Leaves every field null; callers fill it through the setters, and parceling preserves those
     * nulls.
     */
    public InsuranceDTO() {
    }


    public String getAddress() {
        return address;
    }

    public String getBankTransactonNumber() {
        return bankTransactonNumber;
    }

    public Long getCityId() {
        return cityId;
    }

    public String getCreatePaymentBy() {
        return createPaymentBy;
    }

    public String getDob() {
        return dob;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getGender() {
        return gender;
    }

    public String getGstNumber() {
        return gstNumber;
    }

    public String getInsProviderName() {
        return insProviderName;
    }

    public Long getInsProviderPolicyId() {
        return insProviderPolicyId;
    }

    public Long getInsProviderPolicyPlanId() {
        return insProviderPolicyPlanId;
    }

    public Long getInsUserPolId() {
        return insUserPolId;
    }

    public Long getInsUserPolicyId() {
        return insUserPolicyId;
    }

    public String getInstallmentType() {
        return installmentType;
    }

    public String getNomineeDOB() {
        return nomineeDOB;
    }

    public String getNomineeName() {
        return nomineeName;
    }

    public String getNomineeRelation() {
        return nomineeRelation;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public Double getPaidAmount() {
        return paidAmount;
    }

    public String getPanNo() {
        return panNo;
    }

    public String getPincode() {
        return pincode;
    }

    public String getPolicyDocLink() {
        return policyDocLink;
    }

    public String getPolicyEndDate() {
        return policyEndDate;
    }

    public String getPolicyName() {
        return policyName;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public String getPolicyStartDate() {
        return policyStartDate;
    }

    public String getProviderImageUrl() {
        return providerImageUrl;
    }

    public String getRelation() {
        return relation;
    }

    public String getSalutation() {
        return salutation;
    }

    public String getSpouseLastName() {
        return spouseLastName;
    }

    public String getSpouseName() {
        return spouseName;
    }

    public Long getStateId() {
        return stateId;
    }

    public String getStatus() {
        return status;
    }

    public Double getSumAssured() {
        return sumAssured;
    }

    /**
     * Returns the boxed value, so it may be null. Unboxing it directly into a boolean throws
     * NullPointerException when the flag was never set.
     */
    public Boolean getTermsAccepted() {
        return isTermsAccepted;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTypeOfShop() {
        return typeOfShop;
    }

    public String getUserName() {
        return userName;
    }

    public String getUtrNumber() {
        return utrNumber;
    }

    public Long gettAndCId() {
        return tAndCId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBankTransactonNumber(String bankTransactonNumber) {
        this.bankTransactonNumber = bankTransactonNumber;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public void setCreatePaymentBy(String createPaymentBy) {
        this.createPaymentBy = createPaymentBy;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGstNumber(String gstNumber) {
        this.gstNumber = gstNumber;
    }

    public void setInsProviderName(String insProviderName) {
        this.insProviderName = insProviderName;
    }

    public void setInsProviderPolicyId(Long insProviderPolicyId) {
        this.insProviderPolicyId = insProviderPolicyId;
    }

    public void setInsProviderPolicyPlanId(Long insProviderPolicyPlanId) {
        this.insProviderPolicyPlanId = insProviderPolicyPlanId;
    }

    public void setInsUserPolId(Long insUserPolId) {
        this.insUserPolId = insUserPolId;
    }

    public void setInsUserPolicyId(Long insUserPolicyId) {
        this.insUserPolicyId = insUserPolicyId;
    }

    public void setInstallmentType(String installmentType) {
        this.installmentType = installmentType;
    }

    public void setNomineeDOB(String nomineeDOB) {
        this.nomineeDOB = nomineeDOB;
    }

    public void setNomineeName(String nomineeName) {
        this.nomineeName = nomineeName;
    }

    public void setNomineeRelation(String nomineeRelation) {
        this.nomineeRelation = nomineeRelation;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPaidAmount(Double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setPanNo(String panNo) {
        this.panNo = panNo;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setPolicyDocLink(String policyDocLink) {
        this.policyDocLink = policyDocLink;
    }

    public void setPolicyEndDate(String policyEndDate) {
        this.policyEndDate = policyEndDate;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public void setPolicyStartDate(String policyStartDate) {
        this.policyStartDate = policyStartDate;
    }

    public void setProviderImageUrl(String providerImageUrl) {
        this.providerImageUrl = providerImageUrl;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public void setSpouseLastName(String spouseLastName) {
        this.spouseLastName = spouseLastName;
    }

    public void setSpouseName(String spouseName) {
        this.spouseName = spouseName;
    }

    public void setStateId(Long stateId) {
        this.stateId = stateId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSumAssured(Double sumAssured) {
        this.sumAssured = sumAssured;
    }

    /**
     * Accepts null, which writeToParcel stores as byte 0 and the Parcel constructor restores as
     * null.
     */
    public void setTermsAccepted(Boolean termsAccepted) {
        isTermsAccepted = termsAccepted;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setTypeOfShop(String typeOfShop) {
        this.typeOfShop = typeOfShop;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUtrNumber(String utrNumber) {
        this.utrNumber = utrNumber;
    }

    public void settAndCId(Long tAndCId) {
        this.tAndCId = tAndCId;
    }

    /**
     * Returns 0 because none of the fields declared in this class is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The layout is positional, with no field names, so the reader must consume exactly the same
     * sequence of values in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must come first because the Parcel constructor calls super(in)
        // before reading anything of its own. Writing them later would shift every offset.
        super.writeToParcel(dest, flags);
        // Nullable Long: byte 0 alone for null, otherwise byte 1 followed by the long. For
        // example, insProviderPolicyPlanId = 42 writes 1 then 42, while null writes just 0, and
        // the reader branches on that byte.
        if (insProviderPolicyPlanId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(insProviderPolicyPlanId);
        }
        if (insProviderPolicyId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(insProviderPolicyId);
        }
        // Strings need no marker: Parcel.writeString records null itself, and readString returns
        // null for it.
        dest.writeString(salutation);
        dest.writeString(userName);
        dest.writeString(gender);
        dest.writeString(dob);
        dest.writeString(emailId);
        dest.writeString(address);
        if (cityId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(cityId);
        }
        if (stateId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(stateId);
        }
        // pincode is a String, so leading zeros and non-digit characters are kept exactly as
        // given.
        dest.writeString(pincode);
        dest.writeString(panNo);
        dest.writeString(spouseName);
        dest.writeString(spouseLastName);
        dest.writeString(nomineeName);
        dest.writeString(nomineeDOB);
        dest.writeString(relation);
        dest.writeString(gstNumber);
        dest.writeString(typeOfShop);
        // Boolean packed into one byte: null becomes 0, true 1, false 2. The reader maps 0 to null
        // and yields true only for 1, so false (2) reads back as false.
        dest.writeByte((byte) (isTermsAccepted == null ? 0 : isTermsAccepted ? 1 : 2));
        dest.writeString(transactionId);
        dest.writeString(createPaymentBy);
        if (insUserPolicyId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(insUserPolicyId);
        }
        if (insUserPolId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(insUserPolId);
        }
        if (tAndCId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(tAndCId);
        }
        dest.writeString(status);
        dest.writeString(utrNumber);
        dest.writeString(installmentType);
        // Same presence-byte scheme as the ids, but with writeDouble, so the reader must use
        // readDouble at this position. Reading a long here would misalign everything after it.
        if (paidAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(paidAmount);
        }
        dest.writeString(policyName);
        dest.writeString(policyNumber);
        dest.writeString(policyEndDate);
        dest.writeString(policyStartDate);
        dest.writeString(providerImageUrl);
        // sumAssured follows the five policy strings, so its marker byte sits between
        // providerImageUrl and insProviderName in the stream.
        if (sumAssured == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(sumAssured);
        }
        dest.writeString(insProviderName);
        dest.writeString(orderNumber);
        dest.writeString(policyDocLink);
        // Last fields written; anything added must be appended here and read at the same spot at
        // the end of the constructor.
        dest.writeString(bankTransactonNumber);
        dest.writeString(nomineeRelation);
    }

    /**
     * Rebuilds an instance from a Parcel produced by writeToParcel. Only CREATOR and code in this
     * package or in subclasses can call it, and each read must line up with the matching write.
     */
    protected InsuranceDTO(Parcel in) {
        // Consumes the InsuranceRequest portion of the stream first, leaving the cursor at the
        // first byte this class wrote.
        super(in);
        // Any non-zero marker counts as present, so the long is read only after a marker other
        // than 0.
        if (in.readByte() == 0) {
            insProviderPolicyPlanId = null;
        } else {
            insProviderPolicyPlanId = in.readLong();
        }
        if (in.readByte() == 0) {
            insProviderPolicyId = null;
        } else {
            insProviderPolicyId = in.readLong();
        }
        salutation = in.readString();
        userName = in.readString();
        gender = in.readString();
        dob = in.readString();
        emailId = in.readString();
        address = in.readString();
        // cityId and stateId come after the six contact strings, matching their place in
        // writeToParcel.
        if (in.readByte() == 0) {
            cityId = null;
        } else {
            cityId = in.readLong();
        }
        if (in.readByte() == 0) {
            stateId = null;
        } else {
            stateId = in.readLong();
        }
        pincode = in.readString();
        panNo = in.readString();
        spouseName = in.readString();
        spouseLastName = in.readString();
        nomineeName = in.readString();
        nomineeDOB = in.readString();
        relation = in.readString();
        gstNumber = in.readString();
        typeOfShop = in.readString();
        // Decodes the tri-state byte: 0 gives null, 1 gives true, and any other value (2 as
        // written) gives false.
        byte tmpIsTermsAccepted = in.readByte();
        isTermsAccepted = tmpIsTermsAccepted == 0 ? null : tmpIsTermsAccepted == 1;
        transactionId = in.readString();
        createPaymentBy = in.readString();
        if (in.readByte() == 0) {
            insUserPolicyId = null;
        } else {
            insUserPolicyId = in.readLong();
        }
        if (in.readByte() == 0) {
            insUserPolId = null;
        } else {
            insUserPolId = in.readLong();
        }
        if (in.readByte() == 0) {
            tAndCId = null;
        } else {
            tAndCId = in.readLong();
        }
        status = in.readString();
        utrNumber = in.readString();
        installmentType = in.readString();
        // Reads a double, not a long, after the marker, mirroring the writeDouble used for
        // paidAmount.
        if (in.readByte() == 0) {
            paidAmount = null;
        } else {
            paidAmount = in.readDouble();
        }
        policyName = in.readString();
        policyNumber = in.readString();
        policyEndDate = in.readString();
        policyStartDate = in.readString();
        providerImageUrl = in.readString();
        if (in.readByte() == 0) {
            sumAssured = null;
        } else {
            sumAssured = in.readDouble();
        }
        insProviderName = in.readString();
        orderNumber = in.readString();
        policyDocLink = in.readString();
        // bankTransactonNumber is read before nomineeRelation because writeToParcel emits them in
        // that order, even though the fields are declared the other way round.
        bankTransactonNumber = in.readString();
        nomineeRelation = in.readString();
    }

    /**
     * Parcel.readParcelable looks up CREATOR on the concrete class name it recorded. An
     * InsuranceDTO stored in a field typed as InsuranceRequest is therefore recreated through this
     * CREATOR rather than the parent's.
     */
    public static final Creator<InsuranceDTO> CREATOR = new Creator<InsuranceDTO>() {
        @Override
        public InsuranceDTO createFromParcel(Parcel in) {
            return new InsuranceDTO(in);
        }

        @Override
        public InsuranceDTO[] newArray(int size) {
            // Only allocates an array of nulls of the requested size; the caller fills in the
            // elements.
            return new InsuranceDTO[size];
        }
    };
}

/*
 * Bundles the state handed to a mobile screen (user, shopkeeper and guarantor records, workflow
 * position, identity-check results, loan, credit, support and other section data) on top of the
 * inherited screen specification, and lets it travel between Android components as a Parcelable.
 * Each field has a plain getter and setter that store or return the given reference without
 * copying it. The Parcel constructor and writeToParcel must handle the superclass state first and
 * then the same fields in the same order, because a Parcel stores values by position, not by name.
 * Only fields written in writeToParcel survive a round trip; the others, such as the maps,
 * panResponse, errors and ratingDTO, are null on the rebuilt copy.
 */
package com.lorritro.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorritro.models.gold.OrnamentResponse;
import com.lorritro.models.hissab.HissabResponse;
import com.lorritro.models.insurance.InsuranceResponse;
import com.lorritro.models.registration.AadhaarResponse;
import com.lorritro.models.registration.AppointmentDTO;
import com.lorritro.models.registration.BusinessReferenceDTO;
import com.lorritro.models.registration.DocumentDTO;
import com.lorritro.models.registration.EligibleProductDTO;
import com.lorritro.models.registration.GuarantorMasterDTO;
import com.lorritro.models.registration.MandateAccountDetails;
import com.lorritro.models.registration.MobileScreenSpecification;
import com.lorritro.models.registration.PanResponse;
import com.lorritro.models.registration.RequiredParamaterRule;

import java.util.List;
import java.util.Map;

/**
 * Both the no-arg constructor and the Parcel constructor exist, so an instance can be filled
 * through setters or rebuilt from a Parcel through CREATOR.
 */
public class MobileScreenData extends MobileScreenSpecification implements Parcelable {

    /**
     * Parceled as a typed list, so a null list is read back as null rather than as an empty list.
     */
    private List<ItemDTO> states;
    private String privacyPolicyLink;
    private List<MobileShopkeeperListDTO> shopkeeperList;

    private UserMasterDTO loginUserData;
    private GuarantorMasterDTO guarantorMaster;
    private MobileShopkeeperDataDTO mobileShopkeeperData;

    private List<BusinessReferenceDTO> businessReferenceList;
    private RequiredParamaterRule requiredParamaterRule;

    private List<WorkflowStageDTO> workflowStages;
    /**
     * These three primitive flags default to false and are each parceled as one byte, 1 for true
     * and 0 for false.
     */
    private boolean aadhaarManualFailSafe;
    private boolean panManualFailSafe;
    private boolean guarantorExists;

    private AadhaarResponse aadhaarResponse;
    private PanResponse panResponse;
    /**
     * Defaults to 0 until set; it is written as a long, so any value survives the Parcel
     * unchanged.
     */
    private long numberOfAllowedInvoiceUpload;
    private CreditLimitEnhancementDTO creditLimitEnhancement;

    private LoanDisbursementDTO loanDisbursement;

    private List<LoanDisbursementDTO> loanDisbursements;
    /**
     * Boxed, so it holds three states (null, true, false); the Parcel code encodes them as bytes
     * 0, 1 and 2 so that null stays distinct from false, and a caller that unboxes it needs a null
     * check first.
     */
    private Boolean showCreditLimitIncreaseButton;


    private String workflowType;
    /**
     * Both ids default to 0 until set and are parceled as longs directly after workflowType.
     */
    private long workflowMasterId;
    private long workflowReferenceId;
    /**
     * Like showCreditLimitIncreaseButton, these two are boxed tri-state flags parceled as 0 for
     * null, 1 for true and 2 for false.
     */
    private Boolean isAadhaarManual;
    private Boolean isSupportAvailable ;
    private ItemDTO loanTypes;
    private SupplierDTO supplierDTO;
    private MobileSupportDTO mobileSupport;

    /**
     * Not written to the Parcel, so a copy rebuilt from one has this field null.
     */
    private com.lorritro.models.registration.MobileWorkflowDTO mobileWorkflow;
    private AppointmentDTO appointmentData;
    private HissabResponse hissabResponse;
    private OrnamentResponse ornamentResponse;

    /**
     * Neither map is written to the Parcel; only the sender's instance keeps them.
     */
    private Map<String, List<AddressDTO>> addressMap;
    private Map<String, DocumentDTO> documentMap;
    private MandateAccountDetails accountDetails;

    /**
     * repaymentSchedules and itemsMap are also not parceled and are null after a Parcel round
     * trip.
     */
    private List<RepaymentScheduleDTO>   repaymentSchedules;
    private Map<String, List<ItemDTO>> itemsMap;

    /**
     * Reads a field declared further down the class, which Java allows because field declarations
     * are not ordered against methods.
     */
    public List<FeeDetail> getRegistrationFeeDTO() {
        return registrationFeeDTO;
    }

    public void setRegistrationFeeDTO(List<FeeDetail> registrationFeeDTO) {
        this.registrationFeeDTO = registrationFeeDTO;
    }

    public RatingDTO getRatingDTO() {
        return ratingDTO;
    }

    public void setRatingDTO(RatingDTO getRatingDTO) {
        this.ratingDTO = getRatingDTO;
    }

    /**
     * None of the eight fields declared from here to eligibleProductData is written to the Parcel,
     * so each is null on a copy built by CREATOR.
     */
    private RatingDTO           ratingDTO;
    private List<FeeDetail>  registrationFeeDTO;
    private List<ErrorDTO> errors;
    private List<MobileAlertsDTO> mobileAlerts;
    private InsuranceResponse insuranceResponse;
    /**
     * Values are typed as Object, so a reader must cast each entry to the type it expects.
     */
    private Map<String, Object> propertiesMap;
    private ShopCollectionBean shopCollection;
    private EligibleProductDTO eligibleProductData;

    public EligibleProductDTO getEligibleProductData() {
        return eligibleProductData;
    }

    public void setEligibleProductData(EligibleProductDTO eligibleProductData) {
        this.eligibleProductData = eligibleProductData;
    }


    public ShopCollectionBean getShopCollection() {
        return shopCollection;
    }

    public void setShopCollection(ShopCollectionBean shopCollection) {
        this.shopCollection = shopCollection;
    }

    /**
     * Returns the held map itself, so changes the caller makes to it change this object's state as
     * well.
     */
    public Map<String, Object> getPropertiesMap() {
        return propertiesMap;
    }

    public void setPropertiesMap(Map<String, Object> propertiesMap) {
        this.propertiesMap = propertiesMap;
    }

    public InsuranceResponse getInsuranceResponse() {
        return insuranceResponse;
    }

    public void setInsuranceResponse(InsuranceResponse insuranceResponse) {
        this.insuranceResponse = insuranceResponse;
    }

    public List<MobileAlertsDTO> getMobileAlerts() {
        return mobileAlerts;
    }

    public void setMobileAlerts(List<MobileAlertsDTO> mobileAlerts) {
        this.mobileAlerts = mobileAlerts;
    }

    public List<ErrorDTO> getErrors() {
        return errors;
    }

    public void setErrors(List<ErrorDTO> errors) {
        this.errors = errors;
    }

    public List<RepaymentScheduleDTO> getRepaymentSchedules() {
        return repaymentSchedules;
    }

    public void setRepaymentSchedules(List<RepaymentScheduleDTO> repaymentSchedules) {
        this.repaymentSchedules = repaymentSchedules;
    }

    public HissabResponse getHissabResponse() {
        return hissabResponse;
    }

    public void setHissabResponse(HissabResponse hissabResponse) {
        this.hissabResponse = hissabResponse;
    }

    public OrnamentResponse getOrnamentResponse() {
        return ornamentResponse;
    }

    public void setOrnamentResponse(OrnamentResponse ornamentResponse) {
        this.ornamentResponse = ornamentResponse;
    }

    public MobileSupportDTO getMobileSupport() {
        return mobileSupport;
    }

    public void setMobileSupport(MobileSupportDTO mobileSupport) {
        this.mobileSupport = mobileSupport;
    }

    public List<ItemDTO> getStates() {
        return states;
    }

    public void setStates(List<ItemDTO> states) {
        this.states = states;
    }

    public UserMasterDTO getLoginUserData() {
        return loginUserData;
    }

    public void setLoginUserData(UserMasterDTO loginUserData) {
        this.loginUserData = loginUserData;
    }



    public boolean isGuarantorExists() {
        return guarantorExists;
    }

    public void setGuarantorExists(boolean guarantorExists) {
        this.guarantorExists = guarantorExists;
    }

    public GuarantorMasterDTO getGuarantorMaster() {
        return guarantorMaster;
    }

    public void setGuarantorMaster(GuarantorMasterDTO guarantorMaster) {
        this.guarantorMaster = guarantorMaster;
    }

    public MobileShopkeeperDataDTO getMobileShopkeeperData() {
        return mobileShopkeeperData;
    }

    public void setMobileShopkeeperData(MobileShopkeeperDataDTO mobileShopkeeperData) {
        this.mobileShopkeeperData = mobileShopkeeperData;
    }


    public List<BusinessReferenceDTO> getBusinessReferenceList() {
        return businessReferenceList;
    }

    public void setBusinessReferenceList(List<BusinessReferenceDTO> businessReferenceList) {
        this.businessReferenceList = businessReferenceList;
    }



    public String getPrivacyPolicyLink() {
        return privacyPolicyLink;
    }

    public void setPrivacyPolicyLink(String privacyPolicyLink) {
        this.privacyPolicyLink = privacyPolicyLink;
    }

    public List<MobileShopkeeperListDTO> getShopkeeperList() {
        return shopkeeperList;
    }

    public void setShopkeeperList(List<MobileShopkeeperListDTO> shopkeeperList) {
        this.shopkeeperList = shopkeeperList;
    }

    public RequiredParamaterRule getRequiredParamaterRule() {
        return requiredParamaterRule;
    }

    public void setRequiredParamaterRule(RequiredParamaterRule requiredParamaterRule) {
        this.requiredParamaterRule = requiredParamaterRule;
    }


    public String getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(String workflowType) {
        this.workflowType = workflowType;
    }

    public List<WorkflowStageDTO> getWorkflowStages() {
        return workflowStages;
    }

    public void setWorkflowStages(List<WorkflowStageDTO> workflowStages) {
        this.workflowStages = workflowStages;
    }

    public long getWorkflowMasterId() {
        return workflowMasterId;
    }

    public void setWorkflowMasterId(long workflowMasterId) {
        this.workflowMasterId = workflowMasterId;
    }

    public long getWorkflowReferenceId() {
        return workflowReferenceId;
    }

    public void setWorkflowReferenceId(long workflowReferenceId) {
        this.workflowReferenceId = workflowReferenceId;
    }

    public AadhaarResponse getAadhaarResponse() {
        return aadhaarResponse;
    }

    public void setAadhaarResponse(AadhaarResponse aadhaarResponse) {
        this.aadhaarResponse = aadhaarResponse;
    }

    public PanResponse getPanResponse() {
        return panResponse;
    }

    public void setPanResponse(PanResponse panResponse) {
        this.panResponse = panResponse;
    }

    public long getNumberOfAllowedInvoiceUpload() {
        return numberOfAllowedInvoiceUpload;
    }

    public void setNumberOfAllowedInvoiceUpload(long numberOfAllowedInvoiceUpload) {
        this.numberOfAllowedInvoiceUpload = numberOfAllowedInvoiceUpload;
    }

    public CreditLimitEnhancementDTO getCreditLimitEnhancement() {
        return creditLimitEnhancement;
    }

    public void setCreditLimitEnhancement(CreditLimitEnhancementDTO creditLimitEnhancement) {
        this.creditLimitEnhancement = creditLimitEnhancement;
    }

    /**
     * Returns the boxed field as stored, which may be null when it was never set or was parceled
     * as null.
     */
    public Boolean getAadhaarManual() {
        return isAadhaarManual;
    }

    public void setAadhaarManual(Boolean aadhaarManual) {
        isAadhaarManual = aadhaarManual;
    }

    public boolean isAadhaarManualFailSafe() {
        return aadhaarManualFailSafe;
    }

    public void setAadhaarManualFailSafe(boolean aadhaarManualFailSafe) {
        this.aadhaarManualFailSafe = aadhaarManualFailSafe;
    }

    public boolean isPanManualFailSafe() {
        return panManualFailSafe;
    }

    public void setPanManualFailSafe(boolean panManualFailSafe) {
        this.panManualFailSafe = panManualFailSafe;
    }

    public LoanDisbursementDTO getLoanDisbursement() {
        return loanDisbursement;
    }

    public void setLoanDisbursement(LoanDisbursementDTO loanDisbursement) {
        this.loanDisbursement = loanDisbursement;
    }

    public ItemDTO getLoanTypes() {
        return loanTypes;
    }

    public void setLoanTypes(ItemDTO loanTypes) {
        this.loanTypes = loanTypes;
    }

    public List<LoanDisbursementDTO> getLoanDisbursements() {
        return loanDisbursements;
    }

    public void setLoanDisbursements(List<LoanDisbursementDTO> loanDisbursements) {
        this.loanDisbursements = loanDisbursements;
    }

    /**
     * May return null, which is distinct from false; see the 0/1/2 byte encoding in writeToParcel.
     */
    public Boolean getShowCreditLimitIncreaseButton() {
        return showCreditLimitIncreaseButton;
    }

    public void setShowCreditLimitIncreaseButton(Boolean showCreditLimitIncreaseButton) {
        this.showCreditLimitIncreaseButton = showCreditLimitIncreaseButton;
    }

    /**
     * May return null; the getter is named getSupportAvailable while the field keeps the is
     * prefix.
     */
    public Boolean getSupportAvailable() {
        return isSupportAvailable;
    }

    public void setSupportAvailable(Boolean supportAvailable) {
        isSupportAvailable = supportAvailable;
    }

    public SupplierDTO getSupplierDTO() {
        return supplierDTO;
    }

    public void setSupplierDTO(SupplierDTO supplierDTO) {
        this.supplierDTO = supplierDTO;
    }

    public com.lorritro.models.registration.MobileWorkflowDTO getMobileWorkflow() {
        return mobileWorkflow;
    }

    public void setMobileWorkflow(com.lorritro.models.registration.MobileWorkflowDTO mobileWorkflow) {
        this.mobileWorkflow = mobileWorkflow;
    }

    public AppointmentDTO getAppointmentData() {
        return appointmentData;
    }

    public void setAppointmentData(AppointmentDTO appointmentData) {
        this.appointmentData = appointmentData;
    }



    /**
     * Returns the live map; since it is not parceled, it is null on an instance rebuilt from a
     * Parcel.
     */
    public Map<String, List<AddressDTO>> getAddressMap() {
        return addressMap;
    }

    public void setAddressMap(Map<String, List<AddressDTO>> addressMap) {
        this.addressMap = addressMap;
    }

    public Map<String, DocumentDTO> getDocumentMap() {
        return documentMap;
    }

    public void setDocumentMap(Map<String, DocumentDTO> documentMap) {
        this.documentMap = documentMap;
    }

    public MandateAccountDetails getAccountDetails() {
        return accountDetails;
    }

    public void setAccountDetails(MandateAccountDetails accountDetails) {
        this.accountDetails = accountDetails;
    }

    public Map<String, List<ItemDTO>> getItemsMap() {
        return itemsMap;
    }

    public void setItemsMap(Map<String, List<ItemDTO>> itemsMap) {
        this.itemsMap = itemsMap;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and arrays of this class
     * from a Parcel.
     */
    public static final Creator<MobileScreenData> CREATOR = new Creator<MobileScreenData>() {
        @Override
        public MobileScreenData createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which reads the values back in the order
            // writeToParcel wrote them.
            return new MobileScreenData(in);
        }

        @Override
        public MobileScreenData[] newArray(int size) {
            // Allocates an array of the requested size whose slots are all null.
            return new MobileScreenData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values is a file descriptor.
        return 0;
    }

    /**
     * Leaves every reference field null, the boolean flags false and the long fields 0 until
     * setters run.
     */
    public MobileScreenData() {
    }

    /**
     * Reads values strictly by position; a read out of step with writeToParcel shifts every later
     * value into the wrong field.
     */
    protected MobileScreenData(Parcel in) {
        // Superclass state comes first because writeToParcel writes it before any field of this
        // class.
        super(in);
        // createTypedArrayList returns null when writeTypedList was given null, so null lists
        // round-trip as null.
        states = in.createTypedArrayList(ItemDTO.CREATOR);
        privacyPolicyLink = in.readString();
        shopkeeperList = in.createTypedArrayList(MobileShopkeeperListDTO.CREATOR);

        // The class loader lets readParcelable find the class whose name writeParcelable recorded;
        // a null that was written reads back as null.
        loginUserData = in.readParcelable(UserMasterDTO.class.getClassLoader());
        guarantorMaster = in.readParcelable(GuarantorMasterDTO.class.getClassLoader());
        mobileShopkeeperData = in.readParcelable(MobileShopkeeperDataDTO.class.getClassLoader());

        businessReferenceList = in.createTypedArrayList(BusinessReferenceDTO.CREATOR);

        requiredParamaterRule = in.readParcelable(RequiredParamaterRule.class.getClassLoader());

        workflowStages = in.createTypedArrayList(WorkflowStageDTO.CREATOR);
        // Any nonzero byte counts as true, and the three flags are read in the same order they are
        // written: aadhaar, pan, guarantor.
        aadhaarManualFailSafe = in.readByte() != 0;
        panManualFailSafe = in.readByte() != 0;
        guarantorExists = in.readByte() != 0;

        aadhaarResponse = in.readParcelable(AadhaarResponse.class.getClassLoader());
        // This long sits between aadhaarResponse and creditLimitEnhancement because that is where
        // writeToParcel puts it.
        numberOfAllowedInvoiceUpload = in.readLong();
        creditLimitEnhancement = in.readParcelable(CreditLimitEnhancementDTO.class.getClassLoader());

        loanDisbursement = in.readParcelable(LoanDisbursementDTO.class.getClassLoader());
        byte tmpShowCreditLimitIncreaseButton = in.readByte();
        // Decodes the tri-state byte: 0 gives null, 1 gives true and any other value gives false;
        // for example, a false written as 2 fails the == 1 test and reads back as false.
        showCreditLimitIncreaseButton = tmpShowCreditLimitIncreaseButton == 0 ? null : tmpShowCreditLimitIncreaseButton == 1;
        // workflowType and the two ids follow the tri-state byte in write order.
        workflowType = in.readString();
        workflowMasterId = in.readLong();
        workflowReferenceId = in.readLong();
        byte tmpIsAadhaarManual = in.readByte();
        // Uses the same 0/1/2 decoding as showCreditLimitIncreaseButton, followed by
        // isSupportAvailable.
        isAadhaarManual = tmpIsAadhaarManual == 0 ? null : tmpIsAadhaarManual == 1;
        byte tmpIsSupportAvailable = in.readByte();
        isSupportAvailable = tmpIsSupportAvailable == 0 ? null : tmpIsSupportAvailable == 1;
        // The six trailing parcelables must stay in the order of the last six writeParcelable
        // calls.
        loanTypes = in.readParcelable(ItemDTO.class.getClassLoader());
        supplierDTO = in.readParcelable(SupplierDTO.class.getClassLoader());
        mobileSupport = in.readParcelable(MobileSupportDTO.class.getClassLoader());
        appointmentData =  in.readParcelable(AppointmentDTO.class.getClassLoader());
        hissabResponse =  in.readParcelable(HissabResponse.class.getClassLoader());
        // Last value read; a new parceled field has to be added at the same position in both this
        // constructor and writeToParcel.
        ornamentResponse = in.readParcelable(OrnamentResponse.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the inherited specification first, matching the super(in) call that reads it.
        super.writeToParcel(dest, flags);
        // writeTypedList writes a marker for a null list, which createTypedArrayList later turns
        // back into null.
        dest.writeTypedList(states);
        dest.writeString(privacyPolicyLink);
        dest.writeTypedList(shopkeeperList);

        // writeParcelable records the object's class name before its contents and writes a null
        // marker for null, so null fields are allowed.
        dest.writeParcelable(loginUserData, flags);
        dest.writeParcelable(guarantorMaster, flags);
        dest.writeParcelable(mobileShopkeeperData, flags);

        dest.writeTypedList(businessReferenceList);

        dest.writeParcelable(requiredParamaterRule, flags);

        dest.writeTypedList(workflowStages);
        // Each primitive flag takes one byte, 1 or 0, read back in this same order.
        dest.writeByte((byte) (aadhaarManualFailSafe ? 1 : 0));
        dest.writeByte((byte) (panManualFailSafe ? 1 : 0));
        dest.writeByte((byte) (guarantorExists ? 1 : 0));

        dest.writeParcelable(aadhaarResponse,flags);
        dest.writeLong(numberOfAllowedInvoiceUpload);
        dest.writeParcelable(creditLimitEnhancement, flags);
        dest.writeParcelable(loanDisbursement, flags);
        // Encodes null as 0, true as 1 and false as 2; for example, Boolean.FALSE is written as
        // byte 2, and the reader turns it back into false.
        dest.writeByte((byte) (showCreditLimitIncreaseButton == null ? 0 : showCreditLimitIncreaseButton ? 1 : 2));
        dest.writeString(workflowType);
        dest.writeLong(workflowMasterId);
        dest.writeLong(workflowReferenceId);
        // The same three-way encoding for the two boxed flags, in the order the constructor reads
        // them.
        dest.writeByte((byte) (isAadhaarManual == null ? 0 : isAadhaarManual ? 1 : 2));
        dest.writeByte((byte) (isSupportAvailable == null ? 0 : isSupportAvailable ? 1 : 2));
        dest.writeParcelable(loanTypes, flags);
        dest.writeParcelable(supplierDTO, flags);
        dest.writeParcelable(mobileSupport, flags);
        dest.writeParcelable(appointmentData, flags);
        dest.writeParcelable(hissabResponse, flags);
        // The final write must match the final read in the Parcel constructor.
        dest.writeParcelable(ornamentResponse, flags);
    }
}

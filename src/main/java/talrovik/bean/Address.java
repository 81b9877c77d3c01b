package talrovik.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Delivery address. The JSON keys are the request keys that AddAddressActivity sends
 * (address_*), so AddressActivity can read its request map back as an Address.
 */
public class Address {
    @SerializedName("address_id")
    private String id;
    @SerializedName("address_person")
    private String person;
    @SerializedName("address_phone")
    private String phone;
    @SerializedName("address_region")
    private String region;
    @SerializedName("address_detail")
    private String detail;
    /**
     * "1" for the default address, "0" otherwise.
     */
    @SerializedName("address_is_default")
    private String isDefault;

    public String getId() {
        return id;
    }

    public String getPerson() {
        return person;
    }

    public String getPhone() {
        return phone;
    }

    public String getRegion() {
        return region;
    }

    public String getDetail() {
        return detail;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}

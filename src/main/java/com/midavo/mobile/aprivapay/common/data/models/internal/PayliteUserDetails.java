/*
 * Holds the signed-in user's profile as read from JSON through Gson's @SerializedName keys: a
 * numeric id, an auth user id, and nested auth user, account, brand, merchant, feature, user,
 * verification and settings objects. Object fields start as empty instances, so keys missing from
 * the JSON leave non-null defaults, though setters and the Parcel constructor can still store
 * null. The Parcelable side writes nine values with ParcelHelper in a fixed order, and the Parcel
 * constructor reads them back in that same order, so the two methods must change together. equals
 * and hashCode compare the same nine values.
 */
package com.midavo.mobile.aprivapay.common.data.models.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PayliteUserDetails extends GsonObjectInterface  implements Parcelable {

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR; createFromParcel hands
     * the parcel to the protected constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<PayliteUserDetails> CREATOR = new Creator<PayliteUserDetails>() {
        @Override
        public PayliteUserDetails createFromParcel(Parcel in) {
            return new PayliteUserDetails(in);
        }

        @Override
        public PayliteUserDetails[] newArray(int size) {
            return new PayliteUserDetails[size];
        }
    };

    @SerializedName("PayliteUserId")
    private int payliteUserId;

    @SerializedName("AuthUserId")
    private String authUserId = "";

    @SerializedName("User")
    private PLAuthUser authUser = new PLAuthUser();

    @SerializedName("Account")
    private Account account = new Account();

    @SerializedName("Brand")
    private Brand brand = new Brand();

    @SerializedName("Merchant")
    private Merchant merchant = new Merchant();

    @SerializedName("FeatureConfig")
    private FeatureConfig featureConfig = new FeatureConfig();

    @SerializedName("UserConfig")
    private UserConfig userConfig = new UserConfig();

    @SerializedName("VerificationInfo")
    private VerificationInfo verificationInfo = new VerificationInfo();

    @SerializedName("SettingsConfig")
    private PLSettingsConfig settingsConfig = new PLSettingsConfig();

    /**
     * Reads strictly in writeToParcel's order: the int id, the id string, then the seven nested
     * objects from authUser to verificationInfo, each with its own class's loader. A change in
     * order or count would shift every later read onto the wrong slot. The casts assume each slot
     * holds the matching type.
     */
    protected PayliteUserDetails(Parcel in) {
        payliteUserId = ParcelHelper.readInt(in);
        authUserId = ParcelHelper.readString(in);
        authUser = (PLAuthUser) ParcelHelper.readParcelable(in, PLAuthUser.class.getClassLoader());
        account = (Account) ParcelHelper.readParcelable(in, Account.class.getClassLoader());
        brand = (Brand) ParcelHelper.readParcelable(in, Brand.class.getClassLoader());
        merchant = (Merchant) ParcelHelper.readParcelable(in, Merchant.class.getClassLoader());
        featureConfig = (FeatureConfig) ParcelHelper.readParcelable(in, FeatureConfig.class.getClassLoader());
        userConfig = (UserConfig) ParcelHelper.readParcelable(in, UserConfig.class.getClassLoader());
        verificationInfo = (VerificationInfo) ParcelHelper.readParcelable(in, VerificationInfo.class.getClassLoader());
    }

    /**
     * Used by Gson and by callers; field initializers leave the nested objects as empty instances
     * and the id at 0.
     */
    public PayliteUserDetails() {
    }

    public int getPayliteUserId() { return payliteUserId; }

    public PLSettingsConfig getSettingsConfig() {
        return settingsConfig;
    }

    public PLAuthUser getAuthUser() {
        return authUser;
    }

    public UserConfig getUserConfig() {
        return userConfig;
    }

    public VerificationInfo getVerificationInfo() {
        return verificationInfo;
    }


    public void setAccount(Account account) {
        this.account = account;
    }

    public void setFeatureConfig(FeatureConfig featureConfig) {
        this.featureConfig = featureConfig;
    }

    public void setVerificationInfo(VerificationInfo verificationInfo) {
        this.verificationInfo = verificationInfo;
    }


    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Compares the nine values one by one and returns false at the first difference. Two nulls
     * count as equal, and a null against a non-null counts as unequal. Nested objects are compared
     * with their own equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        PayliteUserDetails other = (PayliteUserDetails) obj;
        if (account == null) {
            if (other.account != null) return false;
        } else if (!account.equals(other.account)) return false;

        if (authUserId == null) {
            if (other.authUserId != null) return false;
        } else if (!authUserId.equals(other.authUserId)) return false;

        if (brand == null) {
            if (other.brand != null) return false;
        } else if (!brand.equals(other.brand)) return false;

        if (featureConfig == null) {
            if (other.featureConfig != null) return false;
        } else if (!featureConfig.equals(other.featureConfig)) return false;

        if (merchant == null) {
            if (other.merchant != null) return false;
        } else if (!merchant.equals(other.merchant)) return false;

        if (payliteUserId != other.payliteUserId) return false;

        if (authUser == null) {
            if (other.authUser != null) return false;
        } else if (!authUser.equals(other.authUser)) return false;

        if (userConfig == null) {
            if (other.userConfig != null) return false;
        } else if (!userConfig.equals(other.userConfig)) return false;

        if (verificationInfo == null) {
            if (other.verificationInfo != null) return false;
        } else if (!verificationInfo.equals(other.verificationInfo)) return false;

        return true;
    }
    /**
     * Folds the same nine values as equals with the usual 31-multiplier scheme, using 0 for null,
     * so objects equal under equals get equal hashes; int overflow simply wraps. Any value added
     * to equals must be added here too.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((account == null) ? 0 : account.hashCode());
        result = prime * result + ((authUserId == null) ? 0 : authUserId.hashCode());
        result = prime * result + ((brand == null) ? 0 : brand.hashCode());
        result = prime * result + ((featureConfig == null) ? 0 : featureConfig.hashCode());
        result = prime * result + ((merchant == null) ? 0 : merchant.hashCode());
        result = prime * result + payliteUserId;
        result = prime * result + ((authUser == null) ? 0 : authUser.hashCode());
        result = prime * result + ((userConfig == null) ? 0 : userConfig.hashCode());
        result = prime * result + ((verificationInfo == null) ? 0 : verificationInfo.hashCode());
        return result;
    }


    public Account getAccount() {
        return account;
    }

    public String getAuthUserId() {
        return authUserId;
    }

    public Brand getBrand() {
        return brand;
    }

    public FeatureConfig getFeatureConfig() {
        return featureConfig;
    }

    /**
     * Writes the id, the id string, then the seven nested objects in the order the Parcel
     * constructor reads them, passing flags through to each nested writeParcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHelper.writeInt(dest, payliteUserId);
        ParcelHelper.writeString(dest, authUserId);
        ParcelHelper.writeParcelable(dest, authUser, flags);
        ParcelHelper.writeParcelable(dest, account, flags);
        ParcelHelper.writeParcelable(dest, brand, flags);
        ParcelHelper.writeParcelable(dest, merchant, flags);
        ParcelHelper.writeParcelable(dest, featureConfig, flags);
        ParcelHelper.writeParcelable(dest, userConfig, flags);
        ParcelHelper.writeParcelable(dest, verificationInfo, flags);
    }

    public Merchant getMerchant() {
        return merchant;
    }
}

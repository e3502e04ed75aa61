/*
 * Holds one user record whose JSON field names are set by Gson annotations: identity text,
 * server-side counts, a local fingerprint count and two arrays of site ids. Site access is checked
 * against both arrays; siteIds can be appended to, cleared or replaced from app code, while
 * originalSiteIds has no setter here. A null uuid marks a user the server has not yet created, and
 * UserApi relies on that to choose between create and update.
 */
package com.dorvaren.biocadpro.user;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.dorvaren.biocadpro.R;
import com.dorvaren.biocadpro.shared.utils.ProguardKeeper;

public class User implements ProguardKeeper {
    @SerializedName("RegistrationSitesIds")
    private int[] siteIds = new int[0];
    @SerializedName("SitesIds")
    private int[] originalSiteIds = new int[0];
    @SerializedName("photosCount")
    int photosCount;
    @SerializedName("identitesCount")
    int identitiesCount;
    @SerializedName("documentsCount")
    int documentsCount;
    @SerializedName("ClientId")
    private int clientId;
    @SerializedName("name")
    private String name;
    @SerializedName("taxpayerId")
    private String cpf;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("employeeId")
    private String matricula;
    @SerializedName("phoneNumber")
    private String phone;
    private int fingerprintCount = 0;

    /**
     * Grows the array by copying it into a new one that is one slot longer, so each call costs
     * time in proportion to its length. Duplicates are not filtered: adding 3 to [3] gives [3, 3].
     */
    void addSitePermission(int site) {
        int[] original = siteIds;
        int[] tmp = new int[original.length + 1];

        System.arraycopy(original, 0, tmp, 0, original.length);
        tmp[tmp.length - 1] = site;
        siteIds = tmp;
    }

    /**
     * Empties only siteIds; originalSiteIds is left as it is, so hasAccessToSite can still return
     * true afterwards.
     */
    void clearSitePermission() {
        siteIds = new int[0];
    }

    public String getCpf() {
        return cpf;
    }

    @SuppressWarnings("WeakerAccess")
    int getDocumentsCount() {
        return documentsCount;
    }

    public int getFingerprintCount() {
        return fingerprintCount;
    }

    int getIdentitiesCount() {
        return identitiesCount;
    }

    public String getMatricula() {
        return matricula;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    int getPhotosCount() {
        return photosCount;
    }

    /**
     * Returns the field itself, so a caller that writes into the array changes this user's
     * permissions.
     */
    int[] getSiteIds() {
        return siteIds;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * A match in either array grants access; with both arrays empty the result is false.
     */
    boolean hasAccessToSite(int site) {
        for (int current : siteIds) {
            if (site == current) return true;
        }

        for (int current : originalSiteIds) {
            if (site == current) return true;
        }

        return false;
    }

    /**
     * Post-increment returns the value before adding one: a count of 2 returns 2 and leaves 3
     * behind.
     */
    int increaseFingerprintCount() {
        return fingerprintCount++;
    }

    /**
     * UserApi.createOrUpdateUser uses this to choose between POST and PUT.
     */
    boolean isNewUser() {
        return uuid == null;
    }

    /**
     * The text is built from fingerprintCount. A count of 0 gives the "none" string and 1 gives the
     * singular form. Two or more gives the number plus the plural form, e.g. "3 " followed by the
     * plural text.
     */
    String printFingerprintCount(Context context) {
        return fingerprintCount == 0 ? context.getString(R.string.fingerprint_none)
                :  fingerprintCount == 1 ? fingerprintCount + " " + context.getString(R.string.fingerprint_registered)
                :  fingerprintCount + " " + context.getString(R.string.fingerprints_registered);
    }

    void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public void setCpf(String taxpayerId) {
        this.cpf = taxpayerId;
    }

    public void setFingerprintCount(int fingerprintCount) {
        this.fingerprintCount = fingerprintCount;
    }

    public void setMatricula(String employeeId) {
        this.matricula = employeeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    void setPhone(String phoneNumber) {
        this.phone = phoneNumber;
    }

    public void setSiteIds(int[] sitesIds) {
        this.siteIds = sitesIds;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}

/*
 * Plain mutable pair of strings, encryptedValue and decryptedValue, persisted by
 * NbDeeplinkMappingDao with encryptedValue as its key. The no-argument constructor leaves both
 * fields null, and the two-argument constructor sets both.
 */
package tech.seltabex.nbcommon.model;

public class NbDeeplinkMapping {

    private String encryptedValue;
    private String decryptedValue;

    public NbDeeplinkMapping(String encryptedValue, String decryptedValue) {
        this.encryptedValue = encryptedValue;
        this.decryptedValue = decryptedValue;
    }

    public String getDecryptedValue() {
        return this.decryptedValue;
    }

    public String getEncryptedValue() {
        return this.encryptedValue;
    }

    public void setDecryptedValue(String decryptedValue) {
        this.decryptedValue = decryptedValue;
    }

    public void setEncryptedValue(String encryptedValue) {
        this.encryptedValue = encryptedValue;
    }

    public NbDeeplinkMapping() {
    }
}

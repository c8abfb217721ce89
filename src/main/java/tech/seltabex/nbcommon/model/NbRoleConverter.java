/*
 * Stores a role as its id alone; reading one back rebuilds it with an empty code.
 */
package tech.seltabex.nbcommon.model;

public class NbRoleConverter {

    public Long convertToDatabaseValue(NbRole entityProperty) {
        return entityProperty.getId();
    }

    public NbRole convertToEntityProperty(Long databaseValue) {
        return new NbRole(databaseValue, "");
    }
}

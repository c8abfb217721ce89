package tech.seltabex.nbcommon;

import java.util.Arrays;
import java.util.List;

import tech.seltabex.nbcommon.model.NbCountryCode;

/**
 * App-wide constants. A country's id is its index in COUNTRY_CODES.
 */
public class NBConstants {
    public static final List<NbCountryCode> COUNTRY_CODES = Arrays.asList(
            new NbCountryCode(0, 91, "India"),
            new NbCountryCode(1, 1, "United States"),
            new NbCountryCode(2, 44, "United Kingdom"),
            new NbCountryCode(3, 971, "United Arab Emirates"),
            new NbCountryCode(4, 65, "Singapore"));

    /**
     * User levels in order: profile created, active, onboarded.
     */
    public static final String USER_LEVEL_CREATED = "CREATED";
    public static final String[] USER_LEVELS = {USER_LEVEL_CREATED, "ACTIVE", "ONBOARDED"};

    public static final float DEFAULT_MAP_ZOOM = 15f;
}

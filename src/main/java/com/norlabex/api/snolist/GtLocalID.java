package com.norlabex.api.snolist;

/**
 * Class representing a Local Message Qualifier
 * <p>
 * Is a platform / path pair
 */

public class GtLocalID {

    private String _platform;
    private String _path;

    /**
     * Constructor
     */
    public GtLocalID(String platform, String path) {
        _platform = platform;
        _path = path;
    }

    // Constructor used for lookups by platform

    public GtLocalID(String platform) {
        // The path is left null. Equality ignores the path, so this object works as a lookup key.
        this(platform, null);
    }

    /**
     * Two LocalIDs are equal when their platforms match
     */
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        } else {
            GtLocalID gtLocalID = (GtLocalID) object;
            // Only the platform is compared. Two IDs with the same platform but different paths
            // are equal, so the first one in a list wins.
            return _platform.equals(gtLocalID._platform);
        }
    }

    public int hashCode() {
        return _platform.hashCode();
    }

    public String getPlatform() {
        return _platform;
    }

    public String getPath() {
        return _path;
    }

    public String toString() {
        // A null path prints as "null".
        return _platform + " " + _path;
    }
}

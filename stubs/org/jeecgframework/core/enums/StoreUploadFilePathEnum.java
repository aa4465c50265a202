package org.jeecgframework.core.enums;

/**
 * Stand-in for the jeecg framework enum: the upload sub-folder for each business type.
 */
public enum StoreUploadFilePathEnum {

    PERSONNEL("personnel", "personnel"),
    DEFAULT("default", "files");

    private final String type;
    private final String path;

    StoreUploadFilePathEnum(String type, String path) {
        this.type = type;
        this.path = path;
    }

    /**
     * The sub-folder for a business type; any other type, or null, gets the default folder.
     */
    public static String getPath(String type) {
        for (StoreUploadFilePathEnum e : values()) {
            if (e.type.equals(type)) {
                return e.path;
            }
        }
        return DEFAULT.path;
    }
}

package fr.brisarix.jobdoe.candidat.util;

public final class Constants {

    private static final String PACKAGE_NAME = "fr.brisarix.jobdoe.candidat";

    /**
     * The package prefix keeps these keys apart from other extras, for example
     * "fr.brisarix.jobdoe.candidat.RECEIVER".
     */
    public static final String RESULT_DATA_KEY = PACKAGE_NAME +
            ".RESULT_DATA_KEY";
    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME +
            ".LOCATION_DATA_EXTRA";
    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;

}

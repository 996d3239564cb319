/*
 * Declares two public integer constants and no other state or behavior.
 */
package androidx.privacysandbox.ads.adservices.measurement.Po.ohckhhxeegdhkgccxicxxtg;

public final class MeasurementConstants {

    public static final int VALUE_ONE = 1401069050;

    public static final int VALUE_TWO = 715320118;
}

/*
 * Computes sunrise and sunset for one timestamp and location and leaves the results in public
 * fields of a lazily created shared instance. computeSunTimes counts days from the
 * MILLIS_2000_01_01_12 reference, finds the solar transit and declination, and from the hour-angle
 * cosine sets sunrise and sunset in epoch milliseconds plus a status. Callers read the fields
 * after each call, since every call overwrites them.
 */
package com.ralsadex.eticket;

class SunCalculator {
    private static SunCalculator instance;
    public long sunrise;
    public long sunset;
    public int status;

    public static SunCalculator getInstance() {
        if (instance == null)
            instance = new SunCalculator();
        return instance;
    }

    public void computeSunTimes(long timeStamp, double latitude, double longitude) {
        long MILLIS_PER_DAY = 86400000;
        long MILLIS_2000_01_01_12 = 946728000000L;
        double drad = 0.01745329238474369;
        float MEAN_ANOMALY = 6.240060f;
        double MEAN_LONGITUDE = 1.796593063;
        double Pi2 = (2 * Math.PI);
        // equation of center coefficients
        double C1 = 0.03341960161924362;
        double C2 = 0.00034906598739326;
        double C3 = 5.236000106378924e-06;
        float J0009 = 0.0009f;
        double ECLIPTIC_OBLIQUITY = 0.4092797040939331;
        double sun_alt = -0.10471975803375244;

        // Fractional days since the reference, held in a float.
        float fDays2000 = (timeStamp - MILLIS_2000_01_01_12) / (float) MILLIS_PER_DAY;
        float mean_anomaly = 0.01720197f * fDays2000 + MEAN_ANOMALY;
        double true_anomaly =
                mean_anomaly
                        + C1 * Math.sin(mean_anomaly)
                        + C2 * Math.sin(2.0f * mean_anomaly)
                        + C3 * Math.sin(3.0f * mean_anomaly);
        double lambda = true_anomaly + MEAN_LONGITUDE + Math.PI;
        double lng_hour = -longitude / 360;
        // Rounds to the whole day nearest the longitude-shifted transit, then adds the offsets
        // back.
        double jstar = Math.round(fDays2000 - J0009 - lng_hour) + J0009 + lng_hour;
        double jtransit = jstar + 0.0053 * Math.sin(mean_anomaly) - 0.0069 * Math.sin(2 * lambda);
        double sin_decl = Math.sin(lambda) * Math.sin(ECLIPTIC_OBLIQUITY);
        double decl = Math.asin(sin_decl);
        double cos_omega_0 = (Math.sin(sun_alt) - Math.sin(latitude * drad) * Math.sin(decl)) / (Math.cos(latitude * drad) * Math.cos(decl));

        // A cosine at or above 1 means the sun never reaches sun_alt that day, giving status 1; at
        // or below -1 it never drops below, giving status 0; both set the times to -1.
        if (cos_omega_0 >= 1.0) {

            status = 1;
            sunrise = -1;
            sunset = -1;
        } else if (cos_omega_0 <= -1.0) {

            status = 0;
            sunrise = -1;
            sunset = -1;
        } else {
            // dhours is half the time above sun_alt as a day fraction: a cosine of 0 gives acos of
            // pi/2, dhours 0.25, so sunrise and sunset fall six hours either side of transit.
            double dhours = (float) (Math.acos(cos_omega_0) / Pi2);

            sunrise = Math.round((jtransit - dhours) * MILLIS_PER_DAY) + MILLIS_2000_01_01_12;
            sunset = Math.round((jtransit + dhours) * MILLIS_PER_DAY) + MILLIS_2000_01_01_12;

            // status is 0 only when timeStamp lies after sunrise and before sunset as computed
            // here; otherwise it is 1.
            if (sunrise < timeStamp && sunset > timeStamp)
                status = 0;
            else
                status = 1;
        }
    }
}

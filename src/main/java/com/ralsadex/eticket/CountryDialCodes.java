/*
 * Builds a fresh set of integer country dial codes on each call, so a caller can change its copy
 * without affecting any other caller.
 */
package com.ralsadex.eticket;

import java.util.HashSet;
import java.util.Set;

public class CountryDialCodes {

    static Set<Integer> dialCodes() {
        // A capacity of 62 rounds up to a 64-slot table with a resize threshold of 48 at the
        // default load factor, so the 47 codes added below never trigger a resize.
        Set<Integer> dialCodes = new HashSet<>(62);
        // Codes are stored as plain integers without a plus sign or leading zeros, so a lookup
        // must pass the bare number, for example 44 rather than "+44".
        dialCodes.add(7);
        dialCodes.add(27);
        dialCodes.add(30);
        dialCodes.add(31);
        dialCodes.add(34);
        dialCodes.add(36);
        dialCodes.add(39);
        dialCodes.add(43);
        dialCodes.add(44);
        dialCodes.add(49);
        dialCodes.add(52);
        dialCodes.add(54);
        dialCodes.add(55);
        dialCodes.add(58);
        dialCodes.add(61);
        dialCodes.add(62);
        dialCodes.add(63);
        dialCodes.add(64);
        dialCodes.add(66);
        dialCodes.add(81);
        dialCodes.add(84);
        dialCodes.add(90);
        dialCodes.add(91);
        dialCodes.add(94);
        dialCodes.add(95);
        dialCodes.add(255);
        dialCodes.add(350);
        dialCodes.add(351);
        dialCodes.add(352);
        dialCodes.add(358);
        dialCodes.add(359);
        dialCodes.add(372);
        dialCodes.add(373);
        dialCodes.add(380);
        dialCodes.add(381);
        dialCodes.add(385);
        dialCodes.add(505);
        dialCodes.add(506);
        dialCodes.add(595);
        dialCodes.add(675);
        dialCodes.add(676);
        dialCodes.add(679);
        dialCodes.add(855);
        dialCodes.add(856);
        dialCodes.add(971);
        dialCodes.add(972);
        dialCodes.add(995);
        return dialCodes;
    }
}

/*
 * Turns a one- or two-letter attendance code into its full label; for example, "TM" gives
 * "Terlambat Masuk".
 */
package com.lorririx.smpnegeri1gegesik._general_helper;

public class MyPresensi {

    /**
     * Matching is exact and case-sensitive. An unknown code returns an empty string, and a null
     * code throws NullPointerException from the switch.
     */
    public static String get_keterangan(String ket){
        String result = "";
        switch (ket){
            case "H":
                result = "Hadir";
                break;
            case "A":
                result = "Alpha";
                break;
            case "I":
                result = "Ijin";
                break;
            case "S":
                result = "Sakit";
                break;
            case "TM":
                result = "Terlambat Masuk";
                break;
            case "PM":
                result = "Pulang Mendahului";
                break;
        }
        return result;
    }
}

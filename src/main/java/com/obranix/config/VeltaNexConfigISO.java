/*
 * Converts two-letter country codes to three-letter ones through a lookup table that is built
 * lazily. Both public converters route every lookup through getsISOMap, so whichever is called
 * first triggers the one-time fill of the shared static map. A code with no entry in the table
 * comes back exactly as given instead of failing. getISO3 takes the country from the device's
 * current resource configuration, while parseISO3 works on any string the caller supplies.
 */
package com.obranix.config;

import android.content.Context;

import java.util.HashMap;

/**
 * Holds only static members, and no instance state is ever used.
 */
public class VeltaNexConfigISO {
    /**
     * Stays null until the first getsISOMap call. After that this class only ever reads it, so it
     * points at the same map for the rest of the process.
     */
    private static HashMap<String, String> sISOMap;

    /**
     * The lookup is an exact, case-sensitive match. For example, "DE" yields "DEU", but "de" or
     * "Germany" has no key and is returned unchanged. A null argument finds no entry in the
     * HashMap and so comes back as null. Despite the parameter name, a full locale tag such as
     * "de_DE" is not split, so it also passes through untouched.
     */
    public static String parseISO3(final String nLocale) {
        final String iso3 = getsISOMap().get(nLocale);
        // Returning the input on a miss means callers cannot tell a converted code from an unknown
        // one except by comparing the two strings.
        return (iso3!=null)?iso3:nLocale;
    }

    /**
     * Returns null only for a null context. Otherwise the result is the country string itself or
     * its three-letter form, never null, because Locale.getCountry does not return null.
     */
    public static String getISO3(final Context nContext){
        if (nContext == null) return null;
        // Locale.getCountry gives either an upper-case two-letter code, which matches the table's
        // keys directly, or a three-digit region code such as "419", which has no entry and is
        // returned as is.
        final String iso2 = nContext.getResources().getConfiguration().locale.getCountry();
        // Calling getsISOMap here, rather than reading the field, ensures the table is filled even
        // if this is the first lookup in the process.
        final String iso3 = getsISOMap().get(iso2);
        return (iso3!=null)?iso3:iso2;
    }
    /**
     * Builds the table on the first call and hands back the same instance afterwards; a second
     * thread waits until the table is built. Callers get the live map, so any put or remove they
     * make changes the result for every later lookup.
     */
    public static synchronized HashMap<String, String> getsISOMap(){
        // This is the fast path for every call after the first. Because the method is
        // synchronized, even this read takes the class lock, so concurrent lookups queue behind
        // one another for this step.
        if (sISOMap != null) return sISOMap;
        // The field is assigned before the entries are added. No other thread can see the
        // half-filled map through this class, because the field is private and every path to it
        // goes through this synchronized method.
        sISOMap = new HashMap<String, String>();
        // Keys are upper-case two-letter codes and values upper-case three-letter codes. Because
        // put replaces an existing value, a key listed twice would keep only its later line's
        // value, so new entries must use keys not already present.
        sISOMap.put("AF", "AFG");
        sISOMap.put("AL", "ALB");
        sISOMap.put("DZ", "DZA");
        sISOMap.put("AS", "ASM");
        sISOMap.put("AD", "AND");
        sISOMap.put("AO", "AGO");
        sISOMap.put("AI", "AIA");
        sISOMap.put("AQ", "ATA");
        sISOMap.put("AG", "ATG");
        sISOMap.put("AR", "ARG");
        sISOMap.put("AM", "ARM");
        sISOMap.put("AW", "ABW");
        sISOMap.put("AU", "AUS");
        sISOMap.put("AT", "AUT");
        sISOMap.put("AZ", "AZE");
        sISOMap.put("BS", "BHS");
        sISOMap.put("BH", "BHR");
        sISOMap.put("BD", "BGD");
        sISOMap.put("BB", "BRB");
        sISOMap.put("BY", "BLR");
        sISOMap.put("BE", "BEL");
        sISOMap.put("BZ", "BLZ");
        sISOMap.put("BJ", "BEN");
        sISOMap.put("BM", "BMU");
        sISOMap.put("BT", "BTN");
        sISOMap.put("BO", "BOL");
        sISOMap.put("BA", "BIH");
        sISOMap.put("BW", "BWA");
        sISOMap.put("BV", "BVT");
        sISOMap.put("BR", "BRA");
        sISOMap.put("IO", "IOT");
        sISOMap.put("VG", "VGB");
        sISOMap.put("BN", "BRN");
        sISOMap.put("BG", "BGR");
        sISOMap.put("BF", "BFA");
        sISOMap.put("BI", "BDI");
        sISOMap.put("KH", "KHM");
        sISOMap.put("CM", "CMR");
        sISOMap.put("CA", "CAN");
        sISOMap.put("CV", "CPV");
        sISOMap.put("KY", "CYM");
        sISOMap.put("CF", "CAF");
        sISOMap.put("TD", "TCD");
        sISOMap.put("CL", "CHL");
        sISOMap.put("CN", "CHN");
        sISOMap.put("CX", "CXR");
        sISOMap.put("CC", "CCK");
        sISOMap.put("CO", "COL");
        sISOMap.put("KM", "COM");
        sISOMap.put("CD", "COD");
        sISOMap.put("CG", "COG");
        sISOMap.put("CK", "COK");
        sISOMap.put("CR", "CRI");
        sISOMap.put("CI", "CIV");
        sISOMap.put("CU", "CUB");
        sISOMap.put("CY", "CYP");
        sISOMap.put("CZ", "CZE");
        sISOMap.put("DK", "DNK");
        sISOMap.put("DJ", "DJI");
        sISOMap.put("DM", "DMA");
        sISOMap.put("DO", "DOM");
        sISOMap.put("EC", "ECU");
        sISOMap.put("EG", "EGY");
        sISOMap.put("SV", "SLV");
        sISOMap.put("GQ", "GNQ");
        sISOMap.put("ER", "ERI");
        sISOMap.put("EE", "EST");
        sISOMap.put("ET", "ETH");
        sISOMap.put("FO", "FRO");
        sISOMap.put("FK", "FLK");
        sISOMap.put("FJ", "FJI");
        sISOMap.put("FI", "FIN");
        sISOMap.put("FR", "FRA");
        sISOMap.put("GF", "GUF");
        sISOMap.put("PF", "PYF");
        sISOMap.put("TF", "ATF");
        sISOMap.put("GA", "GAB");
        sISOMap.put("GM", "GMB");
        sISOMap.put("GE", "GEO");
        sISOMap.put("DE", "DEU");
        sISOMap.put("GH", "GHA");
        sISOMap.put("GI", "GIB");
        sISOMap.put("GR", "GRC");
        sISOMap.put("GL", "GRL");
        sISOMap.put("GD", "GRD");
        sISOMap.put("GP", "GLP");
        sISOMap.put("GU", "GUM");
        sISOMap.put("GT", "GTM");
        sISOMap.put("GN", "GIN");
        sISOMap.put("GW", "GNB");
        sISOMap.put("GY", "GUY");
        sISOMap.put("HT", "HTI");
        sISOMap.put("HM", "HMD");
        sISOMap.put("VA", "VAT");
        sISOMap.put("HN", "HND");
        sISOMap.put("HK", "HKG");
        sISOMap.put("HR", "HRV");
        sISOMap.put("HU", "HUN");
        sISOMap.put("IS", "ISL");
        sISOMap.put("IN", "IND");
        sISOMap.put("ID", "IDN");
        sISOMap.put("IR", "IRN");
        sISOMap.put("IQ", "IRQ");
        sISOMap.put("IE", "IRL");
        sISOMap.put("IL", "ISR");
        sISOMap.put("IT", "ITA");
        sISOMap.put("JM", "JAM");
        sISOMap.put("JP", "JPN");
        sISOMap.put("JO", "JOR");
        sISOMap.put("KZ", "KAZ");
        sISOMap.put("KE", "KEN");
        sISOMap.put("KI", "KIR");
        sISOMap.put("KP", "PRK");
        sISOMap.put("KR", "KOR");
        sISOMap.put("KW", "KWT");
        sISOMap.put("KG", "KGZ");
        sISOMap.put("LA", "LAO");
        sISOMap.put("LV", "LVA");
        sISOMap.put("LB", "LBN");
        sISOMap.put("LS", "LSO");
        sISOMap.put("LR", "LBR");
        sISOMap.put("LY", "LBY");
        sISOMap.put("LI", "LIE");
        sISOMap.put("LT", "LTU");
        sISOMap.put("LU", "LUX");
        sISOMap.put("MO", "MAC");
        sISOMap.put("MK", "MKD");
        sISOMap.put("MG", "MDG");
        sISOMap.put("MW", "MWI");
        sISOMap.put("MY", "MYS");
        sISOMap.put("MV", "MDV");
        sISOMap.put("ML", "MLI");
        sISOMap.put("MT", "MLT");
        sISOMap.put("MH", "MHL");
        sISOMap.put("MQ", "MTQ");
        sISOMap.put("MR", "MRT");
        sISOMap.put("MU", "MUS");
        sISOMap.put("YT", "MYT");
        sISOMap.put("MX", "MEX");
        sISOMap.put("FM", "FSM");
        sISOMap.put("MD", "MDA");
        sISOMap.put("MC", "MCO");
        sISOMap.put("MN", "MNG");
        sISOMap.put("MS", "MSR");
        sISOMap.put("MA", "MAR");
        sISOMap.put("MZ", "MOZ");
        sISOMap.put("MM", "MMR");
        sISOMap.put("NA", "NAM");
        sISOMap.put("NR", "NRU");
        sISOMap.put("NP", "NPL");
        sISOMap.put("AN", "ANT");
        sISOMap.put("NL", "NLD");
        sISOMap.put("NC", "NCL");
        sISOMap.put("NZ", "NZL");
        sISOMap.put("NI", "NIC");
        sISOMap.put("NE", "NER");
        sISOMap.put("NG", "NGA");
        sISOMap.put("NU", "NIU");
        sISOMap.put("NF", "NFK");
        sISOMap.put("MP", "MNP");
        sISOMap.put("NO", "NOR");
        sISOMap.put("OM", "OMN");
        sISOMap.put("PK", "PAK");
        sISOMap.put("PW", "PLW");
        sISOMap.put("PS", "PSE");
        sISOMap.put("PA", "PAN");
        sISOMap.put("PG", "PNG");
        sISOMap.put("PY", "PRY");
        sISOMap.put("PE", "PER");
        sISOMap.put("PH", "PHL");
        sISOMap.put("PN", "PCN");
        sISOMap.put("PL", "POL");
        sISOMap.put("PT", "PRT");
        sISOMap.put("PR", "PRI");
        sISOMap.put("QA", "QAT");
        sISOMap.put("RE", "REU");
        sISOMap.put("RO", "ROU");
        sISOMap.put("RU", "RUS");
        sISOMap.put("RW", "RWA");
        sISOMap.put("SH", "SHN");
        sISOMap.put("KN", "KNA");
        sISOMap.put("LC", "LCA");
        sISOMap.put("PM", "SPM");
        sISOMap.put("VC", "VCT");
        sISOMap.put("WS", "WSM");
        sISOMap.put("SM", "SMR");
        sISOMap.put("ST", "STP");
        sISOMap.put("SA", "SAU");
        sISOMap.put("SN", "SEN");
        sISOMap.put("CS", "SCG");
        sISOMap.put("SC", "SYC");
        sISOMap.put("SL", "SLE");
        sISOMap.put("SG", "SGP");
        sISOMap.put("SK", "SVK");
        sISOMap.put("SI", "SVN");
        sISOMap.put("SB", "SLB");
        sISOMap.put("SO", "SOM");
        sISOMap.put("ZA", "ZAF");
        sISOMap.put("GS", "SGS");
        sISOMap.put("ES", "ESP");
        sISOMap.put("LK", "LKA");
        sISOMap.put("SD", "SDN");
        sISOMap.put("SR", "SUR");
        sISOMap.put("SJ", "SJM");
        sISOMap.put("SZ", "SWZ");
        sISOMap.put("SE", "SWE");
        sISOMap.put("CH", "CHE");
        sISOMap.put("SY", "SYR");
        sISOMap.put("TW", "TWN");
        sISOMap.put("TJ", "TJK");
        sISOMap.put("TZ", "TZA");
        sISOMap.put("TH", "THA");
        sISOMap.put("TL", "TLS");
        sISOMap.put("TG", "TGO");
        sISOMap.put("TK", "TKL");
        sISOMap.put("TO", "TON");
        sISOMap.put("TT", "TTO");
        sISOMap.put("TN", "TUN");
        sISOMap.put("TR", "TUR");
        sISOMap.put("TM", "TKM");
        sISOMap.put("TC", "TCA");
        sISOMap.put("TV", "TUV");
        sISOMap.put("VI", "VIR");
        sISOMap.put("UG", "UGA");
        sISOMap.put("UA", "UKR");
        sISOMap.put("AE", "ARE");
        sISOMap.put("GB", "GBR");
        sISOMap.put("UM", "UMI");
        sISOMap.put("US", "USA");
        sISOMap.put("UY", "URY");
        sISOMap.put("UZ", "UZB");
        sISOMap.put("VU", "VUT");
        sISOMap.put("VE", "VEN");
        sISOMap.put("VN", "VNM");
        sISOMap.put("WF", "WLF");
        sISOMap.put("EH", "ESH");
        sISOMap.put("YE", "YEM");
        sISOMap.put("ZM", "ZMB");
        sISOMap.put("ZW", "ZWE");
        // Only this first call reaches here. Every later call returns at the null check above
        // without touching the entries again.
        return sISOMap;
    }
}

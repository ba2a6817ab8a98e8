/*
 * Recognizes and parses weight readouts from a scale, such as "N +   126,134 kg" or "ST,GS   0,135
 * kg". isSupportedFormat accepts a string if it carries one of the known labels or is a bare
 * number with an optional unit. extractWeightInKg strips the label, works out whether the value is
 * in kg or g, turns a decimal comma into a point and returns kilograms. Every method is static
 * synchronized, so calls from different threads take turns on the class lock.
 */
package com.tormetra.android.time.base.util;

public final class WeighingUtils {

    /**
     * Return true for formats like "N +                  126,134 kg" and "ST,GS              0,135 kg"
     */
    public static synchronized boolean isSupportedFormat(String value){
        // Any string containing "ST" or "st" matches, so the more specific labels before it only
        // end the check sooner. Value must be non-null, because contains is called on it before
        // isContainingWeightOnly's null check.
        return value.contains("N +")
                || value.contains("N:")
                || value.contains("N :")
                || value.contains("ST,GS")
                || value.contains("ST,G")
                || value.contains("ST,NT")
                || value.contains("ST,N")
                || value.contains("NT:")
                || value.contains("NT :")
                || value.contains("GS:")
                || value.contains("GS :")
                || value.contains("ST")
                || value.contains("st")
                || isContainingWeightOnly(value);
    }

    private static synchronized boolean isContainingWeightOnly(String value){

        // A null or unparsable string gives false.
        boolean validWeight = false;
        if (value != null) {
            // Every k and g is dropped and a decimal comma becomes a point before parsing, so both
            // "126.5 kg" and "0,135 kg" parse.
            value = value.toLowerCase().replace(",",".").replace("k","").replace("g","").trim();
            try {
                // Example: "126,134 kg" becomes "126.134" and parses, so the result is true. The
                // parsed number itself is not used.
                double number = Double.parseDouble(value);
                validWeight = true;
            } catch (NumberFormatException nfe) {
                validWeight = false;
            }
        }

        return validWeight;
    }


    /**
     * The -1 start value is never returned: parseDouble either succeeds or throws
     * NumberFormatException out of this method.
     */
    public static synchronized double extractWeightInKg(String value) {

        double weight = -1D;
        int devision = 1; // case: kg

        String extractedValue = null;
        if (value.contains("NT:") || value.contains("NT :")){
            final String valueLowerCase = value.toLowerCase();
            // Start is just after the colon that follows "nt". End is just after the first "g"
            // anywhere in the text, so a "kg" unit stays in the cut and the unit check below can
            // see it. Example: "NT: 0,135 kg" gives " 0,135 kg". Without any "g", end is 0 and
            // substring throws.
            final int start = valueLowerCase.indexOf(":", valueLowerCase.indexOf("nt")) + 1;
            final int end = valueLowerCase.indexOf("g") + 1;
            extractedValue = valueLowerCase.substring(start, end);
        }
        else if (value.contains("GS:") || value.contains("GS :")){
            final String valueLowerCase = value.toLowerCase();
            final int start = valueLowerCase.indexOf(":", valueLowerCase.indexOf("gs")) + 1;
            // The search for "g" starts one past "gs", so the g of the label itself is skipped.
            // Example: "GS: 0,135 kg" gives " 0,135 kg".
            final int end = valueLowerCase.indexOf("g", valueLowerCase.indexOf("gs")+1) + 1;
            extractedValue = valueLowerCase.substring(start, end);
            System.out.println("s : " + extractedValue);
        }
        else{
            // The trailing comma goes with the label; a leftover comma would otherwise turn into a
            // decimal point below.
            if (value.contains("ST,NT,")){
                value = value.replace("ST,NT,","");
            }
            // Order matters: "ST,NT" is removed before single "N" removal can break it, and
            // "ST,GS" before "ST,G" before "ST", so longer labels go whole. Example: "N +
            // 126,134 kg" becomes "   126,134 kg".
            extractedValue = value.replace("ST,NT","")
                    .replace("N","")
                    .replace("+","")
                    .replace(":","")
                    .replace("ST,GS", "")
                    .replace("ST,G", "")
                    .replace("ST","")
                    .replace("st","");

            extractedValue = extractedValue.toLowerCase();
        }

        // "kg" keeps the divisor at 1; otherwise any "g" means grams. Example: "135 g" gives 135 /
        // 1000 = 0.135.
        if (!extractedValue.contains("kg")) {
            // value is given in "g" and has to be divided by 1000
            if (extractedValue.contains("g")) {
                devision = 1000;
            }
        }

        // decimal comma to point ("126,134 kg" is 126.134 kg), strip unit letters
        extractedValue = extractedValue.replace(",",".").replace("k","")
                .replace("g","").trim();

        // in some cases may wrong minus, for example "- 100"
        if (extractedValue.contains("-")){
            // Every minus is moved to the front. Example: "- 100" or "100-" becomes "-100", which
            // parses to -100.0.
            extractedValue = "-" + extractedValue.replace("-","").trim();
        }

        // Leftover non-numeric text makes parseDouble throw NumberFormatException.
        weight = Double.parseDouble(extractedValue) / devision;

        return weight;
    }
}

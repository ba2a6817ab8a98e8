/*
 * Holds a map of string settings for a payment service provider and checks whether the entries a
 * given provider id needs are present and usable. The typed getters and the check both read
 * entries through the key names in the nested MapKeys class. When the map is null, every getter
 * returns null and the check returns false for any provider id.
 */
package com.tormetra.base.pojo;

import java.util.Map;

public class PaymentserviceproviderSetting {

    private Map<String, String> keys;

    public Map<String, String> getKeys() {
        return keys;
    }

    public void setKeys(Map<String, String> keys) {
        this.keys = keys;
    }

    /**
     * Provider id 2 needs a non-empty affiliate key, and its receipt URI is optional but, when
     * non-empty, must contain both TRANSAKTIONSID and HAENDLERID. Provider id 3 needs a non-empty
     * API key, and any other id passes as long as the map exists. For example, id 2 with an
     * affiliate key and a receipt URI that contains only TRANSAKTIONSID yields false.
     */
    public boolean hasRequiredKeysForProvider(long paymentserviceproviderId) {
        boolean hasValidKeys = false;
        if (keys != null) {
            String value;
            String receiptUri;
            if (paymentserviceproviderId == 2) {
                value = keys.get(MapKeys.SUMUP.AFFILIATE_KEY);
                if (value != null && !value.isEmpty()) {
                    receiptUri = keys.get(MapKeys.SUMUP.RECEIPT_URI);
                    if (receiptUri != null && !receiptUri.isEmpty()) {
                        hasValidKeys = receiptUri.contains("TRANSAKTIONSID") && receiptUri.contains("HAENDLERID");
                    } else {
                        // An absent or empty receipt URI is accepted, so an affiliate key alone is
                        // enough for provider 2.
                        hasValidKeys = true;
                    }
                }
            } else if (paymentserviceproviderId == 3) {
                value = keys.get(MapKeys.VRPAY.API_KEY);
                hasValidKeys = value != null && !value.isEmpty();
            } else {
                hasValidKeys = true;
            }
        }
        return hasValidKeys;
    }

    public String getSumupAffiliateKey() {
        String value = null;
        if (keys != null) {
            value = keys.get(MapKeys.SUMUP.AFFILIATE_KEY);
        }
        return value;
    }

    public String getSumupMerchantCode() {
        String value = null;
        if (keys != null) {
            value = keys.get(MapKeys.SUMUP.MERCHANT_CODE);
        }
        return value;
    }

    public String getSumupReceiptUri() {
        String value = null;
        if (keys != null) {
            value = keys.get(MapKeys.SUMUP.RECEIPT_URI);
        }
        return value;
    }

    public String getVrpayApiKey() {
        String value = null;
        if (keys != null) {
            value = keys.get(MapKeys.VRPAY.API_KEY);
        }
        return value;
    }

    /**
     * These constants are the lookup keys for both the getters and hasRequiredKeysForProvider, so
     * changing one changes both what is read and what is validated.
     */
    public static final class MapKeys {
        public static final class SUMUP {
            public static final String AFFILIATE_KEY = "affiliate_key";
            public static final String MERCHANT_CODE = "merchant_code";
            public static final String RECEIPT_URI = "receipt_uri";
        }
        public static final class VRPAY {
            public static final String API_KEY = "api_key";
        }
    }
}

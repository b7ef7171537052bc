package com.milenor.custombox.DB;

/**
 * The reseller's renew offer for a package code: {"renew":{"renew_msg","renew_url","renew_img"}}.
 */
public class RenewInfoQHD {
    public Renew renew;

    /**
     * The field names are the JSON keys, so renaming one breaks the mapping.
     */
    public static class Renew {
        public String renew_msg;
        public String renew_url;
        public String renew_img;
    }
}

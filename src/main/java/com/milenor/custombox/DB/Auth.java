package com.milenor.custombox.DB;

/**
 * Answer of the code auth (codeInfo.status 1 = valid until expTimestamp, epoch seconds), with the
 * reseller's renew offer when there is one.
 */
public class Auth {
    /**
     * Gson leaves a part the answer lacks null, so check each level before reading.
     */
    public CodeInfo codeInfo;
    public RenewInfo renewInfo;

    public static class CodeInfo {
        public Integer status;
        public String expTimestamp;
    }

    public static class RenewInfo {
        public Renew renew;
    }

    public static class Renew {
        public String msg;
        public String link;
        public String qrimg;
    }
}

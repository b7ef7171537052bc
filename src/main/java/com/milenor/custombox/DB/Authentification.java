package com.milenor.custombox.DB;

import java.util.List;

/**
 * Answer of the package-code auth: the first item's status "001" means valid, msg tells the
 * expiry ("... after N days").
 */
public class Authentification {
    /**
     * Gson leaves this null when the key is absent; check it before reading item 0.
     */
    public List<Item> authentification;

    public static class Item {
        public String status;
        public String msg;
    }
}

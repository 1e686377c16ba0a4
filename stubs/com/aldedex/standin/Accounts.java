/*
 * Part of the stand-in server (see StandInServer): the accounts it was told about, kept in memory, looked up by
 * account name. Login, the user centre and pay read and change them.
 */
package com.aldedex.standin;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public final class Accounts {

    /** One account as the server keeps it. */
    public static final class Account {
        public final String id;
        public String username;
        public String password;
        public String mobile = "";
        public String email = "";
        public boolean guest;
        public String nickname = "";
        public String coins = "0";
        /** The 6-digit payment password, "" until one is set, and whether small payments need it ("1"). */
        public String payPassword = "";
        public String requiredPayPassword = "0";
        /** Bills, oldest first: recharges {serial, amount, status, total} and spends {serial, amount, status, cost}. */
        public final List<JSONObject> orders = new CopyOnWriteArrayList<>();
        public final List<JSONObject> purchases = new CopyOnWriteArrayList<>();

        Account(String id, String username, String password, boolean guest) {
            this.id = id;
            this.username = username;
            this.password = password;
            this.guest = guest;
        }
    }

    private static final Map<String, Account> byName = new ConcurrentHashMap<>();
    /** The last captcha sent to each phone number or email address, as a user would read it. */
    public static final Map<String, String> captchas = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(10000);

    private Accounts() {
    }

    /** Creates an account, or returns null when the name is taken. */
    public static Account create(String username, String password, boolean guest) {
        Account account = new Account(String.valueOf(ids.incrementAndGet()), username, password, guest);
        return byName.putIfAbsent(username, account) == null ? account : null;
    }

    /** The account of that name, or null. */
    public static Account find(String username) {
        return username == null ? null : byName.get(username);
    }

    /** The account whose bound phone is that number, or null. */
    public static Account byMobile(String mobile) {
        return bound(mobile, account -> account.mobile);
    }

    /** The account whose bound email is that address, or null. */
    public static Account byEmail(String email) {
        return bound(email, account -> account.email);
    }

    /** The account whose bound phone or email (the field given) is that value, or null. */
    private static Account bound(String value, Function<Account, String> field) {
        for (Account account : byName.values()) {
            if (!value.isEmpty() && value.equals(field.apply(account))) {
                return account;
            }
        }
        return null;
    }

    /** Sends a new captcha to a phone number or email address. */
    public static String sendCaptcha(String to) {
        String captcha = String.valueOf(100000 + Math.abs(UUID.randomUUID().hashCode()) % 900000);
        captchas.put(to, captcha);
        return captcha;
    }

    /** Whether the captcha is the last one sent there; a good one is used up. */
    public static boolean takeCaptcha(String to, String captcha) {
        return !captcha.isEmpty() && captchas.remove(to, captcha);
    }

    /** Renames an account (a guest upgraded to a named account); false when the new name is taken. */
    public static synchronized boolean rename(Account account, String username) {
        if (byName.putIfAbsent(username, account) != null) {
            return false;
        }
        byName.remove(account.username);
        account.username = username;
        return true;
    }

    /** A fresh number for generated names, order serials and the like. */
    public static int next() {
        return ids.incrementAndGet();
    }
}

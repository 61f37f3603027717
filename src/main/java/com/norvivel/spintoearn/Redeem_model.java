/*
 * Immutable record of five strings and an int coin count, all fixed in the constructor and read
 * back through getters; with no setters, an instance never changes after it is built.
 */
package com.norvivel.spintoearn;

public class Redeem_model {
    private String username;
    private String email;
    private String number;
    private String paytmNumber;
    private String date;
    private int coin;

    public Redeem_model(String username, String email, String number, String paytmNumber, String date, int coin) {
        this.username = username;
        this.email = email;
        this.number = number;
        this.paytmNumber = paytmNumber;
        // The date is kept exactly as given, with no parsing or format check.
        this.date = date;
        this.coin = coin;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getNumber() {
        return number;
    }

    public String getPaytmNumber() {
        return paytmNumber;
    }

    public String getDate() {
        return date;
    }

    public int getCoin() {
        return coin;
    }
}

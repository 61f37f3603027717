/*
 * Mutable user record (email, password, number, name and coin count) that watch_and_earn reads
 * with DataSnapshot.getValue and writes back whole with setValue under Users/{uid}.
 */
package com.norvivel.spintoearn;

public class UserInformation {
    private String email;
    private String password;
    private String number;
    private String name;
    private int coin;

    /**
     * Firebase's getValue(UserInformation.class) needs this no-argument constructor; the private
     * fields it finds are then filled through the setters, and a coin missing from the record
     * stays 0.
     */
    public UserInformation() {
    }

    public UserInformation(String email, String password, String number, String name, int coin) {
        this.email = email;
        this.password = password;
        this.number = number;
        this.name = name;
        this.coin = coin;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}

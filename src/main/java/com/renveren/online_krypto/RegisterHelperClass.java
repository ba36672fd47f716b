/*
 * Holds a student's registration details. The database stores it as a map keyed by its getters'
 * names, so getEmail becomes email; renaming a getter renames the stored key.
 */
package com.renveren.online_krypto;

public class RegisterHelperClass {

    private String email, password, select, name;

    public RegisterHelperClass() {
    }

    public RegisterHelperClass(String email, String password, String select, String name) {
        this.email = email;
        this.password = password;
        this.select = select;
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getSelect() {
        return select;
    }

    public String getName() {
        return name;
    }
}

package com.fyber.inneractive.sdk.external;

/**
 * Stand-in for Fyber Inneractive's user parameters (an ad service, not served here).
 */
public class InneractiveUserConfig {
    Gender gender;
    String zipCode;
    int age;

    public enum Gender {
        MALE,
        FEMALE
    }

    public InneractiveUserConfig setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    public InneractiveUserConfig setZipCode(String zipCode) {
        this.zipCode = zipCode;
        return this;
    }

    public InneractiveUserConfig setAge(int age) {
        this.age = age;
        return this;
    }
}

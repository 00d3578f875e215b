package com.obvalia.utils;

public class Validator {
    public static boolean isValidPhone(String phone) {
        return CharUtils.isValidPhoneNumber(phone);
    }

    public static boolean isValidPassword(String password) {
        return CharUtils.isValidPassword(password);
    }
}

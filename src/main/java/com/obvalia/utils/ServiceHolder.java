package com.obvalia.utils;

import lib.base.config.AppConfig;

/**
 * The process-wide account and app configuration as the older start-up code (AppServices) keeps
 * them; filled at start.
 */
public class ServiceHolder {
    public static AccountManager.AccountState account;
    public static AppConfig appConfig;
}

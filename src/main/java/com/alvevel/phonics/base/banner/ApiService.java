/*
 * Empty base type that DataRepository, MineApi and ScanCardRepository extend.
 */
package com.alvevel.phonics.base.banner;

public interface ApiService {
}

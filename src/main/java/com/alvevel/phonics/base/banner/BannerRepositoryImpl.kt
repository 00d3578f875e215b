/*
 * Declares BannerRepository's implementation, which takes a DefaultFlagProvider as a constructor
 * parameter only.
 */
package com.alvevel.phonics.base.banner

class BannerRepositoryImpl(
    bannerRemoteDataSource: DefaultFlagProvider
) : BannerRepository

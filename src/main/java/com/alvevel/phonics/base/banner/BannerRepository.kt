package com.alvevel.phonics.base.banner

/**
 * The banner data source of the core module (BannerRepositoryImpl, bound under networkQualifier).
 */
interface BannerRepository

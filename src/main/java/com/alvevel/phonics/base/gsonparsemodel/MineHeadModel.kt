/*
 * Room entity for a profile header row keyed by id, which exposes its seturl as the link through
 * UrlProvider.
 */
package com.alvevel.phonics.base.gsonparsemodel

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.alvevel.phonics.base.contract.UrlProvider

@Entity
data class MineHeadModel(
    @PrimaryKey
    var id: Long,
    var nickname: String?,
    var avatar: String?,
    val total: String?,
    val age: String?,
    val seturl: String?,

    val tag: String?
) : UrlProvider {
    /**
     * Returns seturl unchanged, so the result is null when it is absent.
     */
    override fun getUrl(): String? {
        return seturl
    }
}

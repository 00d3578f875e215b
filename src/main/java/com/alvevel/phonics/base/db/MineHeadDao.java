/*
 * Declares Room access to the mineheadmodel table. An insert replaces any conflicting row, and
 * findById returns LiveData that is re-queried when that table changes.
 */
package com.alvevel.phonics.base.db;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.alvevel.phonics.base.gsonparsemodel.MineHeadModel;

import org.jetbrains.annotations.NotNull;

@Dao
public interface MineHeadDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@NotNull MineHeadModel mineHeadModel);

    @Query("SELECT * FROM mineheadmodel WHERE id = :uid")
    @NotNull
    LiveData<MineHeadModel> findById(long uid);
}

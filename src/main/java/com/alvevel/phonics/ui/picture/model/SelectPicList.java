/*
 * Backing data for a picture picker that holds up to a fixed number of chosen local pictures, plus
 * one trailing add placeholder while below that limit. The constructors, addPhotos and deletePhoto
 * all end in validateList. It trims any excess with a toast and then notifies the adapter, so
 * itemCount and itemAt always see a list within the limit. itemAt hands out a single shared
 * placeholder object for the last slot, and isAddPic recognises that slot by identity.
 */
package com.alvevel.phonics.ui.picture.model;

import com.obvalia.utils.toast.ToastUtil;

import cn.cydevex.data.list.CatalogAdapter;

import com.obvalia.image.LocalPictureModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectPicList extends CatalogAdapter {
    private final int mPhotoMaxLimit;
    private List<LocalPictureModel> mInnerPhotos = new ArrayList<>();
    /**
     * Returned by itemAt for the add slot; isAddPic compares against it by reference, not by
     * equals.
     */
    private LocalPictureModel sEmpty = new LocalPictureModel();

    public SelectPicList(int maxLimit, ArrayList<LocalPictureModel> initInnerItems) {
        if (initInnerItems != null) {
            mInnerPhotos.addAll(initInnerItems);
        }
        mPhotoMaxLimit = maxLimit;
        validateList();
    }

    public SelectPicList(int maxLimit) {
        mPhotoMaxLimit = maxLimit;
        validateList();
    }

    private boolean needShowAdd() {
        return mInnerPhotos.size() < mPhotoMaxLimit;
    }

    private void validateList() {
        if (mInnerPhotos.size() > mPhotoMaxLimit) {
            ToastUtil.show("最多可以有" + mPhotoMaxLimit + "张图片");
            // The first maxLimit items are kept, so the most recently added ones are dropped; with
            // limit 9 and 11 items, indices 0 to 8 remain.
            mInnerPhotos = mInnerPhotos.subList(0, mPhotoMaxLimit);
        }
        notifyListUpdate();
    }

    public void addPhotos(ArrayList<LocalPictureModel> photos) {
        if (photos == null || photos.size() < 1) {
            return;
        }
        mInnerPhotos.addAll(photos);
        validateList();
    }

    public void deletePhoto(LocalPictureModel photo) {
        if (photo == null) {
            return;
        }
        mInnerPhotos.remove(photo);
        validateList();
    }

    public JSONArray getInnerPhotoJson() {
        JSONArray array = new JSONArray();
        for (LocalPictureModel model : getInnerPhotos()) {
            try {
                // An entry whose toJson throws is left out, so the array can be shorter than the
                // photo list.
                array.put(model.toJson());
            } catch (JSONException e) {
            }
        }
        return array;
    }

    public ArrayList<LocalPictureModel> getInnerPhotos() {
        // Hands back a new list, so callers that add or remove items do not touch mInnerPhotos.
        return new ArrayList<>(mInnerPhotos);
    }

    /**
     * Counts the free slots: with limit 9 and 4 photos this returns 5, and a full list returns 0.
     */
    public int getMaxCountToAdd() {
        if (mInnerPhotos.size() == mPhotoMaxLimit) {
            return 0;
        }
        return mPhotoMaxLimit - mInnerPhotos.size();
    }

    public boolean isAddPic(LocalPictureModel model) {
        return model == sEmpty;
    }

    public boolean isEmpty() {
        // True only when no photos are held, since only then are all limit slots free.
        return getMaxCountToAdd() == mPhotoMaxLimit;
    }

    @Override
    public int itemCount() {
        if (needShowAdd()) {
            return mInnerPhotos.size() + 1;
        }
        return mInnerPhotos.size();
    }

    @Override
    public LocalPictureModel itemAt(int i) {
        // With 3 photos and room left, itemCount is 4, index 3 yields the placeholder, and indices
        // 0 to 2 come from the list.
        if (needShowAdd() && i == itemCount() - 1) {
            return sEmpty;
        }
        return mInnerPhotos.get(i);
    }
}

/*
 * Keeps the pictures a user has picked, capped at a fixed maximum, and serves them as adapter
 * items with one placeholder cell appended while more can be added. The constructors, addPhotos
 * and deletePhoto each end in validateList, which trims the list to the cap and calls
 * notifyListUpdate. isAddPic tells the placeholder apart from real pictures by identity.
 */
package com.alvevel.business.picture.model;

import com.obvalia.utils.Logger;

import cn.cydevex.data.list.CatalogAdapter;

import com.obvalia.image.LocalPictureModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectPicList extends CatalogAdapter {
    private final int mPhotoMaxLimit;
    private List<LocalPictureModel> mInnerPhotos;
    // Placeholder item that stands for the "add picture" cell
    private LocalPictureModel sEmpty = new LocalPictureModel();

    public SelectPicList(int max, ArrayList<LocalPictureModel> localImages) {
        mInnerPhotos = new ArrayList<>();
        if (localImages != null) {
            mInnerPhotos.addAll(localImages);
        }
        mPhotoMaxLimit = max;
        validateList();
    }

    public SelectPicList(int max) {
        mInnerPhotos = new ArrayList<>();
        mPhotoMaxLimit = max;
        validateList();
    }

    private boolean needShowAdd() {
        return (mInnerPhotos.size() < mPhotoMaxLimit);
    }

    private void validateList() {
        if (mInnerPhotos.size() > mPhotoMaxLimit) {
            Logger.debug("最多可以有" + mPhotoMaxLimit + "张图片");
            // Keeps the first max pictures: 11 picked with a limit of 9 leaves items 0 to 8.
            mInnerPhotos = mInnerPhotos.subList(0, mPhotoMaxLimit);
        }

        notifyListUpdate();
    }

    public void addPhotos(ArrayList<LocalPictureModel> images) {
        if (images == null || images.size() < 1) {
            return;
        }
        mInnerPhotos.addAll(images);
        validateList();
    }

    public void deletePhoto(LocalPictureModel localPhotoModel) {
        if (localPhotoModel == null) {
            return;
        }
        // Removes the first element equal by equals; with no match the list is unchanged but
        // validateList still runs.
        mInnerPhotos.remove(localPhotoModel);
        validateList();
    }

    public JSONArray getInnerPhotoJson() {
        JSONArray array = new JSONArray();
        for (LocalPictureModel localPhotoModel : getInnerPhotos()) {
            try {
                // A model whose toJson throws is skipped, so the array can be shorter than the
                // list.
                array.put(localPhotoModel.toJson());
            } catch (JSONException e) {
            }
        }
        return array;
    }

    public ArrayList<LocalPictureModel> getInnerPhotos() {
        return new ArrayList<>(mInnerPhotos);
    }

    public int getMaxCountToAdd() {
        if (mInnerPhotos.size() == mPhotoMaxLimit) {
            return 0;
        } else {
            // With a limit of 9 and 7 pictures this returns 2.
            return mPhotoMaxLimit - mInnerPhotos.size();
        }
    }

    public boolean isAddPic(LocalPictureModel localPictureModel) {
        return localPictureModel == sEmpty ? true : false;
    }

    public boolean isEmpty() {
        // True only when no picture is held, since the remaining count equals the limit only at
        // size zero.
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
    public LocalPictureModel itemAt(int position) {
        // With a limit of 9 and 7 pictures, itemCount is 8 and position 7 returns the placeholder;
        // at 9 pictures every position maps to a picture.
        if (needShowAdd() && position == itemCount() - 1) {
            return sEmpty;
        } else {
            return mInnerPhotos.get(position);
        }
    }
}

/*
 * Loads recommended tags through UgcLiveApi and publishes them as LiveData. An activity tag set
 * through setActivityTag is put at the head of the list when the fetched tags don't already
 * contain its activity id.
 */
package com.alvevel.phonics.moments.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alvevel.phonics.r.ugc.UgcLiveApi;
import com.alvevel.phonics.moments.model.RecTagInfo;

import java.util.List;

public class RecTagViewModel extends ViewModel {
    private MutableLiveData<List<RecTagInfo.ItemsBean>> tagList = new MutableLiveData<>();
    private RecTagInfo.ItemsBean tagItem;

    public MutableLiveData<List<RecTagInfo.ItemsBean>> getTagList() {
        return tagList;
    }

    public void loadTags() {
        UgcLiveApi
                .fetchLabels(new UgcLiveApi.TagListCallback() {
                    @Override
                    public void onTagsLoaded(RecTagInfo sheet) {
                        // A null or empty result posts nothing, so observers keep the previous
                        // list and the pinned tag is not shown on its own.
                        if (sheet.getItems() != null && sheet.getItems().size() > 0) {
                            if (tagItem != null) {
                                boolean exist = false;
                                // 不在列表中，就手动添加到列表的第一位
                                for (RecTagInfo.ItemsBean item : sheet.getItems()) {
                                    if (item.getActivity() == tagItem.getActivity()) {
                                        exist = true;
                                    }
                                }
                                if (!exist) {
                                    sheet.getItems().add(0, tagItem);
                                }
                            }
                            // postValue hands the list to observers on the main thread, so this
                            // callback may run on any thread.
                            tagList.postValue(sheet.getItems());
                        }
                    }
                });
    }

    /**
     * An id of 0 leaves any earlier tag in place rather than clearing it. The tag is read only
     * when the fetch completes, so it must be set before then to be merged.
     */
    public void setActivityTag(int activityId, String activityTag) {
        if (activityId != 0) {
            tagItem = new RecTagInfo.ItemsBean();
            tagItem.setActivity(activityId);
            tagItem.setLabeldesc(activityTag);
        }
    }
}

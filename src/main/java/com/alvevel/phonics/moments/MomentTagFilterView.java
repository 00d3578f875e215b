/*
 * Drives a row of tag chips plus a select button and label: bindViews finds the views and installs
 * the click handler, setActivityId picks which tag starts selected, and setTags builds the adapter
 * once and later only swaps its data. Selecting a tag restyles the button and label and reports
 * that tag's activity id to the listener; clearing it resets the label and reports 0. bindViews
 * must run before setTags, which uses the flow layout and label it assigns.
 */
package com.alvevel.phonics.moments;

import android.content.Context;
import com.alvevel.phonics.R;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alvevel.phonics.moments.model.RecTagInfo;
import com.alvevel.phonics.ui.widget.flowlayout.FlowLayout;
import com.alvevel.phonics.ui.widget.flowlayout.TagAdapter;
import com.alvevel.phonics.ui.widget.flowlayout.TagFlowLayout;
import com.alvevel.phonics.ui.widget.flowlayout.TagView;

import java.util.List;

public class MomentTagFilterView {
    private TagFlowLayout tagFlowLayout;
    private TagAdapter<RecTagInfo.ItemsBean> tagAdapter;
    private TextView button;
    private TextView label;
    private View rootView;
    private Context context;
    private int activityId;
    private OnTagSelectedListener listener;

    public MomentTagFilterView(Context context, View rootView){
        this.rootView = rootView;
        this.context = context;
    }

    /**
     * Truncates to the first seven characters plus an ellipsis, e.g. a 10-character text becomes
     * its first 7 characters followed by "..."; texts of 7 or fewer characters stay as they are,
     * and null or empty gives "".
     */
    private String transformText(String text){
        if (TextUtils.isEmpty(text)){
            return "";
        }

        String label = text;
        if (text.length() > 7){
            label = text.substring(0,7) + "...";
        }

        return label;
    }

    private void setSelectedTagView(){
        button.setBackgroundResource(R.mipmap.shape_tag_selected);
        button.setTextColor(0xffff9900);
        label.setTextColor(0xffff9900);
    }

    private void setUnselectedTagView(){
        button.setBackgroundResource(R.mipmap.shape_tag_unselected);
        button.setTextColor(0xffffffff);
        label.setTextColor(0xFF333333);
        // Unlike the selected style, this also replaces the label text with a fixed string
        // resource.
        label.setText(R.string.increase_experience);
    }

    /**
     * Only the first call creates the adapter and marks the initial selection; later calls pass
     * new data to the existing adapter without rerunning the selection loop, so changing
     * activityId afterwards does not reselect.
     */
    public void setTags(List<RecTagInfo.ItemsBean> tags){
        if (tagAdapter == null){
            tagAdapter = new TagAdapter<RecTagInfo.ItemsBean>(tags) {
                @Override
                public View getView(FlowLayout parent, int position, RecTagInfo.ItemsBean tag) {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_tag_moment,
                            tagFlowLayout, false);
                    tv.setText(transformText(tag.getLabeldesc()));
                    return tv;
                }

                // The tag of the current activity starts out selected
                @Override
                public boolean setSelected(int position, com.alvevel.phonics.moments.model.RecTagInfo.ItemsBean itemsBean) {
                    // Tags of other activities fall back to the adapter's default; a tag matching
                    // activityId also shows its full, untruncated description in the label and
                    // notifies the listener.
                    if (itemsBean.getActivity() != activityId){
                        return super.setSelected(position, itemsBean);
                    }
                    else {
                        label.setText(itemsBean.getLabeldesc());
                        setSelectedTagView();
                        if (listener != null){
                            listener.onTagSelected(itemsBean.getActivity());
                        }
                        return true;
                    }
                }
            };

            // Every matching index is handed to setSelectedPosition, not only the first.
            for (int i=0; i<tags.size(); i++){
                if (activityId == tags.get(i).getActivity()){
                    tagAdapter.setSelectedPosition(i);
                }
            }

            tagFlowLayout.setAdapter(tagAdapter);
        }
        else {
            tagAdapter.setData(tags);
        }

    }

    public void bindViews() {
        button = (TextView) rootView.findViewById(R.id.momentTagSelectBtn);
        label = (TextView) rootView.findViewById(R.id.momentTagLabel);
        tagFlowLayout = (TagFlowLayout) rootView.findViewById(R.id.momentTagLayout);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A checked chip with an item selects it; an unchecked chip, or a missing adapter
                // or item, resets the view and reports 0 to the listener. Returns true in every
                // case.
                if (view != null && view instanceof TagView){
                    if (tagFlowLayout.getAdapter() != null
                            && tagFlowLayout.getAdapter().getItem(position) != null
                            && ((TagView) view).isChecked()) {
                        RecTagInfo.ItemsBean itemsBean = (RecTagInfo.ItemsBean) tagFlowLayout
                                .getAdapter().getItem(position);
                        label.setText(itemsBean.getLabeldesc());
                        setSelectedTagView();
                        if (listener != null){
                            listener.onTagSelected(itemsBean.getActivity());
                        }
                    }
                    else {
                        setUnselectedTagView();
                        if (listener != null){
                            listener.onTagSelected(0);
                        }
                    }
                }
                return true;
            }
        });
    }

    public static interface OnTagSelectedListener{
        public void onTagSelected(int activity_id);
    }

    public void setOnTagSelectedListener(OnTagSelectedListener listener){
        this.listener = listener;
    }

    public void setActivityId(int activity){
        this.activityId = activity;
    }
}

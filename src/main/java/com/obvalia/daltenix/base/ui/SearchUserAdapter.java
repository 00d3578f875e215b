/*
 * Binds user search results into list rows with a circular bordered avatar and the member name
 * with the search keyword highlighted. Rows are reused through a holder kept in the view tag. Each
 * bind sets a new click listener that reports the click and passes the member id to
 * CapabilityService's onCount.
 */
package com.obvalia.daltenix.base.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.app.AppInstanceHolder;
import com.obvalia.image.MemberInfo;

import app.analytics.ReportManager;
import app.ids.ColorRes2;
import com.alvevel.phonics.course.DrawableRes2;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.service.feature.CapabilityService;

import foundation.common.adapter.BaseAdapter;
import lib.core.data.source.DataSource;
import app.media.ScreenUtils2;
import foundation.common.util.TextHighlighter;

class SearchUserAdapter extends BaseAdapter<MemberInfo> {

    private String keyword;

    public SearchUserAdapter(Context c, DataSource<? extends MemberInfo> source) {
        super(c, source);
    }

    @Override
    protected View getItemView(int position, View view, ViewGroup parent) {
        // This local hides the adapter's context field, so the code writes this.context where it
        // means the adapter's own. Only the border color is resolved through the parent's context.
        Context context = parent.getContext();

        UserViewHolder holder;
        if (view == null) {
            holder = new UserViewHolder();
            view = LayoutInflater.from(this.context).inflate(LayoutRes2.view_item_search_user_result, null);
            holder.avatar = (ImageView) view.findViewById(ResourceIds.ivAvatar);
            holder.name = (TextView) view.findViewById(ResourceIds.tvName);
            view.setTag(holder);
        } else {
            holder = (UserViewHolder) view.getTag();
        }

        final MemberInfo member = (MemberInfo) getItem(position);
        // The border is 1 dp converted to pixels. It is passed together with the divider color and
        // the default avatar drawable.
        int borderWidth = ScreenUtils2.dpToPx(1, this.context);
        int borderColor = context.getResources().getColor(ColorRes2.color_divider);
        AppInstanceHolder.get().getImageService().displayCircleWithBorder(member.avatarStr(), holder.avatar, DrawableRes2.default_avatar, borderColor, borderWidth);
        CharSequence hightQueryWord = TextHighlighter.highlight(this.context.getResources().getColor(ColorRes2.main_blue), member.name(), keyword);
        holder.name.setText(hightQueryWord);
        // Set again on every bind so a recycled row clicks through to the member at its current
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                // The qualified name picks the adapter's context field; a bare context here would
                // capture the parent's context from the local variable.
                ReportManager.reportWithTag(SearchUserAdapter.this.context, "Main_Page", "搜索结果-点击用户");
                CapabilityService.getCapability().onCount(SearchUserAdapter.this.context, member.id());
            }
        });
        return view;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Caches the row's avatar and name views.
     */
    private class UserViewHolder {
        private ImageView avatar;
        private TextView name;
    }
}

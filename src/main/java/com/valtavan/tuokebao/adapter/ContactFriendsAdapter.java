/*
 * Lists phone contacts with letter section headers, avatar, name and an invite button, and narrows
 * the list through a Filter. A group's header appears only on the row whose position the supplied
 * map gives for that sort key. The filter is built lazily around the list the adapter holds at
 * that moment and always searches that list. Each filter result replaces the adapter's data, and
 * the list is refreshed through notifyDataSetChanged. Non-VIP contacts get a button that passes an
 * SMS body with the login user's share URL to ContactsUtils.sendSmsWithBody.
 */
package com.valtavan.tuokebao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.SimpleBaseAdapter;
import com.valtavan.tuokebao.TuokebaoApplication;
import com.valtavan.tuokebao.bean.ContactsBeanModel;
import com.valtavan.tuokebao.friend.InviteContactFriendsActivity;
import com.valtavan.tuokebao.util.ContactsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ContactFriendsAdapter extends SimpleBaseAdapter<ContactsBeanModel> implements Filterable {
    /**
     * Maps each sort key to the list position of the row that carries that key's header.
     */
    private Map<String, Integer> sortMaps;

    public ContactFriendsAdapter(Context context, List<ContactsBeanModel> data, HashMap<String, Integer> sortMap) {
        super(context, data);
        sortMaps = sortMap;
        // Sets the inherited loader and options itself, since this constructor passes none to the
        // base class.
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_photo)      //设置图片在加载时显示的图片
                .showImageForEmptyUri(R.drawable.default_photo) //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_photo)        //设置图片加载失败的时候显示的图片
                .cacheInMemory(true)           //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)           //设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)             //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build();
    }

    @Override
    public int getItemResource() {
        return R.layout.item_lv_contact_friends;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        final ContactsBeanModel meta = getItem(position);
        TextView tvIndex = holder.getView(R.id.tvTitle);
        View llTittle = holder.getView(R.id.llTittle);

        // With a map of a to 0 and b to 3, row 0 with key a shows header A, while rows 1 and 2
        // with key a hide it.
        if (sortMaps.get(meta.getSortKey()) != position) {
            llTittle.setVisibility(View.GONE);
        } else {
            // The header text is only the first character of the sort key, upper-cased.
            char sortKey = Character.toUpperCase(meta.getSortKey().charAt(0));
            String sortstr = sortKey + "";
            tvIndex.setText(sortstr);
            llTittle.setVisibility(View.VISIBLE);
        }

        ImageView ivHead = holder.getView(R.id.ivHead);
        if (!TextUtils.isEmpty(meta.getIcon())) {
            imageLoader.displayImage(meta.getIcon(), ivHead, options);
        } else {
            ivHead.setBackgroundResource(R.drawable.default_photo);
            ivHead.setImageResource(R.drawable.default_photo);
        }

        TextView tvName = holder.getView(R.id.tvCity);
        if (!TextUtils.isEmpty(meta.getDisplay_name())) {
            tvName.setText(meta.getDisplay_name());
        } else if (meta.getPhoneNum() != null && !meta.getPhoneNum().isEmpty()) {
            // Falls back to the first phone number when the display name is empty.
            tvName.setText(meta.getPhoneNum().get(0));
        }
        TextView tvOpen = holder.getView(R.id.tvIsOpen);
        if (meta.isVip()) {
            tvOpen.setText("已开通");
            tvOpen.setEnabled(false);
            tvOpen.setBackgroundResource(R.drawable.btn_round_corner);
            tvOpen.setTextColor(context.getResources().getColor(R.color.text_gray));
        } else {
            tvOpen.setText("邀请");
            tvOpen.setEnabled(true);
            tvOpen.setBackgroundResource(R.drawable.btn_invite_button);
            tvOpen.setTextColor(context.getResources().getColor(R.color.white));
            tvOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The SMS text is the share_sms_body string followed by the share URL of the
                    // logged-in user, sent to the contact's first number.
                    String smsBody = v.getContext().getString(R.string.share_sms_body) + TuokebaoApplication.getInstance().getLoginUser().getShareUrl();
                    ContactsUtils.sendSmsWithBody(v.getContext(), meta.getPhoneNum().get(0), smsBody);
                }
            });
        }
        return convertView;
    }

    private CityFilter filter = null;

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // The list captured here stays the search base for every later filtering, so clearing
            // the keyword restores it even after data was replaced by a narrower result.
            filter = new CityFilter(data);
        }
        return filter;
    }

    private class CityFilter extends Filter {
        private List<ContactsBeanModel> filterDatas;

        public CityFilter(List<ContactsBeanModel> datas) {
            filterDatas = datas;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (TextUtils.isEmpty(constraint)) {
                results.values = filterDatas;
                results.count = filterDatas.size();
            } else {
                List<ContactsBeanModel> lists = new ArrayList<>();
                for (ContactsBeanModel data : filterDatas) {
                    // Keyword and fields are lowered with Locale.CHINA so letter case never
                    // affects a match.
                    String keyWord = constraint.toString().toLowerCase(Locale.CHINA);
                    String pinyin = data.getName_pinyin().toLowerCase(Locale.CHINA);
                    String name = data.getDisplay_name().toLowerCase(Locale.CHINA);
                    // Letters only: every letter of the keyword must occur in the pinyin
                    if (keyWord.matches("^[a-zA-Z]*")) {
                        // matches needs the whole keyword to be letters. The letters need not be
                        // adjacent or in order: keyword zs matches pinyin zhangsan, and so does
                        // sz.
                        boolean isContain = true;
                        for (char c : keyWord.toCharArray()) {
                            if (!pinyin.contains(String.valueOf(c))) {
                                isContain = false;
                            }
                        }
                        if (isContain) {
                            lists.add(data);
                        }
                    } else {
                        // A keyword with any non-letter, such as zhang3, must appear as a
                        // contiguous substring of the name or the pinyin.
                        if (name.contains(keyWord)||pinyin.contains(keyWord)) {
                            lists.add(data);
                        }
                    }
                }
                results.values = lists;
                results.count = lists.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The adapter's data becomes the filtered list, the context cast to
            // InviteContactFriendsActivity gets its empty-list text, and the list is redrawn.
            data = (List<ContactsBeanModel>) results.values;
            ((InviteContactFriendsActivity) context).setListViewEmpty("没有数据");
            notifyDataSetChanged();
        }
    }

}

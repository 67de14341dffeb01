/*
 * Lists store categories, each row showing the category name over a nested list of its
 * subcategories. Each nested list gets its own sub-adapter, built once per row position and then
 * reused, and every sub-adapter receives the same check list passed into this adapter.
 */
package com.belronex.shop.module.issue.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belronex.shop.R;
import com.belronex.shop.ShopHelper;
import com.belronex.shop.module.issue.CatIdEntity;
import com.belronex.shop.module.issue.StoreCatEntity;
import com.belronex.shop.widget.SubListView;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lib.kaka.android.widgets.ViewHolderArrayAdapter;

public class IssueFieldListAdapter extends ViewHolderArrayAdapter<IssueFieldListAdapter.FieldItemViewHolder, StoreCatEntity> {

    private ShopHelper appHelper = ShopHelper.getInstance();
    /**
     * One list shared by this adapter and all sub-adapters it creates.
     */
    private List<CatIdEntity> fieldCheckList;
    /**
     * Caches the sub-adapter for each row position.
     */
    private Map<Integer, IssueFieldSubListAdapter> subListAdapterMap;

    public IssueFieldListAdapter(Context context, int resource, List<StoreCatEntity> objects, List<CatIdEntity> fieldCheckList) {
        super(context, resource, objects);
        this.fieldCheckList = fieldCheckList;
        this.subListAdapterMap = new TreeMap<>();
    }


    @Override
    protected FieldItemViewHolder initViewHolder(View root) {
        FieldItemViewHolder viewHolder = new FieldItemViewHolder();
        viewHolder.tvCategoryTitle = (TextView)root.findViewById(R.id.tv_field_item_category_title);
        viewHolder.lvSubCategory = (SubListView)root.findViewById(R.id.lv_field_item_subcategory);
        return viewHolder;
    }

    @Override
    protected void fillViewHolder(final FieldItemViewHolder holder, int position) {
        StoreCatEntity storeCategory = getItem(position);
        holder.tvCategoryTitle.setText(storeCategory.getCatName());

        // Hidden first so a recycled row whose category has no subcategories shows no stale nested
        // list.
        holder.lvSubCategory.setVisibility(View.GONE);
        if (storeCategory.getSubCatList() != null && !storeCategory.getSubCatList().isEmpty()) {
            holder.lvSubCategory.setVisibility(View.VISIBLE);
            // Keyed by position, so a position keeps the sub-adapter and subcategory list it was
            // first created with even if the category at that position later changes.
            if (!subListAdapterMap.containsKey(position)) {
                IssueFieldSubListAdapter subListAdapter = new IssueFieldSubListAdapter(getContext(), R.layout.list_item_field_subcategory, storeCategory.getSubCatList(), fieldCheckList);
                subListAdapterMap.put(position, subListAdapter);
            }
            holder.lvSubCategory.setAdapter(subListAdapterMap.get(position));
            // Refreshed on every bind so the nested list shows the current contents of the shared
            // check list and subcategory data.
            subListAdapterMap.get(position).notifyDataSetChanged();
        }
    }

    public class FieldItemViewHolder extends ViewHolderArrayAdapter.ViewHolder {
        private TextView tvCategoryTitle;
        private SubListView lvSubCategory;
    }
}

/*
 * Renders each second-level category as a title row with a grid of its third-level categories
 * beneath it. fillViewHolder builds one IssueFieldThirdGridAdapter per row position the first time
 * that row is shown, and keeps it in a map so scrolling back to the row reuses the same grid
 * adapter. The check list handed to the constructor is passed by reference to every grid adapter.
 * Ticks made in any grid therefore land in one shared list that the caller also holds.
 */
package com.belronex.shop.module.issue.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belronex.shop.R;
import com.belronex.shop.ShopHelper;
import com.belronex.shop.module.issue.CatIdEntity;
import com.belronex.shop.module.issue.StoreCatEntity;
import com.belronex.shop.widget.SubGridView;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lib.kaka.android.widgets.ViewHolderArrayAdapter;

public class IssueFieldSubListAdapter extends
		ViewHolderArrayAdapter<IssueFieldSubListAdapter.FieldSubListItemViewHolder, StoreCatEntity> {

	private ShopHelper appHelper;
	
	//三级菜单数据的填充器, 按二级菜单的位置缓存
	private Map<Integer, IssueFieldThirdGridAdapter> thirdGridAdapterMap;
	
	//已经勾选的三级菜单
	private List<CatIdEntity> fieldCheckList;

	public IssueFieldSubListAdapter(Context context, int resId,
			List<StoreCatEntity> itemList, List<CatIdEntity> checkList) {
        super(context, resId, itemList);
        appHelper = ShopHelper.getInstance();
        fieldCheckList = checkList;
        thirdGridAdapterMap = new TreeMap<Integer, IssueFieldThirdGridAdapter>();
	}

	@Override
	protected FieldSubListItemViewHolder initViewHolder(View view) {
        FieldSubListItemViewHolder viewHolder = new FieldSubListItemViewHolder();

        viewHolder.tvSubCategoryTitle = (TextView) view
                .findViewById(R.id.tv_field_item_subcategory_title);
        viewHolder.gvThirdCategory = (SubGridView) view
                .findViewById(R.id.gv_field_item_thirdcategory);

        return viewHolder;
	}

	@Override
	protected void fillViewHolder(FieldSubListItemViewHolder viewHolder,
			final int position) {
		final StoreCatEntity subCategory = getItem(position);
		viewHolder.tvSubCategoryTitle.setText(subCategory.getCatName());
    	// The grid is hidden first because row views are recycled. A row with no sub categories
    	// must not show a grid left over from the previous row bound to that view.
    	viewHolder.gvThirdCategory.setVisibility(View.GONE);
        if (subCategory.getSubCatList() != null
				&& (!subCategory.getSubCatList().isEmpty())) {
        	
        	viewHolder.gvThirdCategory.setVisibility(View.VISIBLE);
        	
        	//填充第二级菜单的对应item(第三级列表)
        	if(!thirdGridAdapterMap.containsKey(position)){
        		IssueFieldThirdGridAdapter thirdGridAdapter = new IssueFieldThirdGridAdapter(
    				getContext(), R.layout.grid_item_field_thirdcategory,
    				subCategory.getSubCatList(), fieldCheckList);
        		thirdGridAdapterMap.put(position, thirdGridAdapter);
        	}
                
	        viewHolder.gvThirdCategory.setAdapter(thirdGridAdapterMap.get(position));
	        // notifyDataSetChanged makes the reused grid redraw its cells, so their ticks follow
	        // the current contents of the shared check list.
	        thirdGridAdapterMap.get(position).notifyDataSetChanged();
        }
	}
	
    public class FieldSubListItemViewHolder extends
			ViewHolderArrayAdapter.ViewHolder {
        private TextView tvSubCategoryTitle;
        private SubGridView gvThirdCategory;
    }
}

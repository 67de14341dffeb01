/*
 * Shows the third-level categories of one sub category as a grid of check boxes and keeps a shared
 * list of chosen category ids in step with them. On bind, each box is ticked when its category id
 * appears in the list, and only then is a change listener attached, which adds or removes that id.
 * The list is the one handed in by IssueFieldSubListAdapter, so the list and the cap on its size
 * cover every grid at once.
 */
package com.belronex.shop.module.issue.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.belronex.shop.R;
import com.belronex.shop.ShopHelper;
import com.belronex.shop.module.issue.CatIdEntity;
import com.belronex.shop.module.issue.StoreCatEntity;
import com.belronex.shop.module.issue.ui.DiscountIssueActivity;

import java.util.List;

import lib.kaka.android.widgets.ViewHolderArrayAdapter;

public class IssueFieldThirdGridAdapter extends ViewHolderArrayAdapter<IssueFieldThirdGridAdapter.FieldThirdGridItemViewHolder, StoreCatEntity> {

    private ShopHelper appHelper;

    private List<CatIdEntity> fieldCheckList;

    public IssueFieldThirdGridAdapter(Context context, int resId, List<StoreCatEntity> itemList, List<CatIdEntity> checkList) {
        super(context, resId, itemList);
        appHelper = ShopHelper.getInstance();
        fieldCheckList = checkList;
    }

    @Override
	protected FieldThirdGridItemViewHolder initViewHolder(View view) {
        FieldThirdGridItemViewHolder viewHolder = new FieldThirdGridItemViewHolder();
        viewHolder.checkThirdCategory = (CheckBox)view.findViewById(R.id.checkbox_field_item_thirdcategory);
        return viewHolder;
	}

	@Override
	protected void fillViewHolder(FieldThirdGridItemViewHolder viewHolder, final int position) {
		final StoreCatEntity thirdCategory = getItem(position);
        viewHolder.checkThirdCategory.setText(thirdCategory.getCatName());
        
        // 复用的格子先去掉上一项的监听和勾选, 再按勾选列表回填
        viewHolder.checkThirdCategory.setOnCheckedChangeListener(null);
        viewHolder.checkThirdCategory.setChecked(false);
        //对已经勾选的列表进行回填
        for(CatIdEntity catIdEntity: fieldCheckList){
        	// Ticks are matched by id rather than by object, since list entries are separate
        	// CatIdEntity instances created in the listener below.
        	if(catIdEntity.getCatId().equals(thirdCategory.getId())){
        		viewHolder.checkThirdCategory.setChecked(true);
        	}
        }
       
        viewHolder.checkThirdCategory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				//勾选大于5个提示就不能勾选了
				if(isChecked && fieldCheckList.size() >= DiscountIssueActivity.DISCOUNT_VALUE_MAX_CATEGORY){
					Toast.makeText(getContext(), "最多选择5个分类", Toast.LENGTH_SHORT).show();
					// Unticking here calls this same listener again with isChecked false, which
					// runs the removal branch for this id.
					buttonView.setChecked(false);
					return;
				}
				
				CatIdEntity thirdCatId = new CatIdEntity();
				thirdCatId.setCatId(thirdCategory.getId());
				
				//勾选要添加到fieldCheckList
				if(isChecked){
					// Duplicate guard: an id already in the list is not added a second time.
					boolean isSame = false;
					for(CatIdEntity catIdEntity: fieldCheckList){
						if(catIdEntity.getCatId().equals(thirdCatId.getCatId())){
							isSame = true;
							break;
						}
					}
					
					if(!isSame){
						fieldCheckList.add(thirdCatId);
					}
				}
				//取消勾选要从fieldCheckList删除
				else{
					for(CatIdEntity catIdEntity: fieldCheckList){
						if(catIdEntity.getCatId().equals(thirdCatId.getCatId())){
							fieldCheckList.remove(catIdEntity);
							// Leaving the loop right after remove stops the for-each iterator from
							// stepping past the change, which would throw
							// ConcurrentModificationException.
							break;
						}
					}
				}	
			}
		});
	}
    
    public class FieldThirdGridItemViewHolder extends ViewHolderArrayAdapter.ViewHolder {
    	private CheckBox checkThirdCategory;
    }
}

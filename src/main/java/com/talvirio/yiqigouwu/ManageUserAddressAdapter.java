/*
 * RecyclerView adapter holding the address list that the management activity shows and edits. Rows
 * are inflated with a click listener whose tag is their ViewHolder, and each holder records the
 * list index it was last bound to, so a click can find its DTO. The activity changes the list
 * through add, insert, select, modify and remove, each of which matches rows by id where needed
 * and sends the narrowest change notification it can. A check mark shows the selected row, and an
 * arrow appears only when not in picking mode.
 */
package com.talvirio.yiqigouwu;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.talvirio.yiqigouwu.dto.DtoUserAddress;

import java.util.ArrayList;
import java.util.List;

public class ManageUserAddressAdapter extends
		UltimateViewAdapter<ManageUserAddressAdapter.ViewHolder> implements View.OnClickListener
{
	private ManageUserAddressActivity m_activity;
	private boolean m_isSelect = true;

	private List<DtoUserAddress> m_addressList;
	/**
	 * Defaults to the activity passed to the constructor and can be replaced with
	 * setOnItemClickListener.
	 */
	OnRecyclerViewItemClickListener m_itemListener = null;

	/**
	 * The clicked row's holder comes from the view tag set in onCreateViewHolder, and its m_index
	 * gives the list entry to pass on.
	 */
	@Override
	public void onClick(View v)
	{
		ViewHolder vh = (ViewHolder) v.getTag();
		if(m_itemListener!= null){
			m_itemListener.onItemClick(v, m_addressList.get(vh.m_index));
		}
	}

	public class ViewHolder extends UltimateRecyclerviewViewHolder
	{
		TextView m_phoneNumView;
		TextView m_addressView;
		TextView m_contactName;
		ImageView m_goImage;
		ImageView m_selectImage;
		/**
		 * List index (header offset already removed) that this holder was last bound to. onClick
		 * relies on it.
		 */
		int m_index;

		/**
		 * Only item rows (fromItem true) look up child views. Holders made through getViewHolder
		 * keep every view field null.
		 */
		public ViewHolder(View itemView, boolean fromItem)
		{
			super(itemView);
			if(fromItem){
				m_addressView = (TextView) itemView.findViewById(R.id.address);
				m_phoneNumView = (TextView) itemView.findViewById(R.id.phoneNumber);
				m_contactName = (TextView)itemView.findViewById(R.id.contactName);
				m_goImage = (ImageView)itemView.findViewById(R.id.goImage);
				m_selectImage = (ImageView)itemView.findViewById(R.id.selectedImage);
			}

		}

		@Override
		public void onItemSelected()
		{
			itemView.setBackgroundColor(Color.LTGRAY);
		}

		@Override
		public void onItemClear()
		{
			itemView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	public ManageUserAddressAdapter(ManageUserAddressActivity activity, boolean isSelect)
	{
		m_isSelect = isSelect;
		m_activity = activity;
		m_addressList = new ArrayList<DtoUserAddress>();
		m_itemListener = activity;
	}

	@Override
	public ViewHolder getViewHolder(View view)
	{
		ViewHolder vh = new ViewHolder(view, false);
		view.setTag(vh);
		return vh;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent)
	{
		View v = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.activity_manage_user_address_item, parent, false);
		ViewHolder vh = new ViewHolder(v, true);
		v.setTag(vh);
		v.setOnClickListener(this);
		return vh;
	}

	public void add(DtoUserAddress item)
	{
		m_addressList.add(item);
		notifyItemInserted(m_addressList.size() - 1);
	}

	/**
	 * The range-changed notice makes every row at or after the insert point rebind. That refreshes
	 * their m_index, which is otherwise one too low after the insertion.
	 */
	public void insert(DtoUserAddress item, int position)
	{
		m_addressList.add(position, item);
		notifyItemInserted(position);
		notifyItemRangeChanged(position, m_addressList.size() - position);
	}

	public interface OnRecyclerViewItemClickListener
	{
		void onItemClick(View view, DtoUserAddress data);
	}

	/**
	 * Returns the first entry flagged as selected, or null when the list is empty or nothing is
	 * flagged.
	 */
	public DtoUserAddress getSelectedAddress(){
		for(int i = 0; i<m_addressList.size();i++){
			if(m_addressList.get(i).isSelected()){
				return m_addressList.get(i);
			}
		}
		return null;
	}

	/**
	 * Matches by id, so a different DTO object with the same id still selects the row. All other
	 * rows are cleared, and a full refresh redraws every check mark.
	 */
	public void select(DtoUserAddress val){
		for(int i = 0; i<m_addressList.size();i++){
			if(m_addressList.get(i).getId().equals(val.getId())){
				m_addressList.get(i).setIsSelected(true);
			}else{
				m_addressList.get(i).setIsSelected(false);
			}
		}
		this.notifyDataSetChanged();
	}

	public void clearData()
	{
		int oldSize = m_addressList.size();
		m_addressList.clear();
		notifyItemRangeRemoved(0, oldSize);
	}

	/**
	 * Removes only the first entry whose id matches. An unknown id leaves the list as it was.
	 */
	public void remove(DtoUserAddress val)
	{
		for(int i =0; i< m_addressList.size(); i++){
			if(m_addressList.get(i).getId().equals(val.getId())){
				m_addressList.remove(i);
				notifyItemRemoved(i);
				break;
			}
		}
	}

	/**
	 * Updates the matching row in place with the edited fields and redraws just that row. An
	 * unknown id does nothing.
	 */
	public void modify(DtoUserAddress val)
	{
		for(int i =0; i< m_addressList.size(); i++){
			if(m_addressList.get(i).getId().equals(val.getId())){
				m_addressList.get(i).setId(val.getId());
				m_addressList.get(i).setAddress(val.getAddress());
				m_addressList.get(i).setUserName(val.getUserName());
				m_addressList.get(i).setPhone(val.getPhone());
				notifyItemChanged(i);
				break;
			}
		}
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getAdapterItemCount()
	{
		return m_addressList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent)
	{

		return null;
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position)
	{

	}

	@Override
	public long generateHeaderId(int position)
	{
		return 0;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position)
	{
		// Converts an adapter position to a list index, skipping the header slot when a custom
		// header is set. With a header, position 0 is skipped and position 3 binds list entry 2.
		// Without one, position 3 binds entry 3.
		if (position < getItemCount()
				&& (customHeaderView != null ? position <= m_addressList.size() : position < m_addressList.size())
				&& (customHeaderView == null || position > 0))
		{

			// bind your view here
			final DtoUserAddress address = m_addressList.get(customHeaderView != null ? position - 1 : position);
			holder.m_index = customHeaderView != null ? position - 1 : position;
			holder.m_addressView.setText(address.getAddress());
			holder.m_contactName.setText(address.getUserName());
			holder.m_phoneNumView.setText(address.getPhone());
			if(address.isSelected()){
				holder.m_selectImage.setVisibility(View.VISIBLE);
			}else{
				holder.m_selectImage.setVisibility(View.INVISIBLE);
			}
			// In picking mode the arrow is hidden but keeps its space (INVISIBLE), so rows keep
			// the same layout in both modes.
			if(m_isSelect){
				holder.m_goImage.setVisibility(View.INVISIBLE);
			}else{
				holder.m_goImage.setVisibility(View.VISIBLE);
			}


		}
	}

	public void setOnItemClickListener(OnRecyclerViewItemClickListener myClickListener) {
		m_itemListener = myClickListener;
	}
}

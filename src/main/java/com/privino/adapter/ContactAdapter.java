/*
 * Shows contacts in a sticky-header list, grouped by the first character of each contact's group
 * name, which also serves as header id, header text and section number. Section start indices and
 * their letters are computed as a pair: first in the constructor, while the list is still empty,
 * and again each time addAllDataAndNotify replaces the list. Each row shows the head image through
 * GlideUtil and the nickname, falling back to the user name.
 */
package com.privino.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.privino.pojo.ContactPojo.Data.Contact;
import com.privino.sticky.StickyListHeadersAdapter;
import com.privino.utils.GlideUtil;
import com.sd2w.privino.R;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseBizAdapter<Contact> implements StickyListHeadersAdapter, SectionIndexer {

	private int[] mSectionIndices;
	private Character[] mSectionLetters;

	public ContactAdapter(Context context) {
		super(context);
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
	}

	/**
	 * Walks the rows in order and records each index whose group character differs from the
	 * previous row's. For example, group names "A", "A", "B", "C", "C" give {0, 2, 3}. Returns
	 * null, not an empty array, when there are no rows.
	 */
	private int[] getSectionIndices() {
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		int[] sections = null;
		if (getCount() > 0) {
			char lastFirstChar = getGroupChar(0);
			sectionIndices.add(0);
			for (int i = 1; i < getCount(); i++) {
				if (getGroupChar(i) != lastFirstChar) {
					lastFirstChar = getGroupChar(i);
					sectionIndices.add(i);
				}
			}
			sections = new int[sectionIndices.size()];
			for (int i = 0; i < sectionIndices.size(); i++) {
				sections[i] = sectionIndices.get(i);
			}
		}
		return sections;
	}

	/**
	 * Builds letters parallel to the section indices, so the example above gives {'A', 'B', 'C'}.
	 * Stays null whenever the indices are null.
	 */
	private Character[] getSectionLetters() {
		Character[] letters = null;
		if (mSectionIndices != null) {
			letters = new Character[mSectionIndices.length];
			for (int i = 0; i < mSectionIndices.length; i++) {
				letters[i] = getGroupChar(mSectionIndices[i]);
			}
		}
		return letters;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		Contact pojo = this.getItem(position);
		// Recycled rows carry their ViewHolder in the tag, so the child views are looked up only
		// when a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_contact, null);
			holder.mImageView = (ImageView) convertView
					.findViewById(R.id.item_contact_image);
			holder.mTextView = (TextView) convertView
					.findViewById(R.id.item_contact_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GlideUtil.display(pojo.getHeadImg(), holder.mImageView);
		String nickName=pojo.getNickName();
		// A null or empty nickname falls back to the user name.
		holder.mTextView.setText(TextUtils.isEmpty(nickName)?pojo.getUserName():nickName);
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return new Object[0];
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		for (int i = 0; i < this.getCount(); i++) {
			Contact pojo = this.getItem(i);
			char firstChar = pojo.getGroupName().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		Contact row = this.getItem(position);
		return row.getGroupName().charAt(0);
	}

	@Override
	public void addAllDataAndNotify(List<Contact> data) {
		mData = data;
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
		this.notifyDataSetChanged();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeadHolder holder;
		if (convertView == null) {
			holder = new HeadHolder();
			convertView = mInflater.inflate(R.layout.view_contact_header,
					parent, false);
			holder.mTextView = (TextView) convertView
					.findViewById(R.id.id_contact_header_text);
			convertView.setTag(holder);
		} else {
			holder = (HeadHolder) convertView.getTag();
		}
		// Builds a one-character string from the row's group character for the header label.
		CharSequence headerChar=new String(new char[]{getGroupChar(position)});
		holder.mTextView.setText(headerChar);
		return convertView;
	}

	private char getGroupChar(int position) {
		return getItem(position).getGroupName().charAt(0);
	}

	@Override
	public long getHeaderId(int position) {
		// Rows whose group names start with the same character get equal header ids.
		return getGroupChar(position);
	}

	private static final class ViewHolder {
		public ImageView mImageView;
		public TextView mTextView;
	}

	private static final class HeadHolder {
		public TextView mTextView;
	}
}

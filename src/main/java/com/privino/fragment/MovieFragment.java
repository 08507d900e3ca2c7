/*
 * Shows a horizontally scrolling row of movies above a vertical list of cinemas, both filled from
 * fixed in-code data with no network request. onActivityCreated sets up pull-to-refresh and both
 * lists and fills their adapters. onItemClick is the shared click listener for both lists and
 * tells them apart by the parent's type. Tapping a movie rebuilds the cinema list in alternating
 * normal and reversed order, and tapping a cinema shows its name in a toast. Both inner adapters
 * reuse row views through view holders.
 */
package com.privino.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseFragment;
import com.privino.pojo.CastingMoviePojo;
import com.privino.pojo.CinemaInfoPojo;
import com.privino.utils.GlideUtil;
import com.privino.utils.ToastUtil;
import com.privino.widget.HorizontalListView;
import com.privino.widget.TiledListView;
import com.sd2w.privino.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MovieFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

	private HorizontalAdapter mHorizontalAdapter;
	private VerticalAdapter mVerticalAdapter;
	
	/**
	 * True while the cinema list shows reversed order. It starts false, so the first movie tap
	 * reverses the list.
	 */
	private boolean flag = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_movie, null);
		return mContentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 下拉刷新
		mSwipeLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.id_ktv_swipe);
		// A swipe calls onRefresh, which only hides the spinner after a delay.
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(SCHEMA[0], SCHEMA[1], SCHEMA[2], SCHEMA[3]);
		
		// 热门电影横向滚动
		HorizontalListView horizontalListView = (HorizontalListView) mContentView.findViewById(R.id.id_movie_removie);
		mHorizontalAdapter = new HorizontalAdapter(mActivity);
		horizontalListView.setAdapter(mHorizontalAdapter);
		horizontalListView.setOnItemClickListener(this);
		// Fixed movie entries, each holding an image address, a name and a rating string that the
		// adapter formats.
		List<CastingMoviePojo> array = new ArrayList<CastingMoviePojo>();
		array.add(new CastingMoviePojo("http://pic.poxiao.com/d/file/type,genre/movie,action/2016-03-10/1d9578f7d396a35db6eea7044c46b4b8.jpg", "叶问3", "9.6"));
		array.add(new CastingMoviePojo("http://pic.poxiao.com/d/file/type,genre/movie,comedy/2016-03-14/b3f7e3ce61194829471101fb06a60e64.jpg", "高跟鞋先生", "3"));
		array.add(new CastingMoviePojo("http://pic.poxiao.com/d/file/type,genre/movie,animation/2016-03-07/e572aec362d1bc3118d5d5d1b573bfbc.jpg", "熊出没之熊心归来", "6.8"));
		array.add(new CastingMoviePojo("http://pic.poxiao.com/d/file/type,genre/movie,horror/2016-03-14/a5a161f23dd79340fd0f6fc5decc1228.jpg", "耶路撒冷", "3"));
		array.add(new CastingMoviePojo("http://pic.poxiao.com/d/file/type,genre/movie,action/2016-03-12/1bfcb5b9cf12a86694eb5dc15433b210.jpg", "极盗者", "3"));
		array.add(new CastingMoviePojo("http://pic.poxiao.com/d/file/type,genre/movie,mystery/2016-03-10/02e8eb2ead24856896604b72593df3f3.jpg", "罪的留白", "3"));
		array.add(new CastingMoviePojo("http://pic.poxiao.com/d/file/type,genre/movie,comedy/2016-03-06/d7fcf228cfa87656672984eb1040e908.jpg", "安乐窝", "3"));
		array.add(new CastingMoviePojo("http://pic.poxiao.com/d/file/type,genre/movie,comedy/2016-03-04/655810c48615977548d8223b27f84dd0.jpg", "澳门风云3", "8.3"));
		mHorizontalAdapter.addAllDataAndNotify(array);
		
		// 影院信息
		TiledListView mVerticalLV = (TiledListView) mContentView.findViewById(R.id.id_ktv_list);
		mVerticalAdapter = new VerticalAdapter(mActivity);
		mVerticalLV.setAdapter(mVerticalAdapter);
		mVerticalLV.setOnItemClickListener(this);
		// The cinema list starts in getArray's order, which matches flag being false.
		mVerticalAdapter.addAllDataAndNotify(getArray());
	}
	
	/**
	 * Builds a new list on every call, so reversing the returned list in onItemClick never changes
	 * what later calls return.
	 */
	private List<CinemaInfoPojo> getArray() {
		List<CinemaInfoPojo> array = new ArrayList<CinemaInfoPojo>();
		array.add(new CinemaInfoPojo("卢米埃西安凯德影城", "西安市雁塔区南二环西段凯德广场五层（朱雀花园市场..", "7.5km", "38", "一部影片特惠"));
		array.add(new CinemaInfoPojo("西安奥斯卡金地国际影城", "西安市雁塔区曲江池东路999号金地广场4楼", "8.9km", "19", "一部影片特惠"));
		array.add(new CinemaInfoPojo("太平洋影城（西安曲江店）", "西安曲江新区大唐不夜城", "8.9km", "19", "一部影片特惠"));
		array.add(new CinemaInfoPojo("幸福蓝海国际影城（西安店）", "西安市碑林区金花南路59号(东南二环交汇处往北50米..", "8.9km", "19", "一部影片特惠"));
		array.add(new CinemaInfoPojo("CGV星聚汇影城西安胡家庙店", "西安市新城区长缨西路1号华东万和城6层(胡家庙十字", "8.9km", "19", "一部影片特惠"));
		array.add(new CinemaInfoPojo("西安耀莱成龙国际影城", "西安市曲江新区大唐不夜城银泰中心四层", "8.9km", "19", "一部影片特惠"));
		array.add(new CinemaInfoPojo("西安奥斯卡盛龙国际影城", "西安市未央区未央路80号盛龙广场四层", "8.9km", "19", "一部影片特惠"));
		array.add(new CinemaInfoPojo("西安博纳朱雀国际影城", "小寨西路26号银泰城六层", "8.9km", "19", "一部影片特惠"));
		return array;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both lists share this listener, so the parent's type decides the branch; any parent that
		// is not a HorizontalListView is treated as the cinema list.
		if (parent instanceof HorizontalListView) {
			// The data is cleared before refilling, so the list never holds both orders at once.
			// Trace: flag false, so the list is shown reversed and flag becomes true; the next tap
			// restores the original order and sets flag to false.
			mVerticalAdapter.clearData();
			List<CinemaInfoPojo> array = getArray();
			if (flag) {
				mVerticalAdapter.addAllDataAndNotify(array);
				flag = false;
			} else {
				Collections.reverse(array);
				mVerticalAdapter.addAllDataAndNotify(array);
				flag = true;
			}
		} else {
			// The position is used directly as an index into the cinema adapter's data.
			CinemaInfoPojo cinemaInfoPojo = mVerticalAdapter.getItem(position);
			ToastUtil.show(mActivity, cinemaInfoPojo.getCinemaName());
		}
	}

	@Override
	public void onRefresh() {
		// Nothing is reloaded; the spinner is simply hidden 1000 ms later on the thread that
		// created the Handler.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);
			}
		}, 1000);
	}
	
	/**
	 * Binds each movie to a row inflated from item_movie, showing its image, name and formatted
	 * rating.
	 */
	private final class HorizontalAdapter extends BaseBizAdapter<CastingMoviePojo> {
		public HorizontalAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CastingMoviePojo CastingMoviePojo = getItem(position);
			MovieViewHolder holder = null;
			// A new row is inflated only when there is no recycled view. Its child views are
			// looked up once and cached in the tag, so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new MovieViewHolder();
				convertView = mInflater.inflate(R.layout.item_movie, null);
				holder.mMovieImage = (ImageView) convertView.findViewById(R.id.id_item_movie_image);
				holder.mMovieName = (TextView) convertView.findViewById(R.id.id_item_movie_name);
				holder.mMovieRate = (TextView) convertView.findViewById(R.id.id_item_movie_rate);
				convertView.setTag(holder);
			} else {
				holder = (MovieViewHolder) convertView.getTag();
			}
			// Runs for both new and recycled rows, so a reused row always shows the current item's
			// image and text.
			GlideUtil.display(CastingMoviePojo.getMovieImage(), holder.mMovieImage);
			holder.mMovieName.setText(CastingMoviePojo.getMovieName());
			// The raw rating string is inserted into the format_rating_text resource before
			// display.
			holder.mMovieRate.setText(getString(R.string.format_rating_text, CastingMoviePojo.getMovieRate()));
			return convertView;
		}
	}
	
	/**
	 * Holds a movie row's child views, stored as the row's tag.
	 */
	private final class MovieViewHolder {
		private ImageView mMovieImage;
		private TextView mMovieName;
		private TextView mMovieRate;
	}
	
	/**
	 * Binds each cinema to a row inflated from item_cinema, using the same view-holder reuse as
	 * HorizontalAdapter.
	 */
	private final class VerticalAdapter extends BaseBizAdapter<CinemaInfoPojo> {
		public VerticalAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CinemaInfoPojo cinemaInfoPojo = getItem(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_cinema, null);
				holder.mCinemaName = (TextView) convertView.findViewById(R.id.id_item_cinema_name);
				holder.mCinemaAddress = (TextView) convertView.findViewById(R.id.id_item_cinema_address);
				holder.mCinemaDistance = (TextView) convertView.findViewById(R.id.id_item_cinema_distance);
				holder.mCinemaPrice = (TextView) convertView.findViewById(R.id.id_item_cinema_price);
				holder.mCinemaDiscount = (TextView) convertView.findViewById(R.id.id_item_cinema_discount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mCinemaName.setText(cinemaInfoPojo.getCinemaName());
			holder.mCinemaAddress.setText(cinemaInfoPojo.getCinemaAddress());
			holder.mCinemaDistance.setText(cinemaInfoPojo.getCinemaDistance());
			// The price is inserted into the format_price_floor resource and parsed with
			// Html.fromHtml, so any markup in that resource is rendered as styled text.
			String htmlPrice = getString(R.string.format_price_floor, cinemaInfoPojo.getCinemaPrice());
			holder.mCinemaPrice.setText(Html.fromHtml(htmlPrice));
			holder.mCinemaDiscount.setText(cinemaInfoPojo.getCinemaDiscount());
			return convertView;
		}
	}
	
	/**
	 * Holds a cinema row's child views, stored as the row's tag.
	 */
	private final class ViewHolder {
		private TextView mCinemaName;
		private TextView mCinemaAddress;
		private TextView mCinemaDistance;
		private TextView mCinemaPrice;
		private TextView mCinemaDiscount;
	}
}

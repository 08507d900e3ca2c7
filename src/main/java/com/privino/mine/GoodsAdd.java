/*
 * Builds the form for adding a new goods item or, when a "list" extra is passed, editing an
 * existing one, and posts it as a multipart request. The photo grid shows an add-photo placeholder
 * at index 0 followed by the chosen images, so imageItem is kept one entry longer than upImgPath,
 * the list of local files that get uploaded. Picker results are queued in arrayPath and turned
 * into compressed, saved copies in onResume. In edit mode a worker thread runs echoImage to load
 * the existing images and save them the same way. Saved copies share one directory, which
 * onDestroy empties.
 */
package com.privino.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.imageloader.Image_Loader;
import com.privino.pojo.GoodsListPojo;
import com.privino.task.WaitingDialog;
import com.privino.utils.BitMapUtil;
import com.privino.utils.DimensionUtil;
import com.privino.utils.PictureUtils;
import com.privino.utils.ToastUtil;
import com.privino.widget.IosAlertView;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 添加商品
 */
public class GoodsAdd extends BaseActivity {
	private Button submit;
	private EditText goods_name;
	private EditText goods_desc;
	private TextView goods_category;
	private EditText goods_privilege_price;
	private EditText goods_market_price;
	private EditText goods_wanbi_price;
	private CheckBox appointment_cb;
	private CheckBox refund_cb;
	private SimpleAdapter simpleAdapter;// 适配器
	private GridView gridView;// 网格显示缩略图
	/**
	 * Saved-copy paths in grid order, sent as img1, img2, ...; entry i is shown at grid position i
	 * + 1.
	 */
	private ArrayList<String> upImgPath = new ArrayList<String>();// 保存上传到服务器上的图片路径
	/**
	 * Grid data; each map holds one Bitmap under "itemImage", with the placeholder at index 0.
	 */
	private ArrayList<HashMap<String, Object>> imageItem;
	/**
	 * Paths returned by the picker that onResume has not yet processed; emptied after each pass.
	 */
	private ArrayList<String> arrayPath = new ArrayList<String>();
	/**
	 * Directory for saved copies; saveCroppedImage appends another "/" when it builds file names.
	 */
	private String path = Environment.getExternalStorageDirectory()
			+ File.separator + "privino/";//图片保存路径
	private WaitingDialog wd;
	/**
	 * Only the first element is read, both for prefilling the form and for the commodityId of an
	 * update.
	 */
	private List<GoodsListPojo.CommodityInfoList> intentGoodsInfo = new ArrayList<GoodsListPojo.CommodityInfoList>();//保存从上一个界面传过来的已发布的商品信息
	/**
	 * Set by saveCroppedImage, together with newFilePath, to the file it just wrote; callers read
	 * them straight after the call.
	 */
	private File file = null;
	private String newFilePath =null;
	/** The code of the chosen category, sent with the goods. */
	private String categoryCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_add_goods);
		View v = this.findViewById(R.id.title_top_view);
		DimensionUtil.setStatusBarHeight(this, v);
		initializeViews();
	}

	private void initializeViews() {
		ImageView title_left_image = (ImageView) this
				.findViewById(R.id.title_left_image);
		TextView title_middle_text = (TextView) this
				.findViewById(R.id.title_middle_text);
		title_middle_text.setText("添加商品");
		title_left_image.setOnClickListener(this);
		title_left_image.setImageResource(R.drawable.ic_arrow_back);
		title_left_image.setVisibility(View.VISIBLE);
		gridView = (GridView) findViewById(R.id.gridView);
		// 第一张为默认图片
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_add_photo);
		imageItem = new ArrayList<>();
		HashMap<String, Object> map = new HashMap<>();
		map.put("itemImage", bmp);
		imageItem.add(map);
		// 生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
		simpleAdapter = new SimpleAdapter(this, imageItem,
				R.layout.griditem_addpic, new String[] { "itemImage" },
				new int[] { R.id.imageView1 });
		// Bitmap values are set on the ImageView directly; returning false for anything else
		// leaves binding to SimpleAdapter's default.
		simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				boolean b = false;
				if (view instanceof ImageView && data instanceof Bitmap) {
					ImageView i = (ImageView) view;
					i.setImageBitmap((Bitmap) data);
					b = true;
				}
				return b;
			}
		});

		gridView.setAdapter(simpleAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Position 0 is the placeholder and opens the picker; any other position asks
				// whether to remove that image.
				if (position == 0) {
					// Seven entries means the placeholder plus the six-image maximum.
					if (imageItem.size() == 7) { // 第一张为默认图片
						Toast.makeText(GoodsAdd.this, "图片6张已满", Toast.LENGTH_SHORT)
								.show();
					} else {
						Intent intent = new Intent(GoodsAdd.this, Image_Loader.class);
						// Tells the picker how many images are already held.
						intent.putExtra("pathSize", upImgPath.size());
						startActivityForResult(intent, 1);
					}
				} else {
					del_dialog(position);
				}
			}
		});

		goods_name=(EditText) this.findViewById(R.id.goods_name);
		goods_desc=(EditText) this.findViewById(R.id.goods_desc);
		goods_category=(TextView) this.findViewById(R.id.goods_category);
		goods_category.setOnClickListener(this);
		goods_privilege_price=(EditText) this.findViewById(R.id.goods_privilege_price);
		goods_market_price=(EditText) this.findViewById(R.id.goods_market_price);
		goods_wanbi_price=(EditText) this.findViewById(R.id.goods_wanbi_price);
		appointment_cb=(CheckBox) this.findViewById(R.id.appointment_cb);
		refund_cb=(CheckBox) this.findViewById(R.id.refund_cb);
		submit=(Button) this.findViewById(R.id.submit);
		submit.setOnClickListener(this);

		// A "list" extra switches the screen to edit mode: fields are prefilled and submit sends
		// an update.
		if(getIntent().getSerializableExtra("list")!=null){
			intentGoodsInfo=(List<GoodsListPojo.CommodityInfoList>) getIntent().getSerializableExtra("list");
			if(!TextUtils.isEmpty(intentGoodsInfo.get(0).getImg())){//判断图片值不为空再去导入图片
				// Counts the comma-separated image addresses, e.g. "a.jpg,b.jpg" gives 2; a string
				// of only commas splits into nothing and gives 0, which skips loading.
				final int imgCount=Integer.parseInt(String.valueOf(intentGoodsInfo.get(0).getImg().split(",").length));
				if(imgCount!=0){
					wd=new WaitingDialog(this, 0);
					wd.show();
					// Loading and saving happen off the UI thread; message 1 then lets mHandler
					// close the waiting dialog and attach the adapter that echoImage built.
					Thread thread=new Thread(new Runnable() {
						@Override
						public void run() {
							echoImage(imgCount);
							Message message = new Message();
							message.what = 1;
							mHandler.sendMessage(message);
						}
					});
					thread.start();
				}
			}
			goods_name.setText(intentGoodsInfo.get(0).getCommodityName());
			goods_desc.setText(intentGoodsInfo.get(0).getCommodityDesc());
			goods_privilege_price.setText(intentGoodsInfo.get(0).getPrice());	
			goods_market_price.setText(intentGoodsInfo.get(0).getOriginalPrice());
			goods_wanbi_price.setText(intentGoodsInfo.get(0).getPlayMoney());
			// Stored as strings; only a case-insensitive "true" checks the box.
			appointment_cb.setChecked(Boolean.parseBoolean(intentGoodsInfo.get(0).getAppointment()));
			refund_cb.setChecked(Boolean.parseBoolean(intentGoodsInfo.get(0).getRefund()));
			submit.setText("提交修改");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goods_category:
			Intent intent=new Intent(GoodsAdd.this, GoodsCategory.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.title_left_image:
			finish();
			break;
		case R.id.submit:
			String goodsName=goods_name.getText().toString().trim();
			String goodsDesc=goods_desc.getText().toString().trim();
			goods_category.getText().toString().trim();
			String goodsPrivilegeprice=goods_privilege_price.getText().toString().trim();
			String goodsMarketPrice=goods_market_price.getText().toString().trim();
			String goodsWanbiPrice=goods_wanbi_price.getText().toString().trim();
			
			// Checks stop at the first failure, in this order: images, name, description,
			// discounted price, original price. The play-money price and the category are sent
			// without a check.
			if (upImgPath.size() == 0) {
				ToastUtil.show(this, "请添加商品图片");
				return;
			} else if (TextUtils.isEmpty(goodsName)) {
				ToastUtil.show(this, "填写商品名");
				return;
			} else if (TextUtils.isEmpty(goodsDesc)) {
				ToastUtil.show(this, "填写商品介绍");
				return;
			}else if (TextUtils.isEmpty(goodsPrivilegeprice)) {
				ToastUtil.show(this, "填写优惠价");
				return;
			}else if (TextUtils.isEmpty(goodsMarketPrice)) {
				ToastUtil.show(this, "填写原价");
				return;
			}

			RequestParams params=new RequestParams();
			
			params.put("userId", mUserInfo.getUserPid());
			params.put("commodityName", goodsName);
			params.put("commodityDesc", goodsDesc);
			params.put("price", goodsPrivilegeprice);
			params.put("playMoney", goodsWanbiPrice);
			params.put("originalPrice", goodsMarketPrice);
			params.put("shopTypeId", categoryCode);
			
			try{
				// 获取上传图片的name还有值
				if (upImgPath.size() != 0) {
					// Each saved copy becomes a file part named img1, img2, ... in grid order.
					for (int i = 0; i < upImgPath.size(); i++) {
						if (i == 0) {
							params.put("img" + (i + 1), new File(upImgPath.get(i)));
						} else {
							params.put("img" + (i + 1),new File(upImgPath.get(i)));
						}
					}
				}
			}catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			params.put("appointment", Boolean.valueOf(appointment_cb.isChecked()));
			params.put("refund", Boolean.valueOf(refund_cb.isChecked()));
			// Keeps the body multipart even if no file part was added.
			params.setForceMultipartEntityContentType(true);
			//如果不是第一次添加就更新
			if(getIntent().getSerializableExtra("list")!=null){
				params.put("commodityId", intentGoodsInfo.get(0).getCommodityId());
				mHttpAsyncTask.postMethod(CONST.UPDATE_GOODS, GoodsAdd.this,params);
			}else {//第一次提交就添加
				mHttpAsyncTask.postMethod(CONST.ADD_GOODS, GoodsAdd.this,params);
			}
			break;
		}
		
	}

	@Override
	public void onPostExecute(int resultCode, String action, String result,
			Object returnObject) {
		super.onPostExecute(resultCode, action, result, returnObject);
		// Any successful reply counts, whether add or update: the refresh flag on mUserInfo is set
		// before the screen closes.
		if (HttpAsyncTask.CODE_SUCCESS == resultCode) {
			mUserInfo.setRefreshState(true);
			ToastUtil.show(this, "提交成功");
			finish();
		}
	}

	/**
	 * 上一个activity回调过来的
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picker results are queued, and onResume, which runs after this callback, turns them into
		// grid items. The chosen category ("name,code") shows its name.
		if (resultCode == 1) {
			// The picker reports with result code 1 rather than RESULT_OK.
			if (requestCode == 1) {
				List<String> image = data.getStringArrayListExtra("imagePath");
				for (int i = 0; i < image.size(); i++) {
					arrayPath.add(image.get(i));
				}
			}
		}
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// The category comes back as "name,code": "Red,12" shows "Red" and sends shopTypeId
			// 12. A value without a comma leaves category[1] out of range.
			String[] category = data.getStringExtra("category").split(",");
			goods_category.setText(category[0]);
			categoryCode = category[1];
		}
	}

	/**
	 * 压缩图片
	 */
	private Bitmap compressImage(String path) throws IOException {
		// Two steps through PictureUtils: compressImage with 800, then imageZoom with 200 on that
		// result.
		double size = 200;
		// 获取指定大小像素的位图
		Bitmap bitmap = PictureUtils.compressImage(path, 800);

		// 将位图转为指定大小
		Bitmap resizeBitmap = PictureUtils.imageZoom(bitmap, size);

		return resizeBitmap;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (arrayPath.size() != 0) {
			for (int i = 0; i < arrayPath.size(); i++) {
				// The bitmap read here is replaced by compressImage's result when that call
				// succeeds.
				Bitmap bitmap = BitMapUtil.getBitmap(arrayPath.get(i), 480, 800);
				try {
					bitmap = compressImage(arrayPath.get(i));
					// Writes the copy and points file at it, which supplies the upload path added
					// below.
					saveCroppedImage(bitmap);
					file.getAbsolutePath();
				} catch (IOException e) {
					e.printStackTrace();
					// Nothing was saved for this image, so it is not added.
					continue;
				}

				HashMap<String, Object> map = new HashMap<>();
				map.put("itemImage", bitmap);

				imageItem.add(map);
				upImgPath.add(file.getAbsolutePath());
				// The adapter is rebuilt and reattached for every image so the grid shows the
				// grown list.
				simpleAdapter = new SimpleAdapter(this, imageItem,
						R.layout.griditem_addpic, new String[] { "itemImage" },
						new int[] { R.id.imageView1 });

				simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
					@Override
					public boolean setViewValue(View view, Object data,
												String textRepresentation) {
						boolean b = false;
						if (view instanceof ImageView && data instanceof Bitmap) {
							ImageView i = (ImageView) view;
							i.setImageBitmap((Bitmap) data);
							b = true;
						}
						return b;
					}
				});

				gridView.setAdapter(simpleAdapter);
				simpleAdapter.notifyDataSetChanged();
			}
			// Cleared so a later onResume does not add the same images again.
			arrayPath.clear();
		}
	}

	/**
	 * 再次修改订单的回显 裁剪照片后保存 保存裁剪后的图片到sd卡
	 */
	private void saveCroppedImage(Bitmap bmp) {
		// Makes sure the directory exists, since createNewFile below needs its parent.
		file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
		//图片保存到path目录，文件名加上时间戳尾缀
		file = new File(Environment.getExternalStorageDirectory() + File.separator + "img.jpg".trim());
		String fileName, mName, sName;
		fileName = file.getName();
		mName = fileName.substring(0, fileName.lastIndexOf("."));
		sName = fileName.substring(fileName.lastIndexOf("."));
		// The name comes from "img.jpg": base "img", then the current millis, then ".jpg", giving
		// path + "/img<millis>.jpg".
		newFilePath = path + "/" +  mName + Calendar.getInstance().getTimeInMillis() + sName;
		file = new File(newFilePath);
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			// A null bitmap leaves an empty file at newFilePath, and callers still use that path.
			if (null != bmp) {
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built on the UI thread as a field, so handleMessage runs there even when the message comes
	 * from the loading thread.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				wd.cancel();
				// Attaches the adapter that echoImage built last, which holds every loaded image.
				gridView.setAdapter(simpleAdapter);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 更新图片的回显效果
	 *
	 * @param imgCount
	 *            从上一个界面传过来的imgCount(图片数量)
	 */
	public void echoImage(int imgCount){
		// Runs on the loading thread: for each comma-separated address, BitMapUtil.returnBitMap
		// produces a bitmap, saveCroppedImage writes it, and a thumbnail read back with
		// getBitmap(path, 100, 100) goes into the grid.
		Bitmap photoBmp=null;
		for (int i = 0; i < imgCount; i++) {
			photoBmp=BitMapUtil.returnBitMap(intentGoodsInfo.get(0).getImg().split(",")[i]);//把每一张图片路径分别在循环中传过去拼成bitmap
			saveCroppedImage(photoBmp);
			// upImgPath and imageItem grow together, keeping the one-entry offset for the
			// placeholder. The grid reads them, so they grow on the UI thread.
			final String saved = newFilePath;
			final HashMap<String, Object> map = new HashMap<>();
			map.put("itemImage", BitMapUtil.getBitmap(newFilePath, 100, 100));
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					upImgPath.add(saved);
					imageItem.add(map);
				}
			});
			// Rebuilt on every pass; only the last adapter is attached, by mHandler.
			simpleAdapter = new SimpleAdapter(this, imageItem,
					R.layout.griditem_addpic, new String[] { "itemImage" },
					new int[] { R.id.imageView1 });

			simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {//将每一张图片都装载进gridview中
				@Override
				public boolean setViewValue(View view, Object data,
						String textRepresentation) {
					boolean b = false;
					if (view instanceof ImageView && data instanceof Bitmap) {
						ImageView i = (ImageView) view;
						i.setImageBitmap((Bitmap) data);
						b = true;
					}
					return b;
				}
			});
		}
	}

	/**
	 * 删除图片的对话框
	 * @param position 点击删除的图片位置
	 */
	protected void del_dialog(final int position) {
		// 创建对话框建造者
		IosAlertView.Builder builder = new IosAlertView.Builder(this);
		// 设置对话框显示的内容
		builder.setMessage("确认移除已添加图片吗？");
		// 设置对话框标题
		builder.setTitle("提示");
		// 添加确定按钮
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Grid positions map to upImgPath one lower because of the placeholder:
						// tapping position 2 removes imageItem[2] and upImgPath[1].
						dialog.dismiss();
						//移除图片及路径数据源
						imageItem.remove(position);
						upImgPath.remove(position-1);
						//更新
						simpleAdapter.notifyDataSetChanged();
					}
				});
		// 添加取消按钮
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// 创建对话框
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//清空图片
		File directory = new File(path);
		// Deletes each file in the save directory, including copies of images that were already
		// uploaded.
		if (directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}
}

/*
 * Binds a list of GraphicsContent records to swipeable rows, each a SwipeView wrapping the
 * list_raw layout that shows the record's name, time, a lock icon and a PNG thumbnail read from
 * external storage. Only one row stays slid open at a time, tracked through mOldSwipeView. The
 * left action asks for confirmation, then deletes the record through GraphicsContentDao and
 * removes it from the backing list. The right action builds a zip with Tools and passes it to an
 * email chooser. Both actions are refused while the record's state is "1".
 */
package com.welvetro.hippo_10.extend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welvetro.hippo_10.MainActivity;
import com.welvetro.hippo_10.R;
import com.welvetro.hippo_10.component.Tools;
import com.welvetro.hippo_10.dao.GraphicsContent;
import com.welvetro.hippo_10.dao.GraphicsContentDao;
import com.welvetro.hippo_10.extend.swiplist.OnSlideListener;
import com.welvetro.hippo_10.extend.swiplist.SwipeView;

import java.io.File;
import java.util.List;

public class HomeListViewAdapter extends BaseAdapter {

	/**
	 * Static, so it is reassigned by every constructor call and shared by all instances; getView
	 * and the click handlers rely on it being set.
	 */
	private static LayoutInflater inflater = null;
	private PopupWindow mPopupWindow;
	private Activity activity;
	private List<GraphicsContent> data;
	private GraphicsContentDao graphicsContentDao;
	/**
	 * The row that last reached SLIDE_STATUS_ON; the next row to slide shrinks it.
	 */
	private SwipeView mOldSwipeView;
	private String company_id = "";
	private String sub_id = "";
	private String distline_id = "";
	private String outline_id = "";
	private String distributiontransformer_id = "";
	private String outline_yearmonth = "";
	private String terminal_id = "";
	public ImageLoader imageLoader;
	private View outlineView;
	private Tools tools = new Tools();

	public HomeListViewAdapter(Activity a, List<GraphicsContent> data) {
		activity = a;
		this.data = data;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		graphicsContentDao = new GraphicsContentDao(a);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than throwing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes recycled views come from this adapter, which only ever returns
		// SwipeView instances.
		SwipeView v = (SwipeView) convertView;
		ViewHolder holder;
		if (null == v) {
			View view = inflater.inflate(R.layout.list_raw, null);
			v = new SwipeView(inflater.getContext());
			v.setContentItemView(view);
			holder = new ViewHolder(v);
			v.setOnSlideListener(new OnSlideListener() {

				@Override
				public void onSlide(View view, int status) {

					// Example: row A is open and the user slides row B; A shrinks at once, and
					// when B reaches SLIDE_STATUS_ON it replaces A as mOldSwipeView.
					if (mOldSwipeView != null && mOldSwipeView != view) {
						mOldSwipeView.shrink();
					}
					if (status == SLIDE_STATUS_ON) {
						mOldSwipeView = (SwipeView) view;
					}
				}
			});
			// Caching the holder as the tag lets recycled rows skip the findViewById lookups.
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// 数据处理
		final GraphicsContent graphic = data.get(position);
		if (graphic != null) {
			holder.titleView.setText(graphic.name);
			holder.timeView.setText(graphic.time);

			final GraphicsContent gc = (GraphicsContent) getItem(position);
			// A lock value of 0 hides the icon; any other value shows it.
			if (gc.getLock() == 0) {
				holder.lock_image.setVisibility(View.GONE);
			} else {
				holder.lock_image.setVisibility(View.VISIBLE);
			}

			String path = Environment.getExternalStorageDirectory().getPath();
			File file_path = new File(path + "/welvetro/hippo/image");
			String fileName = gc.image_id + ".PNG";
			// For image_id 42 this reads image/42.PNG under the external storage root; if decoding
			// fails, decodeFile returns null and the recycled row's old thumbnail is cleared.
			Bitmap bm = BitmapFactory.decodeFile(file_path.getPath() + "/"
					+ fileName);
			holder.thumb_image.setImageBitmap(bm);
			holder.leftView.setText("删除");
			holder.rightView.setText("分享");
			holder.leftView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// State "1" marks an unfinished drawing, so deletion is blocked with a toast.
					if ("1".equals(graphic.state)) {
						View layout = inflater.inflate(R.layout.activity_main,
								null);
						Toast.makeText(layout.getContext(), "绘图还未结束，不允许操作！",
								Toast.LENGTH_LONG).show();

					} else {
						if (data != null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									activity);
							builder.setMessage("是否需要删除此出线图？");
							builder.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The record is deleted from storage first, then
											// removed from the list by the position captured when
											// the row was bound, and notifyDataSetChanged redraws
											// the rows.
											graphicsContentDao
													.deleteContent(graphic.id);
											data.remove(position);
											notifyDataSetChanged();
											Toast.makeText(
													inflater.getContext(),
													graphic.name + "已删除！",
													Toast.LENGTH_SHORT).show();
										}
									});
							builder.setNegativeButton("否",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									});
							builder.show();
						}
					}
				}
			});
			holder.rightView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Export is blocked for unfinished drawings by the same state check.
					if ("1".equals(graphic.state)) {
						View layout = inflater.inflate(R.layout.activity_main,
								null);
						Toast.makeText(layout.getContext(), "绘图还未结束，不能进行导出操作！",
								Toast.LENGTH_LONG).show();

					} else {

						// The zip is built from the record's content, param and speedTime plus
						// getSmp(), so the hosting activity must be a MainActivity or the cast
						// throws; a null or empty path counts as failure.
						Tools tool = new Tools();
						/** 取得zip文件路径 */
						String zipPath = tool.getAppZipFile(graphic,
								graphic.content, activity,
								graphic.param, graphic.speedTime,
								((MainActivity) activity).getSmp());
						/** 添加到某E_mail，用于导出 */
						if (zipPath == null || "".equals(zipPath)) {
							Toast.makeText(inflater.getContext(), "导出失败!",
									Toast.LENGTH_SHORT).show();

						} else {
							// The email intent is wrapped in a chooser so the user picks the
							// sending app.
							Intent intent = tool.email(activity, zipPath);
							activity.startActivity(Intent.createChooser(intent,
									"请选择邮件发送软件!"));
						}
					}
				}
			});
		}
		return v;
	}

	static class ViewHolder {
		private TextView titleView;
		private TextView timeView;
		private TextView localView;
		private TextView leftView;
		private TextView rightView;
		private ImageView lock_image;
		private ImageView thumb_image;
		private ImageView enter_btn;

		/**
		 * Lookups run on the SwipeView, which holds the inflated list_raw content, so ids inside
		 * it resolve.
		 */
		ViewHolder(View view) {
			this.titleView = view.findViewById(R.id.title);
			lock_image = view.findViewById(R.id.lock_icon);
			this.timeView = view.findViewById(R.id.timeStr);
			this.leftView = view.findViewById(R.id.tv_left);
			this.rightView = view.findViewById(R.id.tv_right);
			thumb_image = view.findViewById(R.id.list_image);
		}
	}
}

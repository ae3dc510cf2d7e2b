package com.welvetro.hippo_10;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.welvetro.hippo_10.adapter.DiffTableAdapter;
import com.welvetro.hippo_10.component.ScreenUtils;
import com.welvetro.hippo_10.component.Tools;
import com.welvetro.hippo_10.entitv.DFDiffExcelInfo;
import com.welvetro.hippo_10.entitv.DFDiffInfo;
import java.util.List;

import brimeria.touchvg.IGraphView;

public class GraphicsActivity extends BaseActivity implements
		IGraphView.OnFirstRegenListener, IGraphView.OnZoomChangedListener,
		AMap.OnMapLoadedListener, AMapLocationListener {
	private Toolbar toolbar;
	private Activity activity = GraphicsActivity.this;

	private View diff_info;
	private List<DFDiffInfo> dfDiffInfos;

	private List<DFDiffExcelInfo> excelInfoList;
	private View mainV;

	private String sourceOutName;

	/**
	 * Runs diffAnalyseGrap first, then covers the screen with a popup holding the difference table
	 * and an export button.
	 */
	private void diffAnalyseText() {
		diffAnalyseGrap();
		diff_info = getLayoutInflater().inflate(
				R.layout.diffentinfo_popupwindow, null);
		// The height adds the bottom key bar to the screen height so the popup also covers that
		// bar. The last argument makes the popup focusable.
		final PopupWindow mPopupWindow = new PopupWindow(diff_info,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ScreenUtils.getScreenHeight(getApplicationContext())
						+ ScreenUtils.getBottomKeyboardHeight(activity), true);
		Toolbar backToolbar = (Toolbar) diff_info.findViewById(R.id.toolbar);
		Button export_report = (Button) diff_info
				.findViewById(R.id.export_report);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);// 设置点击外部消失
		mPopupWindow.showAsDropDown(mainV);// 以哪个View为基准弹出
		mPopupWindow.setClippingEnabled(false);// 可超出屏幕

		ViewGroup tableTitle = (ViewGroup) diff_info
				.findViewById(R.id.diff_table_title);
		tableTitle.setBackgroundColor(Color.parseColor("#1C9F91"));

		ListView tableListView = (ListView) diff_info
				.findViewById(R.id.diffinfo_list);
		tableListView.setBackgroundColor(Color.WHITE);
		DiffTableAdapter adapter = new DiffTableAdapter(
				diff_info.getContext(), dfDiffInfos);
		tableListView.setAdapter(adapter);

		backToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					// The field is inflated again on each call, so clearing it here only drops the
					// dismissed view.
					diff_info = null;
					if (null == mPopupWindow) {
						Log.e("关闭参数设置框-MainActivity", "null == mPopupWindow");
					}
				}
			}
		});
		export_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Tools tools = new Tools();
				// If sourceOutName is null, Java string concatenation makes the file name start
				// with "null".
				String excelName = tools.createDiffExcel(sourceOutName
						+ "——差异对比报表", excelInfoList);
				// A null or empty name means the workbook was not created, so the mail chooser is
				// never opened.
				if (null == excelName || "".equals(excelName)) {
					Toast.makeText(GraphicsActivity.this, "发送失败!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent email = tools.email(excelName);
				startActivity(Intent.createChooser(email, "请选择邮件发送软件!"));
			}
		});
	}

	private Tools tools = new Tools();

	private void showDiffDialog() {
		isDiffAnalyse = true;
		saveBeforeAnalyse();

		final String[] items = new String[] { "图形展示", "文字展示" };
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("选择展示模式")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// The choice is matched by label, so any item other than the first opens
						// the text view.
						if ("图形展示".equals(items[i]))
							diffAnalyseGrap();
						else
							diffAnalyseText();
					}
				}).create();
		alertDialog.show();
	}

	Boolean isDiffAnalyse = false;

}

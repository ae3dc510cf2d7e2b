/*
 * Runs the home screen, which lists stored single-line graphics from GraphicsContentDao and lets
 * the user search them, create a new outline, import a file, and act on each row through a context
 * menu. A speed-mode flow (register, start, end) drives a Chronometer and the isStart field, and
 * together with isNomal that field decides which actions are allowed. onCreate must build
 * graphicsContentDao and call showList before it binds the row listeners, because showList loads
 * dataList and assigns the list view they use. The context menu reads rows from dataList by row
 * id, so every path that reloads data also reassigns dataList. The outline, speed-mode and ledger
 * popups all reuse the single mPopupWindow field.
 */
package com.welvetro.hippo_10;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.welvetro.hippo_10.adapter.DropdownAdapter;
import com.welvetro.hippo_10.adapter.TableAdapter;
import com.welvetro.hippo_10.component.ScreenUtils;
import com.welvetro.hippo_10.component.Tools;
import com.welvetro.hippo_10.dao.GraphicsContent;
import com.welvetro.hippo_10.dao.GraphicsContentDao;
import com.welvetro.hippo_10.dao.SpeedModePeopleInfo;
import com.welvetro.hippo_10.entitv.DFDistlineInfo;
import com.welvetro.hippo_10.extend.HomeListViewAdapter;
import com.welvetro.hippo_10.settingActivity.AboutActivity;
import com.welvetro.hippo_10.view.LoadProgressDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MainActivity extends AppCompatActivity{

	private static final String TAG = "MainActivity";
	private LinearLayout ll;
	private static final int SCANNING_REQUEST_CODE = 1;
	private static final String COMMAND_SU = "su";
	private static final String COMMAND_AIRPLANE_OFF = "settings put global airplane_mode_on 0" + " "
			+ " am broadcast -a android.intent.action.AIRPLANE_MODE --ez state false";
	private static final String COMMAND_AIRPLANE_ON = "settings put global airplane_mode_on 1" + " "
			+ " am broadcast -a android.intent.action.AIRPLANE_MODE --ez state true ";
	/**
	 * Holds whichever full-screen popup opened most recently: outline creation, speed-mode
	 * registration or the transformer ledger. Each dismiss handler acts on this field, so it
	 * closes the most recent popup.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Created once in onCreate; showPop gives it a freshly inflated content view each time it
	 * opens.
	 */
	private PopupWindow topPopupWindow;
	/**
	 * Dropdown of substation names for the outline popup, built lazily in showListPopupWindow and
	 * rebuilt whenever it is tapped while not showing.
	 */
	private PopupWindow sub_namePop;
	/**
	 * Substation row of the current outline popup; its width sets the dropdown width and it is the
	 * dropdown's anchor on newer API levels.
	 */
	private LinearLayout llSub;
	ListView list;
	HomeListViewAdapter adapter;
	private LinkedList<String> data_list = new LinkedList<String>();
	private String[] lists;
	private ListView listView;
	private PopupWindow pop;
	private Spinner spinner;
	private ArrayList<String> arrayList;
	private String name1 ;
	private String name2 ;
	private String name3 ;
	private String name4 ;
	private String name5 ;
	private String name6 ;
	private Chronometer timer;
	/**
	 * Mode flag passed to every getAllData query and stored by insertContent; when it is 0 the
	 * outline and exit checks ignore isStart.
	 */
	private int isNomal = 0;
	/**
	 * Speed-mode state, judging by the toasts: 0 not started, 1 drawing in progress, 2 ended. Only
	 * the confirm dialogs of the start and end buttons change it, through setIsStart.
	 */
	public int isStart = 0;
	/**
	 * Stays null until the enrol or start button loads it from the DAO; share and download pass it
	 * to the zip builder through getSmp.
	 */
	private SpeedModePeopleInfo smp;
	private EditText f_model;
	private EditText subNameText;
	private  ImageView xImageView;
	private Button addoutline;
	private Button button;
	private WebView webview;
	private Context xContext;
	private ListPopupWindow xListPopupWindow;
	/**
	 * Separate inflation of activity_main, not the view given to setContentView; it is used only
	 * as an anchor when popups are shown.
	 */
	private View mainFullV;
	private DropdownAdapter gAdapter;
	private ImageView btn_name_select;
	ImageButton topPopAdd;
	private Activity me;

	public SpeedModePeopleInfo getSmp() {
		return smp;
	}

	public void setSmp(SpeedModePeopleInfo smp) {
		this.smp = smp;
	}

	public int getIsNomal() {
		return isNomal;
	}

	public void setIsNomal(int isNomal) {
		this.isNomal = isNomal;
	}

	public int getIsStart() {
		return isStart;
	}

	public void setIsStart(int isStart) {
		this.isStart = isStart;
	}
	/**
	 * Inflates top_pop again on every call, so the four row listeners below are bound to new views
	 * each time.
	 */
	private void showPop() {
		topPopupWindow.setContentView(LayoutInflater.from(MainActivity.this).inflate(R.layout.top_pop,null));
		topPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		topPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		topPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		topPopupWindow.setFocusable(true); // 设置PopupWindow获得焦点
		topPopupWindow.setTouchable(true); //设置PopupWindow可触摸
		topPopupWindow.setOutsideTouchable(true); //点击PopupWindow外部可使其消失

		// A spec of 0 is MeasureSpec UNSPECIFIED, so the content reports its natural size before
		// the popup is shown.
		topPopupWindow.getContentView().measure(0, 0); //测量内容视图尺寸
		int width = topPopupWindow.getContentView().getMeasuredWidth();
		// Shifts the menu left by four fifths of its width with integer division. For example, a
		// width of 249 gives 249/5=49, then 49*4=196, so the menu appears 196px left of the button
		// and 60px below it.
		int xoff = width/5*4;
		System.out.println("xoff = "+xoff);





		topPopupWindow.showAsDropDown(topPopAdd,-xoff,60);
		LinearLayout llImport = topPopupWindow.getContentView().findViewById(R.id.ll_import);
		LinearLayout llHelp = topPopupWindow.getContentView().findViewById(R.id.ll_help);
		LinearLayout llabout = topPopupWindow.getContentView().findViewById(R.id.ll_about);
		LinearLayout llExit = topPopupWindow.getContentView().findViewById(R.id.ll_exit);
		llImport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any openable file type may be picked; request code 11 is the only code
				// onActivityResult treats as an import.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("*/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);

				try {
					startActivityForResult(
							Intent.createChooser(intent, "Select a File to Upload"),
							11);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(getApplicationContext(), "Please install a File Manager.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		llHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 only makes onActivityResult reload the list when the user
				// returns.
				Intent _intent = new Intent(MainActivity.this,DocActivity.class);
				startActivityForResult(_intent, 1);
			}
		});
		llabout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent _intent = new Intent(MainActivity.this,AboutActivity.class);
				startActivityForResult(_intent, 1);
			}
		});
		llExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
				dialog.setMessage("是否退出系统？");
				dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Exit is refused only when isNomal is not 0 and isStart is 1. For
						// example, isNomal 1 and isStart 1 shows the toast, while isNomal 0 and
						// isStart 1 kills the process.
						if (isStart == 2 || isStart == 0 || isNomal == 0) {
							android.os.Process.killProcess(android.os.Process.myPid());
							System.exit(0);
						} else {
							Toast.makeText(MainActivity.this, "绘图已经开始，请先点击结束后再退出系统！", Toast.LENGTH_LONG).show();
						}
					}
				});
				dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * Asks for coarse and fine location separately, with codes 6 and 7, and only for whichever one
	 * is not yet granted.
	 */
	private void checkPermission() {
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			//未开启定位权限
			//申请定位权限
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},6);

		}
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			//未开启定位权限
			//申请定位权限
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},7);
		}

	}

	/**
	 * Only delegates to the superclass; no grant result is acted on here.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any findViewById call, because those look up views in this layout.
		setContentView(R.layout.activity_main);
		timer = findViewById(R.id.timer);
		ll = findViewById(R.id.speed_menu);
		//获取toolbar
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		topPopupWindow = new PopupWindow(this);
		topPopAdd =findViewById(R.id.btn_test);
		topPopAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPop();
			}
		});
		// Inflated with no parent, so this copy is never shown itself; popups use it as an anchor.
		mainFullV = getLayoutInflater().inflate(R.layout.activity_main, null);
		graphicsContentDao  = new GraphicsContentDao(this);
		me=this;
		// Seeds the table only when the DAO reports that no data exists yet.
		if (!graphicsContentDao.isDataExist()) {
			graphicsContentDao.initTable();
		}
		// Must run before the two list listeners below, because it assigns list and loads
		// dataList.
		showList();


		list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
											ContextMenu.ContextMenuInfo menuInfo) {
				AdapterView.AdapterContextMenuInfo info= (AdapterView.AdapterContextMenuInfo) menuInfo;
				// The row id is turned into a string and parsed back to an int, then used as an
				// index into dataList, so dataList must be the same list the adapter is showing.
				String id=String.valueOf(info.id);
				GraphicsContent gc=dataList.get(Integer.parseInt(id)) ;
				// Saved for the ledger action, whose table rows all carry this line name.
				distline_name = gc.name;
				menu.add(0, 0, 0, "分享");
				// Delete is offered only when lock is not 1.
				if(gc.getLock()!=1){
					menu.add(0, 1, 0, "删除");
				}
				menu.add(0, 2, 0, "下载");
				menu.add(0, 3, 0, "配变台账");
				// If lock and source are both 0, the menu offers item 4 as lock. Otherwise item 4
				// appears as unlock and item 5 as copy, both only when source is 0 and the DAO has
				// no copy of this id. For example, lock 1, source 0 and no copy gives unlock and
				// copy; lock 1 and source 1 gives neither.
				if (!(gc.getLock() == 0 && gc.source == 0)) {
					if ((gc.source == 0) && ! graphicsContentDao.isExistCopy(gc.getId())) {
						menu.add(0, 4, 0, "解锁图形");
					}
					boolean isCopy = graphicsContentDao.isExistCopy(gc.getId());
					if ((!isCopy) && (gc.source == 0)) {
						menu.add(0, 5, 0, "复制图形");
					}
				}else {
					menu.add(0, 4, 0, "锁定图形");
				}
				menu.add(0, 6, 0, "导出GIS信息");
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				GraphicsContent graphic= (GraphicsContent) parent.getAdapter().getItem(position);
				// Rows whose state is "0" cannot be opened; the toast asks the user to start
				// speed-mode drawing first.
				if ("0".equals(graphic.state)) {
					Toast.makeText(MainActivity.this, "请先点击绘图竞速模式中的开始绘图！", Toast.LENGTH_LONG).show();
				}
				else
				{
					if(Tools.isNotFastClick())
					{
						Intent _intent = new Intent(MainActivity.this,GraphicsActivity.class);
						// GraphicsActivity receives the row's image_id under "graphic_imageid",
						// the same key used after a new outline is created.
						_intent.putExtra("graphic_imageid", graphic.image_id);
						startActivityForResult(_intent, 1);
					}
				}

			}
		});

		addoutline = findViewById(R.id.addoutline);
		addoutline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In mode 1 an outline can be created only while isStart is 1; in mode 0 it can
				// always be created. Any other isNomal value matches no branch and does nothing.
				if (isNomal == 1 && isStart == 0){
					Toast.makeText(MainActivity.this, "请先点击绘图竞速模式中的开始绘图！", Toast.LENGTH_LONG).show();
				}else if (isNomal == 1 && isStart == 2){
					Toast.makeText(MainActivity.this, "绘图已经结束，不能再进行除删除和导出以外的操作！", Toast.LENGTH_LONG).show();
				}else if ((isNomal == 1 && isStart == 1 ) || isNomal == 0){
					// Stored in a field because showListPopupWindow and the save handler look up
					// views through outlineView, so it must be set before showListPopupWindow
					// runs.
					outlineView = getLayoutInflater().inflate(R.layout.outline_popupwindow, null);
					mPopupWindow = new PopupWindow(outlineView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
					final  Toolbar toolbar = outlineView.findViewById(R.id.toolbar);
					final Button btn_save_pop = outlineView.findViewById(R.id.btn_save_pop);
					mPopupWindow.setTouchable(true);
					mPopupWindow.setOutsideTouchable(true);
					llSub = outlineView.findViewById(R.id.ll_sub);
					 LinearLayout llDist = outlineView.findViewById(R.id.ll_distline);
					EditText subName = outlineView.findViewById(R.id.sub_name);

					// Moves the activated highlight between the substation row and the
					// distribution-line row as focus enters or leaves the substation field.
					subName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean isFocus) {
							if (isFocus){
								llSub.setActivated(true);
								llDist.setActivated(false);

							}else {
								llSub.setActivated(false);
								llDist.setActivated(true);
							}
						}
					});
					if (data_list == null) {
						data_list.add("你还未保存名称");
					}
					if (data_list.contains(" ")) {
						data_list.add("你还未保存名称");
					}
					// Binds the dropdown arrow; it depends on outlineView and llSub, which are
					// both assigned above.
					showListPopupWindow();



					toolbar.setNavigationOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (null != mPopupWindow && mPopupWindow.isShowing()) {
								mPopupWindow.dismiss();
								outlineView = null;
								if (null == mPopupWindow) {
									Log.e("关闭参数设置框-MainActivity", "null == mPopupWindow");
								}
							}
						}
					});
					btn_save_pop.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (null != mPopupWindow && mPopupWindow.isShowing()) {
								EditText sub_name = outlineView.findViewById(R.id.sub_name);
								String subName = sub_name.getText().toString();
								EditText distline_name = outlineView.findViewById(R.id.distline_name);
								EditText outline_name = outlineView.findViewById(R.id.distline_name);
								String outlineName = outline_name.getText().toString();
								String content = "";
								String distlineName = distline_name.getText().toString();
								// Checks substation, then distribution line, then outline name;
								// the first empty field shows its toast and nothing is saved.
								if ("".equals(subName)) {
									Toast.makeText(MainActivity.this, "变电站名称不能为空！", Toast.LENGTH_LONG).show();
								} else if ("".equals(distlineName)) {
									Toast.makeText(MainActivity.this, "配线名称不能为空！", Toast.LENGTH_LONG).show();
								} else if ("".equals(outlineName)) {
									Toast.makeText(MainActivity.this, "出线名称不能为空！", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(MainActivity.this, "单线图新建成功！", Toast.LENGTH_LONG).show();
									// Builds one record map with the three names, the draw flag
									// "V", a fresh UUID for each raw id and a six-digit year-month
									// string; it is stored as JSON under key "10000".
									Map<String, String> paramMap = new HashMap<String, String>();
									paramMap.put("SUB_NAME", subName);
									paramMap.put("DISTLINE_NAME", distlineName);
									paramMap.put("OUTLINE_NAME", outlineName);
									paramMap.put("OUTLINE_DRAW", "V");
									Tools tools = new Tools();
									String company_id = tools.getUUID();
									String sub_id = tools.getUUID();
									String distline_id = tools.getUUID();
									String outline_id = tools.getUUID();
									String distributiontransformer_id = tools.getUUID();
									paramMap.put("COMPANY_RAWID", company_id);
									paramMap.put("SUB_RAWID", sub_id);
									paramMap.put("DISTLINE_RAWID", distline_id);
									paramMap.put("OUTLINE_RAWID", outline_id);
									paramMap.put("DISTRIBUTIONTRANSFORMER_RAWID", distributiontransformer_id);
									paramMap.put("TERMINAL_RAWID", tools.getUUID());
									paramMap.put("DISTLINE_MEAS_ID", tools.getUUID());
									SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
									Date curDate = new Date(System.currentTimeMillis());
									String str = formatter.format(curDate);
									paramMap.put("OUTLINE_YEARMONTH", str);
									Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
									map.put("10000", paramMap);
									// outline_id is both the stored image id and the extra passed
									// to GraphicsActivity below, so the editor opens the record
									// just inserted. The current isNomal and isStart are saved
									// with it.
									graphicsContentDao.insertContent(null, outlineName, content, JSON.toJSONString(map), outline_id, isNomal, isStart);
									// Also records the substation name as a "Substation" model
									// with the current time.
									graphicsContentDao.insertModelsUsually(subName, "Substation", new Date());
									mPopupWindow.dismiss();
									Intent _intent = new Intent(MainActivity.this, GraphicsActivity.class);
									_intent.putExtra("graphic_imageid", outline_id);
									startActivityForResult(_intent, 1);
									if (null == mPopupWindow) {
										Log.e("保存参数设置框-MainActivity", "null == mPopupWindow");
									}
								}
							}

						}
					});

					mPopupWindow.showAtLocation(mainFullV, Gravity.CENTER, 0, 0);
				}
			}
		});


		speed_enrol = findViewById(R.id.speed_enrol);
		speed_start = findViewById(R.id.speed_start);
		speed_end = findViewById(R.id.speed_end);
		speed_enrol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads the participant each time so the form shows the saved name and company;
				// getName is called on the result right away.
				smp = graphicsContentDao.getSpeedModePeopleInfo();
				speedModeView = getLayoutInflater().inflate(R.layout.speedmode_popupwindow, null);
				mPopupWindow = new PopupWindow(speedModeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
				final ImageButton btn_speed_save = speedModeView.findViewById(R.id.speed_save);
				final ImageButton btn_speed_return = speedModeView.findViewById(R.id.btn_speed_return);
				EditText name = speedModeView.findViewById(R.id.p_name);
				EditText company = speedModeView.findViewById(R.id.p_company);
				name.setText(smp.getName());
				company.setText(smp.getCompany());
				mPopupWindow.setTouchable(true);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.showAsDropDown(mainFullV);
				btn_speed_save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (null != mPopupWindow && mPopupWindow.isShowing()) {
							EditText name = speedModeView.findViewById(R.id.p_name);
							EditText company = speedModeView.findViewById(R.id.p_company);
							String e_name = name.getText().toString();
							String e_company = company.getText().toString();
							// An empty name or company blocks the save. The null checks come after
							// equals, which never returns true for null.
							if ("".equals(e_name) || e_name == null || "".equals(e_company) || e_company == null) {
								Toast.makeText(MainActivity.this, "必须填写姓名和单位！", Toast.LENGTH_LONG).show();
							} else {
								// Updates the loaded smp object in place and then persists it, so
								// the field and the database hold the same values.
								smp.setName(e_name);
								smp.setCompany(e_company);
								graphicsContentDao.insertOrUpdate(smp);
								Toast.makeText(MainActivity.this, "保存成功！", Toast.LENGTH_LONG).show();
								mPopupWindow.dismiss();
								speedModeView = null;
							}
						}

					}
				});
				btn_speed_return.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (null != mPopupWindow && mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
							speedModeView = null;
							if (null == mPopupWindow) {

							}
						}
					}
				});
			}
		});
		speed_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				smp = graphicsContentDao.getSpeedModePeopleInfo();
				// A participant with no id counts as not registered. A state of 1 is rejected, and
				// every other state, including 2, goes on to the confirm dialog.
				if (smp.getId() == null ){
					Toast.makeText(MainActivity.this,"请先报名在点击开始绘图！",Toast.LENGTH_LONG).show();
				}else if (getIsStart() == 1){
					Toast.makeText(MainActivity.this,"绘图已经开始，不需要重复点击！",Toast.LENGTH_LONG).show();
				}else{
					AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
					dialog.setMessage("绘图一旦开始，请不要退出系统和清理进程！");
					dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							setIsStart(1);
							// The base is set to now, so the elapsed value computed next is about
							// 0 ms, 0/1000/60 gives 0, and the format becomes "00:%s". It is
							// computed only once here, so the prefix stays as set.
							timer.setBase(SystemClock.elapsedRealtime());
							int hour = (int) ((SystemClock.elapsedRealtime() - timer.getBase()) / 1000 /60);
							timer.setFormat("0"+String.valueOf(hour)+":%s");
							timer.start();
						}
					});
					dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
						}
					});
					dialog.show();
				}
			}
		});
		speed_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getIsStart() == 0){
					Toast.makeText(MainActivity.this,"绘图还未开始，不能结束！",Toast.LENGTH_LONG).show();
				}else if(getIsStart() == 1){
					AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
					dialog.setMessage("绘图一旦结束，绘制的图形只能查看不能修改！");
					dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// Stops the timer and stores its displayed text through
							// modifySpeedInfo, then reloads the list the same way showList does,
							// without binding the search listeners again.
							setIsStart(2);
							timer.stop();
							graphicsContentDao.modifySpeedInfo(timer.getText().toString());
							dataList = graphicsContentDao.getAllData(getIsNomal(),null);
							if (dataList == null) {
								dataList = new ArrayList<GraphicsContent>();
							}

							list = findViewById(R.id.list);
							adapter = new HomeListViewAdapter(MainActivity.this, dataList);
							list.setAdapter(adapter);
						}
					});
					dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
						}
					});
					dialog.show();
				}else if(getIsStart() == 2 ){
					Toast.makeText(MainActivity.this,"绘图已经结束，不需要重复点击！",Toast.LENGTH_LONG).show();
				}
			}
		});

	}
	/**
	 * The arrow button has three tap cases. With no dropdown yet, it builds and shows one. While
	 * the dropdown is showing, the tap dismisses it. Otherwise it builds a new dropdown from
	 * freshly loaded names. The dropdown is as wide as llSub and half the screen tall.
	 */
	private void showListPopupWindow(){
		subNameText = outlineView.findViewById(R.id.sub_name);
		btn_name_select = outlineView.findViewById(R.id.iv_login_username_del);
		btn_name_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Names are read from the DAO on every tap, but only a newly built dropdown uses
				// them.
				LinkedList<String> nameList = graphicsContentDao.getSubName();
				int screenHeight = (ScreenUtils.getScreenHeight(getApplicationContext()));

				int width = llSub.getWidth();
				if (null == sub_namePop) {
					ListView list_View = new ListView(outlineView.getContext());
					sub_namePop = new PopupWindow(list_View, width, screenHeight/2, true);
					sub_namePop.setBackgroundDrawable(new BitmapDrawable());
					gAdapter = new DropdownAdapter(outlineView.getContext(), nameList, subNameText, sub_namePop);
					list_View.setAdapter(gAdapter);
					list_View.setBackgroundColor(Color.WHITE); // 设置背景色为白色
					//弹出悬浮框
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1){
						sub_namePop.showAsDropDown(llSub);
					}else{
						sub_namePop.showAtLocation(mainFullV, Gravity.CENTER, 0, 0);

					}
					btn_name_select.setImageResource(R.drawable.arrow_up);  //设置成向上的箭头
				} else if (sub_namePop.isShowing() && null != sub_namePop) {
					sub_namePop.dismiss(); //窗体消失
				} else {
					ListView list_View = new ListView(outlineView.getContext());
					sub_namePop = new PopupWindow(list_View, width, screenHeight/2, true);
					sub_namePop.setBackgroundDrawable(new BitmapDrawable());
					gAdapter = new DropdownAdapter(outlineView.getContext(), nameList, subNameText, sub_namePop);
					list_View.setAdapter(gAdapter);
					list_View.setBackgroundColor(Color.WHITE); // 设置背景色为白色
					//弹出悬浮框
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1){
						sub_namePop.showAsDropDown(llSub);
					}else{
						sub_namePop.showAtLocation(mainFullV, Gravity.CENTER, 0, 0);
					}
					btn_name_select.setImageResource(R.drawable.arrow_up);  //设置成向上的箭头
				}
				sub_namePop.setTouchable(true); //设置PopupWindow可触摸
				sub_namePop.setOutsideTouchable(true);

				// Every close, from the toggle tap, an outside touch or a pick in DropdownAdapter,
				// turns the arrow back down.
				sub_namePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						btn_name_select.setImageResource(R.drawable.arrow_down);  //还原箭头
					}
				});

			}
		});
	}


	/**
	 * Import and help match the top popup's entries, and exit uses the same isNomal/isStart rule
	 * as the popup's exit dialog.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean isMatchRes = true;
		switch (item.getItemId()) {
		case R.id.action_import:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);

			try {
				startActivityForResult(
						Intent.createChooser(intent, "Select a File to Upload"),
						11);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.action_openDoc:
			Intent _intent = new Intent(this,DocActivity.class);
			startActivityForResult(_intent, 1);
			break;
		case R.id.action_exit:
			if (isStart == 2 || isStart == 0 || isNomal ==0) {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}else {
				Toast.makeText(this,"绘图已经开始，请先点击结束后再退出系统！",Toast.LENGTH_LONG).show();
			}
			break;
		default:
			isMatchRes = super.onOptionsItemSelected(item);
			break;
		}

		return isMatchRes;
	}
	private ImageButton speed_enrol;
	private ImageButton speed_start;
	private ImageButton speed_end;
	private View fullV;
	private View speedModeView;
	EditText searchText  = null;
	private Activity activity=this;
	private List<DFDistlineInfo>distlineinfo_list;
	private View distline_info;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Clearing the text fires the TextWatcher from showList, which reloads the full list; this
		// happens for every request code.
		searchText.setText("");
		Tools tools = new Tools();
		switch (requestCode) {
			case 11:
				if (resultCode == Activity.RESULT_OK) {
					// Get the Uri of the selected file
					Uri uri = data.getData();
					// An empty result means failure and "400" means a rejected package type. Any
					// other result has its first 13 and last 14 characters removed, so it must be
					// at least 27 characters long. For example, 50 characters become substring(13,
					// 36), 23 characters.
					String result = tools.getImportPath(this, uri, requestCode);
					if (!"".equals(result)) {
						if ("400".equals(result)) {
							Toast.makeText(this, "导入失败！该压缩包为400V压缩包！", Toast.LENGTH_SHORT).show();
						} else {
							result = result.substring(13, result.length() - 14);
							if (!"".equals(result)) {
								// A true flag saves the imported content as new; false updates the
								// existing content.
								boolean flag = graphicsContentDao.updateOrSaveFlag(result);
								if (flag) {
									//保存
									graphicsContentDao.saveContent(result);
								} else {
									//修改
									graphicsContentDao.updateContent(result);
								}
								Toast.makeText(this, "导入成功！", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(this, "导入失败！", Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(this, "导入失败！", Toast.LENGTH_SHORT).show();
					}
				}

		}
		// Runs after every activity result, imported or not. dataList is reassigned from its own
		// query, so context-menu indices follow the reloaded rows.
		adapter=new HomeListViewAdapter(me,graphicsContentDao.getAllData(isNomal ,null));
		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		dataList=graphicsContentDao.getAllData (isNomal,null);
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the user to the home screen instead of finishing this activity, so the timer
		// and isStart survive. true is returned for every key, so no key reaches the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitProgrames();
		}
		return true;
	}
	/**
	 * Starts the launcher's home intent as a new task; this activity is only moved behind it.
	 */
	public void exitProgrames()
	{
		Intent startMain = new Intent(Intent.ACTION_MAIN);

		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startMain.addCategory(Intent.CATEGORY_HOME);

		startActivity(startMain);
	}

	private View outlineView;

	/**
	 * Rows behind the list view; both context-menu callbacks index into it by row id.
	 */
	List<GraphicsContent> dataList = null;
	private GraphicsContentDao  graphicsContentDao=null;
	/**
	 * Last row picked from the context menu; the dialog callbacks read it later, after the user
	 * confirms.
	 */
	private GraphicsContent gc=null;
	private String distline_name;
	private Tools tool = new Tools();

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean flag;
		// The item ids here are the ones onCreateContextMenu assigned: 0 share, 1 delete, 2
		// download, 3 ledger, 4 lock or unlock, 5 copy, 6 GIS export.
		AdapterView.AdapterContextMenuInfo info= (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		gc=dataList.get(Integer.parseInt(String.valueOf(info.id))) ;
		switch (item.getItemId()){
			case 0://分享
				if (gc == null || gc.content == null || "".equals(gc.content)){
					Toast.makeText(this, "分享失败,请检查出线是否绘制!", Toast.LENGTH_SHORT).show();
					flag = false;
				} else {
					exportDialog = new LoadProgressDialog(this, "正在导出...");
					exportDialog.show();
					// The zip is built off the UI thread. The result goes through the zipFileName
					// field, and message 0 tells mHandler to show the mail chooser and close
					// exportDialog.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Runs on the worker thread; zipFileName is read by mHandler only
							// after the message below is sent.
							zipFileName = tool.getAppZipFile(gc, gc.content, MainActivity.this, gc.param, gc.speedTime, getSmp());

							mHandler.sendEmptyMessage(0);
						}
					}).start();
					flag = true;
				}
				break;
			case 1://删除
				final AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
				dialog.setMessage("是否需要删除单线图"+gc.name+"？");
				dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Removes the row from the database and from dataList; showList then
						// reloads dataList from the DAO anyway.
						graphicsContentDao.deleteContent(gc.id);
						dataList.remove(gc);
						showList();
						Toast.makeText(MainActivity.this,gc.name+"已删除！", Toast.LENGTH_SHORT).show();
					}
				});
				dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				});
				dialog.show();
				flag=true;
				break;
			case 2://下载
				if (gc == null || gc.content == null || "".equals(gc.content)){
					Toast.makeText(this, "下载失败,请检查出线是否绘制!", Toast.LENGTH_SHORT).show();
					flag = false;
				}else {
					// Unlike share, this builds the zip on the UI thread and shows the returned
					// path in a toast.
					String fname = tool.getAppZipFile(gc, gc.content, this, gc.param, gc.speedTime, getSmp());
					Toast.makeText(this, gc.name + "下载成功!路径：" + fname, Toast.LENGTH_SHORT).show();
					flag = true;
				}
				break;
			case 3:
				//台账

				distline_info = getLayoutInflater().inflate(R.layout.distlineinfo_popupwindow, null);
				// The height adds the bottom bar height to the screen height, and clipping is
				// disabled below so the popup may extend past the window bounds.
				mPopupWindow = new PopupWindow(distline_info, ViewGroup.LayoutParams.MATCH_PARENT,
						ScreenUtils.getScreenHeight(getApplicationContext()) + ScreenUtils.getBottomKeyboardHeight(activity), true);

				Toolbar backToolbar = distline_info.findViewById(R.id.toolbar);
				Button export_report = distline_info.findViewById(R.id.export_report);
				mPopupWindow.setTouchable(true);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.showAsDropDown(mainFullV);
				mPopupWindow.setClippingEnabled(false);

				ViewGroup tableTitle = distline_info.findViewById(R.id.table_title);
				// 设置表格头部大标题的颜色
				tableTitle.setBackgroundColor(Color.parseColor("#1C9F91"));
				distlineinfo_list = new ArrayList<DFDistlineInfo>();
				// Each value in the param JSON is read as a map, and only maps whose TYPE is
				// DFDistributionTransformer become table rows, with a missing name, BH or model
				// shown as "". For example, a new outline's "10000" entry has no TYPE and is
				// skipped, while
				// {"TYPE":"DFDistributionTransformer","DISTRIBUTIONTRANSFORMER_NAME":"T1"} gives
				// the row (distline_name, "T1", "", "").
				Map paramMap = JSON.parseObject(gc.param);
				Iterator iter = paramMap.values().iterator();
				while (iter.hasNext()) {
					Map m = (Map) iter.next();

					if (m.get("TYPE") != null) {
						if ("DFDistributionTransformer".equals(m.get("TYPE").toString())) {
							String pbname = "";
							String bh = "";
							String model = "";
							if (m.get("DISTRIBUTIONTRANSFORMER_NAME") == null) {
								pbname = "";
							} else {
								pbname = m.get("DISTRIBUTIONTRANSFORMER_NAME").toString();
							}
							if (m.get("DISTRIBUTIONTRANSFORMER_BH") == null) {
								bh = "";
							}
							else
							{
								bh = m.get("DISTRIBUTIONTRANSFORMER_BH").toString();
							}
							if (m.get("DISTRIBUTIONTRANSFORMER_MODEL") == null) {
								model = "";
							}else
							{
								model=m.get("DISTRIBUTIONTRANSFORMER_MODEL").toString();
							}
							distlineinfo_list.add(new DFDistlineInfo(distline_name,pbname,bh,model));
						}
					}
				}
				ListView tableListView = distline_info.findViewById(R.id.info_list);
				tableListView.setBackgroundColor(Color.WHITE); // 设置背景色为白色
				TableAdapter adapter=new TableAdapter(distline_info.getContext(),distlineinfo_list);
				tableListView.setAdapter(adapter);
				backToolbar.setNavigationOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != mPopupWindow && mPopupWindow.isShowing()) {
							mPopupWindow.dismiss();
							distline_info = null;
							if (null == mPopupWindow) {
								Log.e("关闭参数设置框-MainActivity", "null == mPopupWindow");
							}
						}
					}
				});
				export_report.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Builds a spreadsheet from the rows shown; an empty or null name counts
						// as failure, and otherwise a mail chooser opens with the file.
						String excelName = tool.createExcel(distline_name,distlineinfo_list);
						if (excelName == null || "".equals(excelName)) {
							Toast.makeText(MainActivity.this, "发送失败!", Toast.LENGTH_SHORT).show();
						} else {
							Intent email = tool.email(MainActivity.this, excelName);
							startActivity(Intent.createChooser(email, "请选择邮件发送软件!"));
						}
					}
				});
				flag = true;
				break;
			case 4:
				AlertDialog.Builder lockDialog = new AlertDialog.Builder(MainActivity.this);
				// Item 4 serves as both lock and unlock; the current lock value picks the message
				// here and the new value in the callback (0 becomes 1, anything else becomes 0).
				if (gc.getLock() == 0){
					lockDialog.setMessage("是否需要锁定该图形" + gc.name + "？");
				}else {
					lockDialog.setMessage("是否需要解锁该图形" + gc.name + "？");
				}
				lockDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						if (gc.getLock() == 0) {
							graphicsContentDao.updateContentLock(gc.getId(),1);
							Toast.makeText(MainActivity.this,gc.name+"已锁定！", Toast.LENGTH_SHORT).show();
						}else {
							graphicsContentDao.updateContentLock(gc.getId(),0);
							Toast.makeText(MainActivity.this, gc.name + "已解锁！", Toast.LENGTH_SHORT).show();
						}
						showList();
					}
				});
				lockDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				});
				lockDialog.show();
				flag = true;
				break;
			case 5:
				AlertDialog.Builder copyDialog = new AlertDialog.Builder(MainActivity.this);
					copyDialog.setMessage("是否需要复制该图形" + gc.name + "？");

				copyDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Gives the selected object a new UUID image_id before copyGraphics stores
						// it; showList then replaces dataList, dropping this changed object.
						gc.image_id = tool.getUUID();
						graphicsContentDao.copyGraphics(gc);
						Toast.makeText(MainActivity.this, gc.name + "已复制！", Toast.LENGTH_SHORT).show();
						showList();
					}
				});
				copyDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				});
				copyDialog.show();
				flag = true;
				break;
			case 6://generate zip file of gis
				// Export needs a non-empty speedTime; flag is true in both branches, so the menu
				// click is always consumed here.
				if (gc.getSpeedTime() == null || "".equals(gc.getSpeedTime())){
					Toast.makeText(this, gc.name+"未生成gis信息，请先进图保存再分享！", Toast.LENGTH_SHORT).show();
					flag = true;
				}else {
					String zipName = tool.getAppZipFileByGis(gc, gc.content, this, gc.param, gc.getSpeedTime());
					if (zipName == null || "".equals(zipName)) {
						Toast.makeText(this, "分享失败!", Toast.LENGTH_SHORT).show();
					} else {
						Intent email = tool.email(MainActivity.this, zipName);
						startActivity(Intent.createChooser(email, "请选择邮件发送软件!"));
					}
					flag = true;
				}
				break;
			default:
				flag = super.onContextItemSelected(item);
				break;
		}
		return flag;
	}


	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (zipFileName == null || "".equals(zipFileName)) {
				Toast.makeText(MainActivity.this, "分享失败!", Toast.LENGTH_SHORT).show();
			} else {
				Intent email = tool.email(MainActivity.this, zipFileName);
				startActivity(Intent.createChooser(email, "请选择邮件发送软件!"));
			}
			if (exportDialog.isShowing()){
				exportDialog.dismiss();
			}
		}

	};
	/**
	 * Written by the share worker thread and read by mHandler once message 0 arrives.
	 */
	String zipFileName = null;
	LoadProgressDialog exportDialog = null;
	/**
	 * Reloads dataList for the current isNomal, swaps in a new adapter, and binds the search field
	 * and the search and clear buttons.
	 */
	public void showList(){
		dataList=graphicsContentDao.getAllData(isNomal, null);
		if (dataList==null) {
			dataList=new ArrayList<GraphicsContent>();
		}
		list=findViewById(R.id.list);
		adapter=new HomeListViewAdapter(this,dataList);
		list.setAdapter(adapter);
		Button searchButton = findViewById(R.id.bt_top_search);
		searchText = findViewById(R.id.et_search);
		Button clearSearchButton = findViewById(R.id.bt_clear);
		final InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				String searchValue = searchText.getText().toString();
				// Emptying the field restores the unfiltered list. Non-empty typing does not
				// search; that waits for the keyboard's search action or the search button.
				if ("".equals(searchValue)){
					dataList = graphicsContentDao.getAllData(isNomal, searchValue);
					adapter=new HomeListViewAdapter(activity,dataList);
					list.setAdapter(adapter);
				}
			}
		});
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				//处理软键盘的搜索键
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String searchValue = searchText.getText().toString();
					if (!"".equals(searchValue)){
						dataList = graphicsContentDao.getAllData(isNomal, searchValue);
						adapter=new HomeListViewAdapter(activity,dataList);
						list.setAdapter(adapter);
					}
					m.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String searchValue = searchText.getText().toString();
				if (!"".equals(searchValue)){
					dataList = graphicsContentDao.getAllData(isNomal, searchValue);
					adapter=new HomeListViewAdapter(activity,dataList);
					list.setAdapter(adapter);
				}
				m.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
			}
		});
		clearSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Setting empty text also fires the TextWatcher, which reloads the list with "";
				// the query below then reloads it again with null.
				searchText.setText("");
				dataList = graphicsContentDao.getAllData(isNomal, null);
				adapter=new HomeListViewAdapter(activity,dataList);
				list.setAdapter(adapter);
			}
		});

	}


	/**
	 * Static helper with no activity state: wraps the path in a file Uri and asks for a VIEW
	 * activity that handles the Word document MIME type, in a new task.
	 */
	public static Intent getWordFileIntent(String Path){
		File file = new File(Path);
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "application/msword");
		return intent;
	}
}

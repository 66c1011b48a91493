/*
 * Shows a list of brands for one category, builds a letter index for it, and returns or forwards
 * the brand the user picks. GetData merges the lists for the category's server type numbers. Each
 * list comes either from the network, with the raw JSON cached in preferences as
 * "brandlist"+number, or from that cache with a bundled asset as fallback. The merged list is
 * deduplicated and sorted, then posted to the UI thread as REFRESH_LIST. SetDataList turns it into
 * rows, and creating ListAdapter rebuilds the alphaIndexer and sections that the side letter bar
 * uses to jump. Tapping a row either starts SearchMatchActivity or, when Flag is 1, ends with the
 * chosen name as the result.
 */
package com.brinozo.smartsearch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dalronex.global.GlobalClass;
import com.dalronex.global.GlobalFunction;
import com.dalronex.tools.FileOperate;
import com.dalronex.tools.RC;
import com.brinozo.selfdefinewidget.BtTouchListener;
import com.brinozo.selfdefinewidget.RTPullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DataParser;
import unnamed.NetworkHelper;
import unnamed.StringTriple;

@SuppressLint("HandlerLeak")
public class BrandListActivity extends Activity {

	private static final int INTERNET_FAILURE = -1;
	private static final int LOAD_SUCCESS = 1;
	private static final int LOAD_MORE_SUCCESS = 3;
	private static final int NO_MORE_INFO = 4;
	private static final int LOAD_NEW_INFO = 5;
	private static final String NAME = "name";
	private static final String NUMBER = "number";
	private static final String SEARCH_KEY = "search_key";
	private static final String SORT_KEY = "sort_key";

	Context ct;
	String SceneName;
	public String[] TypeList;
	int Type2 = 0, Flag = 0;
	int Type = -1;
	/**
	 * Row Type holds the server type numbers merged for that category. onCreate clamps Type to
	 * 0..8, so it always indexes one of the nine rows. Row 1 is further split by Type2 in GetData.
	 */
	private int[][] MapNum =  {{1},{2,3,12},{4},{5,6},{7},{8},{9},{10},{11}};

	private static final int REFRESH_LIST = 6;

	private GlobalClass gC;

	private FileOperate fileOperate;
	private NetworkHelper downloader;
	String TAG = "vz";

	/**
	 * Runs on the UI thread. GetData posts REFRESH_LIST before its caller posts LOAD_NEW_INFO or
	 * LOAD_MORE_SUCCESS, and the queue is FIFO, so the adapter is rebuilt before those cases
	 * notify it and end the pull header or hide the footer progress.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case LOAD_SUCCESS:
				break;

			case LOAD_MORE_SUCCESS:
				moreProgressBar.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				pullListView.setSelectionfoot();
				break;

			case NO_MORE_INFO:
				break;

			case LOAD_NEW_INFO:

				adapter.notifyDataSetChanged();
				pullListView.onRefreshComplete();
				break;
			case REFRESH_LIST:
				SetDataList(arrays2);
				break;
			}
		}
	};

	private Handler handler;
	TextView overlay;
	private OverlayThread overlayThread;

	ListView personList;
	RTPullListView pullListView;
	ProgressBar moreProgressBar;
	BaseAdapter adapter;
	private MyLetterListView letterListView;
	List<StringTriple> arrays, arrays2;
	DataParser parser;
	String[] sections;
	HashMap<String, Integer> alphaIndexer; // letter -> first list position
	
	/**
	 * Removes, in place, every later entry whose first value equals an earlier entry's, keeping
	 * the first occurrence. For example, first values [A, B, A, C, B] become [A, B, C]. The same
	 * list is returned, and null or empty input comes back unchanged.
	 */
	private List<StringTriple> DeleteRepeatList(List<StringTriple> lt)
    {
		if(lt==null) return lt;
		if(lt.size()==0) return lt;
		
		for(int i=0;i<lt.size()-1;i++)
		{
			StringTriple f=lt.get(i);
			// An entry with a null first value is never used as a reference, and equals against
			// null is false, so null-keyed entries are all kept.
			if(f.getFirstValue()==null) continue;
			for(int j=i+1;j<lt.size();j++)
			{
				StringTriple s2=lt.get(j);
				if(f.getFirstValue().equals(s2.getFirstValue()))
				{
					// Stepping j back makes the next pass re-check the element that shifted into
					// slot j after the removal.
					lt.remove(j);
					j--;
				}
			}
		}
		
		return lt;
    }

	/**
	 * Rebuilds arrays and arrays2 for the current Type and Type2 and posts REFRESH_LIST. When
	 * netflag is true, each type number is fetched from the server; otherwise it is read from the
	 * "brandlist"+number cache. It is synchronized, so the refresh threads and UI-thread calls run
	 * one at a time over these shared fields. A source that returns null is simply skipped.
	 */
	final synchronized void GetData(boolean netflag) {
		arrays = new ArrayList();
		// With Type 1, Type2 of 0 merges only MapNum[1][0], which is 2. Any other Type2 merges the
		// last two entries, 3 and 12.
		if (Type == 1) {// Type 1: Type2 picks the first list or the last two
			if (Type2 == 0)
				for (int i = 0; i < 1; i++) {
					List<StringTriple>  ll;
					if (netflag)
						ll = getArrayTypeList(MapNum[Type][i]);
					else
						ll = getArrayTypeList("brandlist" + MapNum[Type][i]);
							
					if(ll!=null)
					arrays.addAll(ll);
				}
			else
				for (int i = MapNum[Type].length - 2; i <  MapNum[Type].length; i++) {
					List<StringTriple>  ll;
					if (netflag)
						ll = getArrayTypeList(MapNum[Type][i]);
					else
						ll = getArrayTypeList("brandlist" + MapNum[Type][i]);
							
					if(ll!=null)
					arrays.addAll(ll);
				}

		} else
			for (int i = 0; i < MapNum[Type].length; i++) {
				List<StringTriple>  ll;
				if (netflag)
					ll = getArrayTypeList(MapNum[Type][i]);
				else
					ll = getArrayTypeList("brandlist" + MapNum[Type][i]);
						
				if(ll!=null)
				arrays.addAll(ll);
			}
		
		// merge and drop repeated entries
		arrays=DeleteRepeatList(arrays);
		
		// myQueryList removes each entry it places from the list it is given, so arrays is
		// consumed here and only arrays2 keeps the sorted result.
		arrays2 =myQueryList(arrays);
		
        // The list is built off the UI thread when called from the refresh threads, so the adapter
        // is replaced on the UI thread through the handler instead.
        myHandler.sendEmptyMessage(REFRESH_LIST);
	}

	/**
	 * Turns the sorted triples into ContentValues rows behind a fixed first row. That first row
	 * has only name and search_key and no sort_key, so getAlpha files it under "#".
	 */
	final void SetDataList(List<StringTriple> lt) {
		List<ContentValues> list = new ArrayList<ContentValues>();
		Locale l = Locale.getDefault();
		String lang = l.getLanguage();

		ContentValues pp = new ContentValues();
		if ("zh".equals(lang)) {
			ContentValues p = new ContentValues();
			p.put("name", "\u5176\u4ed6");
			p.put("search_key", "\u5176\u4ed6");
			list.add(p);

			
			// In the zh locale a row shows the third value as its name and the first value as its
			// number. It sorts by the second value and searches by the shown name.
			for (int i = 0; i < lt.size(); i++) {
				ContentValues p2 = new ContentValues();
				String number = lt.get(i).getFirstValue();
				String name = lt.get(i).getThirdValue();
				String sort_key = lt.get(i).getSecondValue();
				String search_key = name;
				p2.put("name", name);
				p2.put("number", number);
				p2.put("sort_key", sort_key);
				p2.put("search_key", search_key);
				list.add(p2);
			}
		} else {
			ContentValues p = new ContentValues();
			p.put("name", "Other");
			p.put("search_key", "Other");
			list.add(p);

			for (int i = 0; i < lt.size(); i++) {
				ContentValues p2 = new ContentValues();
				String number = lt.get(i).getFirstValue();
				String name = lt.get(i).getThirdValue();
				String sort_key = lt.get(i).getSecondValue();
				// Outside zh, the first value serves as name, sort key and search key. The number
				// is a single space, so that line stays visually empty.
				p2.put("name", number);
				p2.put("number", " ");
				p2.put("sort_key", number);
				p2.put("search_key", number);
				list.add(p2);
			}
		}

		// The adapter is replaced only when at least one brand follows the fixed row; an empty
		// load keeps whatever list is showing.
		if (list.size() > 1)
			setAdapter(list);

	}

	/**
	 * Sets up the pull-to-refresh list and its footer.
	 */
	private void brandlistInit() {
		// Looked up by the same id that onCreate later uses for personList.
		pullListView = (RTPullListView) findViewById(RC.get(ct, "R.id.list_view"));
		View footer = LayoutInflater.from(this).inflate(RC.get(ct, "R.layout.list_footview"), null);
		RelativeLayout moreView = (RelativeLayout) footer.findViewById(RC.get(ct, "R.id.list_footview"));
		moreProgressBar = (ProgressBar) footer.findViewById(RC.get(ct, "R.id.footer_progress"));
		pullListView.addFooterView(moreView);
		// A pull waits 500 ms, reloads from the network on a new thread, then posts LOAD_NEW_INFO
		// to finish the refresh animation.
		pullListView.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			public void onRefresh() {
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(500);
							 GetData(true);

							myHandler.sendEmptyMessage(LOAD_NEW_INFO);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});

		// Tapping the footer shows its progress bar and runs a network reload after 300 ms on a
		// new thread. LOAD_MORE_SUCCESS then hides the bar and moves to the footer.
		moreView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moreProgressBar.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(300);
							 GetData(true);
							myHandler.sendEmptyMessage(LOAD_MORE_SUCCESS);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});

		// trigger the first load
		moreView.performClick();
	}

	/**
	 * Constructing ListAdapter also rebuilds the activity's alphaIndexer and sections from the new
	 * rows.
	 */
	private void setAdapter(List<ContentValues> list) {
		adapter = new ListAdapter(this, this, list);
		personList.setAdapter(adapter);
	}

	/**
	 * Converts dp to px.
	 */
	private int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 40 dp at density
		// 2.0 gives 80.5, which becomes 80.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Returns the upper-cased first non-blank character when it is an ASCII letter, otherwise "#".
	 * For example, " bmw" gives "B", "3M" gives "#", and null or blank gives "#".
	 */
	final String getAlpha(String str) {
		if (str == null) {
			return "#";
		}

		if (str.trim().length() == 0) {
			return "#";
		}

		char c = str.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}

	}

	/**
	 * Any RESULT_OK from the started activity is passed up to this screen's caller without data,
	 * and this screen closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ct = this;
		
		setContentView(RC.get(ct, "R.layout.brandlist_layout"));

		gC = (GlobalClass) getApplicationContext();
		// When the application reports it needs a restart, the rest of setup is skipped.
		if (gC.CheckForRestart(this)) {
			return;
		}
		
		fileOperate = new FileOperate(this);
		downloader = new NetworkHelper(this);
		
		TypeList = new String[] { getString(RC.get(ct, "R.string.typelist0")),
				getString(RC.get(ct, "R.string.typelist1")), getString(RC.get(ct, "R.string.typelist2")),
				getString(RC.get(ct, "R.string.typelist3")), getString(RC.get(ct, "R.string.typelist4")),
				getString(RC.get(ct, "R.string.typelist5")), getString(RC.get(ct, "R.string.typelist6")),
				getString(RC.get(ct, "R.string.typelist7")), getString(RC.get(ct, "R.string.typelist8")) };
		
		Intent t = getIntent();
		SceneName = t.getStringExtra("SceneName");
		Flag = t.getIntExtra("Flag", 0);
		Type2 = t.getIntExtra("Type2", 0);
		Type = t.getIntExtra("Type", 0);

		// Clamping keeps MapNum[Type] in range for any extra value.
		if (Type > 8)
			Type = 8;
		if (Type < 0)
			Type = 0;

		// the title bar with the two switch buttons is only shown for type 1
		if (Type == 1) {
			LinearLayout la = (LinearLayout) findViewById(RC.get(ct, "R.id.layout_title"));
			la.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lap = (RelativeLayout.LayoutParams) la
					.getLayoutParams();
			// For Type 1 the switch-button bar is shown at 40 dp high. For other types it is
			// hidden and given zero height, so it takes no space.
			lap.height = dip2px(40f);
			la.setLayoutParams(lap);
		} else {
			LinearLayout la = (LinearLayout) findViewById(RC.get(ct, "R.id.layout_title"));
			la.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams lap = (RelativeLayout.LayoutParams) la
					.getLayoutParams();
			lap.height = 0;
			la.setLayoutParams(lap);
		}

		TextView deivcelight = (TextView) findViewById(RC.get(ct, "R.id.deivcelight"));
		deivcelight.setText(getString(RC.get(ct, "R.string.brandselect")));

		personList = (ListView) findViewById(RC.get(ct, "R.id.list_view"));
		personList
				.setOnItemClickListener(new ItemClickListener(this));

		// Its performClick starts the first network load on a background thread while the rest of
		// setup continues.
		brandlistInit();
		
		letterListView = (MyLetterListView) findViewById(RC.get(ct, "R.id.MyLetterListView01"));
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener(this));
		// Created here so the letter listener has a map to query before the first adapter replaces
		// it.
		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread(this);
		
		// Fills the list at once from cached or bundled data, without waiting for the network.
		GetData(false);
		
		Button imageView_refresh = (Button) findViewById(RC.get(ct, "R.id.imageView_refresh"));
		imageView_refresh.setOnTouchListener(new BtTouchListener());
		imageView_refresh.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("HandlerLeak")
			public void onClick(View v) {
				
				// This reload runs on the UI thread, and the success toast follows once it
				// returns.
				GetData(true);
				sToast(getString(RC.get(ct, "R.string.release_to_refresh_succ")));
					
			}
		});
		
	
		((Button) findViewById(RC.get(ct, "R.id.button_back")))
				.setOnClickListener(new ButtonBackListener(this));

		((TextView) findViewById(RC.get(ct, "R.id.textView_back")))
				.setOnClickListener(new ButtonBackListener(this));
		
		bttype=(Button)findViewById(RC.get(ct, "R.id.button_switchtype"));
		btarea=(Button)findViewById(RC.get(ct, "R.id.button_switcharea"));
		
		// The two colours swap to mark which Type2 half is active. bttype takes the opaque colour
		// when Type2 is 1.
		bttype.setBackgroundColor(0x63FFFFFF);
		btarea.setBackgroundColor(0xFF2CB9A4);
		
		// Flips Type2 between 0 and 1, recolours both buttons and reloads from cache. btarea below
		// does exactly the same.
		bttype.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(Type2==0)
				{Type2=1;
				bttype.setBackgroundColor(0xFF2CB9A4);
				btarea.setBackgroundColor(0x63FFFFFF);
				GetData(false);
				}
				else
				{Type2=0;
				bttype.setBackgroundColor(0x63FFFFFF);
				btarea.setBackgroundColor(0xFF2CB9A4);
				 GetData(false);
				}

			}
		});
		
		btarea.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(Type2==0)
				{Type2=1;
				bttype.setBackgroundColor(0xFF2CB9A4);
				btarea.setBackgroundColor(0x63FFFFFF);
				 GetData(false);
				}
				else
				{Type2=0;
				bttype.setBackgroundColor(0x63FFFFFF);
				btarea.setBackgroundColor(0xFF2CB9A4);
				 GetData(false);
				}
			}
		});
		
		// toggle Type2 once and reload
		if(Type2==0)
		{
   		  // Because the toggle runs once at startup, the list shown uses the opposite of the Type2
   		  // extra. For example, an extra of 0 ends as 1, which for Type 1 loads types 3 and 12.
   		  Type2=1;
		   bttype.setBackgroundColor(0xFF2CB9A4);
		   btarea.setBackgroundColor(0x63FFFFFF);
		   GetData(false);
		}
		else
		{
			Type2=0;
			bttype.setBackgroundColor(0x63FFFFFF);
			btarea.setBackgroundColor(0xFF2CB9A4);
			 GetData(false);
		}

	}
	
	Button bttype,btarea;

	@Override
	protected void onPause() {
		super.onPause();
		// Reports pause and resume to the Baidu statistics service.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	/**
	 * Loads a brand list from the preference stored under key str. When that value is the empty
	 * string, it reads the asset file with the same name. Each JSON object's name_chn, name_pinyin
	 * and name become the third, second and first values. A missing asset, an empty array or any
	 * parse error gives null.
	 */
	private List<StringTriple>  getArrayTypeList(String str){
		String jsonStr;
		jsonStr =GlobalFunction.LoadPreferences(this, str);
		Log.d("vz", "jsonStr:"+jsonStr);
		if("".equals(jsonStr))
		{
			byte[] b=fileOperate.ReadRfAssetsFile(str);
			
			if(b==null) return null;
			
			
			// Decoded with the platform default charset.
			jsonStr=new String(b);
		}
			
		
	    List<StringTriple>  list = new ArrayList<StringTriple>();
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			if(jsonArray.length()!=0)
				for(int i=0;i <jsonArray.length() ; i++){ 
					StringTriple f=new StringTriple();
					
					// getString throws when a key is missing, so one incomplete object makes the
					// whole list null through the catch below.
					JSONObject iJsonObject = (JSONObject)jsonArray.opt(i); 
					f.setThirdValue(iJsonObject.getString("name_chn")); 
					f.setSecondValue(iJsonObject.getString("name_pinyin"));
					f.setFirstValue(iJsonObject.getString("name")); 

					list.add(f);
				}
			else return null;
		} catch (Exception e) {
			Log.d(TAG, e.toString());
			return null;
		}
		
		return list;
}
	
	/**
	 * Downloads the list for one server type number and caches the raw JSON under "brandlist"+type
	 * for the offline path. It returns null without an active network, on a failed or empty
	 * download, or on a parse error.
	 */
	private List<StringTriple> getArrayTypeList(int type) {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null || !ni.isAvailable()) {
			return null;
		}
		// For example, type 4 requests the website string followed by
		// "/remote/getModelList/?type=4".
		String mProductURL = getString(RC.get(ct, "R.string.website"))+ "/remote/getModelList/?type=" + type;
		byte[] b=downloader.fetchBytes(mProductURL);
		
		if(b==null) return null;
		
		String jsonStr=new String(b);
		
		
		
	if(("").equals(jsonStr))
		return null;
	
	// The text is saved before parsing, so even content that later fails to parse replaces the
	// cached copy.
	GlobalFunction.SavePreferences(this,"brandlist"+type, jsonStr);
	
    List<StringTriple>  list = new ArrayList<StringTriple>();

		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			if(jsonArray.length()!=0)
				for(int i=0;i <jsonArray.length() ; i++){ 
					StringTriple f=new StringTriple();
					
					JSONObject iJsonObject = (JSONObject)jsonArray.opt(i); 
					
					f.setThirdValue(iJsonObject.getString("name_chn")); 
					f.setSecondValue(iJsonObject.getString("name_pinyin"));
					f.setFirstValue(iJsonObject.getString("name")); 
					
					list.add(f);
				}
			else return null;
		} catch (Exception e) {
			Log.d(TAG, e.toString());
			return null;
		}
		
		return list;
	}

	/**
	 * Adds a hidden, non-focusable, non-touchable translucent TextView as a separate window.
	 * OverlayThread hides it again.
	 */
	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(this).inflate(
				RC.get(ct, "R.layout.overlay"), null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}
	
	/**
	 * Returns new triples ordered by the second value in the zh locale, and by the first value
	 * otherwise. It sorts the keys, then for each key in order moves the first remaining entry
	 * with that key into the result. For example, keys [b, a, b] give a, b, b.
	 */
	private List<StringTriple> myQueryList(List<StringTriple> lt) {

		List<StringTriple> tempList = new ArrayList<StringTriple>();
		String[] z = new String[lt.size()];
		String[] z2 = new String[lt.size()];

		Locale l = Locale.getDefault();
		String lang = l.getLanguage();

		if ("zh".equals(lang)) {

			for (int i = 0; i < z.length; i++) {
				z[i] = lt.get(i).getSecondValue();
			}

			java.util.Arrays.sort(z);

			for (int i = 0; i < z.length; i++) {
				for (int i2 = 0; i2 < lt.size(); i2++) {
					if (z[i].equals(lt.get(i2).getSecondValue())) {
						StringTriple f = new StringTriple();
						f.setSecondValue(lt.get(i2).getSecondValue());
						f.setThirdValue(lt.get(i2).getThirdValue());
						f.setFirstValue(lt.get(i2).getFirstValue());
						tempList.add(f);

						// Removing the matched entry lets equal keys pick successive entries, so
						// each entry is placed once and the input ends empty.
						lt.remove(i2);
						break;
					}
				}

			}

		} else {
			for (int i = 0; i < z2.length; i++) {
				z2[i] = lt.get(i).getFirstValue();
			}

			java.util.Arrays.sort(z2);

			for (int i = 0; i < z2.length; i++) {
				for (int i2 = 0; i2 < lt.size(); i2++) {
					if (z2[i].equals(lt.get(i2).getFirstValue())) {
						StringTriple f = new StringTriple();
						f.setSecondValue(lt.get(i2).getSecondValue());
						f.setThirdValue(lt.get(i2).getThirdValue());
						f.setFirstValue(lt.get(i2).getFirstValue());

						tempList.add(f);
						lt.remove(i2);
						break;
					}
				}
			}

		}

		return tempList;

	}

	/**
	 * Reuses one Toast and pads messages shorter than 8 characters with five spaces on each side,
	 * so "OK" becomes "     OK     ". An empty message cancels the toast instead of showing it.
	 */
	final void sToast(String InMsg) {
		String s = InMsg;
		if(InMsg.length()<8)
			s="     "+InMsg+"     ";
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT);
		} else {
			toast.setText(s);
		}
		if (InMsg.equals("")) {
			toast.cancel();
		} else {
			toast.show();
		}
		toast.setGravity(Gravity.TOP, 0, 0);
	}


	private Toast toast = null;

	/**
	 * Closes the screen. It is attached to both the back button and the back text.
	 */
	static class ButtonBackListener implements View.OnClickListener {
		final BrandListActivity activity;

		ButtonBackListener(BrandListActivity act) {
			activity = act;
		}

		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * Handles row taps. Without Flag 1 it opens SearchMatchActivity with the row. With Flag 1 it
	 * returns the choice to the caller as RESULT_OK with Type, Type2, Name, Keyname and SceneName.
	 */
	static class ItemClickListener implements AdapterView.OnItemClickListener {
		final BrandListActivity activity;

		ItemClickListener(BrandListActivity act) {
			activity = act;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			ContentValues data = (ContentValues) parent.getItemAtPosition(position);

			String name = (String) data.get("name");
			String searchkey = (String) data.get("search_key");

			if (activity.Flag != 1) {
				Intent intent = new Intent().setClass(activity, SearchMatchActivity.class);
				intent.putExtra("Type", activity.Type);
				intent.putExtra("Type2", activity.Type2);
				intent.putExtra("Name", name);
				intent.putExtra("Keyname", searchkey);
				intent.putExtra("SceneName", activity.SceneName);
				// Request code 1; a RESULT_OK from that screen closes this one too, through
				// onActivityResult.
				activity.startActivityForResult(intent, 1);

			} else {
				// The first two positions ask for a free-text name. Yes returns the typed text,
				// and No returns empty Name and Keyname. The dialog cannot be dismissed any other
				// way.
				if (position <= 1) {
					final EditText text = new EditText(activity);
					text.setText("");
					new AlertDialog.Builder(activity)
							.setTitle(activity.getString(RC.get(activity.ct, "R.string.inputnametips")))
							.setIcon(RC.get(activity.ct, "android.R.drawable.ic_dialog_info"))
							.setView(text)
							.setPositiveButton(activity.getString(RC.get(activity.ct, "R.string.yes")),

									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											String editText = text.getText().toString();
											Intent intent = new Intent();
											intent.putExtra("Type", activity.Type);
											intent.putExtra("Type2", activity.Type2);
											intent.putExtra("Name", editText);
											intent.putExtra("Keyname", editText);
											intent.putExtra("SceneName", activity.SceneName);
											activity.setResult(RESULT_OK, intent);
											activity.finish();
										}
									})
							.setNegativeButton(activity.getString(RC.get(activity.ct, "R.string.no")),

									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											Intent intent = new Intent();
											intent.putExtra("Type", activity.Type);
											intent.putExtra("Type2", activity.Type2);
											intent.putExtra("Name", "");
											intent.putExtra("Keyname", "");
											intent.putExtra("SceneName", activity.SceneName);
											activity.setResult(RESULT_OK, intent);
											activity.finish();
										}
									}).setCancelable(false).show();

				}

				else {
					Intent intent = new Intent();
					intent.putExtra("Type", activity.Type);
					intent.putExtra("Type2", activity.Type2);
					intent.putExtra("Name", name);
					intent.putExtra("Keyname", searchkey);
					intent.putExtra("SceneName", activity.SceneName);
					activity.setResult(RESULT_OK, intent);
					activity.finish();
				}
			}
		}
	}

	static class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {
		final BrandListActivity activity;

		LetterListViewListener(BrandListActivity act) {
			activity = act;
		}

		@SuppressLint("NewApi")
		public void onTouchingLetterChanged(final String s) {
			if (activity.alphaIndexer.get(s) != null) {
				int position = activity.alphaIndexer.get(s);
				// Header views shift every row, so their count is added to the stored adapter
				// position. A letter with no rows does nothing.
				activity.personList.setSelection(position + activity.personList.getHeaderViewsCount());

			}
		}

	}

	static class OverlayThread implements Runnable {
		final BrandListActivity activity;

		OverlayThread(BrandListActivity act) {
			activity = act;
		}

		public void run() {
			if (activity.overlay != null)
				activity.overlay.setVisibility(View.GONE);
		}

	}

	static class ListAdapter extends BaseAdapter {
		final BrandListActivity activity;

		@SuppressWarnings("rawtypes")
		public ListAdapter(BrandListActivity act, Context context, List list) {
			activity = act;
			this.inflater = LayoutInflater.from(context);
			this.list = list;

			activity.alphaIndexer = new HashMap<String, Integer>();
			activity.sections = new String[list.size()];

			for (int index = 0; index < list.size(); index++) {

				// record the first position of each new letter
				String currentStr = activity.getAlpha(((ContentValues) list.get(index))
						.getAsString("sort_key"));
				// Row 0 is compared with a single space, which getAlpha never returns, so the
				// first row always starts a section.
				String previewStr = (index - 1) >= 0 ? activity.getAlpha(((ContentValues) list
						.get(index - 1)).getAsString("sort_key")) : " ";
				if (!previewStr.equals(currentStr)) {
					String name = activity.getAlpha(((ContentValues) list.get(index))
							.getAsString("sort_key"));
					activity.alphaIndexer.put(name, index);
					activity.sections[index] = name;
				}
			}

		}

		@SuppressWarnings("rawtypes")
		private List list;

		public int getCount() {
			return this.list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through ViewHolder, and shows the letter header only on a row whose
		 * letter differs from the row above, using the same rule as the constructor.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(RC.get(activity.ct, "R.layout.list_item"), null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(RC.get(activity.ct, "R.id.alpha"));
				holder.name = (TextView) convertView.findViewById(RC.get(activity.ct, "R.id.name"));
				holder.number = (TextView) convertView
						.findViewById(RC.get(activity.ct, "R.id.number"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ContentValues cvs = (ContentValues) list.get(position);

			holder.name.setText(cvs.getAsString("name"));
			holder.number.setText(cvs.getAsString("number"));

			// show the letter header only where the letter changes
			String currentStr = activity.getAlpha(((ContentValues) list.get(position))
					.getAsString("sort_key"));
			String previewStr = (position - 1) >= 0 ? activity.getAlpha(((ContentValues) list
					.get(position - 1)).getAsString("sort_key")) : " ";
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}

		private LayoutInflater inflater = null;

		static class ViewHolder {
			TextView alpha;
			TextView name;
			TextView number;
		}

	}

}

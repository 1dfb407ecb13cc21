/*
 * Runs a customer-service screen that shows the player's server, role, account and service
 * contact, loads question types from the server, lets the player pick one and submit a question,
 * and can list past question records. Network calls run on plain worker threads through
 * CustomerManager, and results come back to the main thread either as Messages to CustomerHandler
 * or as Runnables posted to the same handler. Fields such as questionTypes, records, typeId and
 * mQuestion are written on one thread and read on the other. onCreateView must bind the views
 * before initView runs, and checkUpSubmitIsLegal must succeed before submitIssues, because it
 * builds mQuestion. The web helpers build a signed customer-service URL and give a WebView a
 * loading indicator and native alert and confirm dialogs.
 */
package com.dalvirio.gamesdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.UserDeclare;
import com.dalvirio.gamesdk.adapter.InterlocutionRecordAdapter;
import com.dalvirio.gamesdk.adapter.QuestionTypeAdapter;
import com.dalvirio.gamesdk.entity.CustomerService;
import com.dalvirio.gamesdk.entity.InterlocutionRecord;
import com.dalvirio.gamesdk.entity.Question;
import com.dalvirio.gamesdk.entity.QuestionType;
import com.dalvirio.gamesdk.entity.Reslut;
import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.manager.CustomerManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.DialogUtil;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.SharePreUtil;
import com.dalvirio.gamesdk.util.SignUtils;
import com.dalvirio.gamesdk.util.StringUtil;
import com.dalvirio.gamesdk.util.Toasts;
import com.dalvirio.gamesdk.util.WebUtil;
import com.dalvirio.gamesdk.view.TitleView;
import com.dalvirio.gamesdk.view.ViewSize;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

@SuppressLint({ "JavascriptInterface", "HandlerLeak" })
public class FloatCustomerServiceFragment extends BackHandledFragment implements View.OnClickListener  {

	// Codes for Message.what. CustomerHandler acts on REQUEST_SERVER_FAILED,
	// REQUEST_SERVER_SUCCEEDED, GET_QUESTION_FAILED and HAVE_NOT_RECORD, and falls to its default
	// branch for any other value.
	protected static final int REQUEST_SERVER_FAILED = 1;
	protected static final int REQUEST_SERVER_SUCCEEDED = 2;
	protected static final int GET_QUESTION_FAILED = 3;
	protected static final int GET_QUESTION_SUCCEEDED = 4;
	protected static final int SUBMIT_QUESTION_FAILED=5;
	protected static final int SUBMIT_QUESTION_SUCCEEDED=6;
	protected static final int HAVE_NOT_RECORD=7;
	protected static final int SUCCESS = 15;
	// Kept as a String because it is compared by equals with the code text that the Reslut
	// carries.
	protected static final String GET_RECORD_SUCCESS = "16";
	LinearLayout mLoadingLinearLayout;
	DisplayMetrics dm;
	AlertDialog alertDialog;
	TitleView mTitleView ;
	DialogUtil _mDialogUtil;
	List<QuestionType> questionTypes;
	Question mQuestion;
	List<InterlocutionRecord> records;
	Handler mHandler;
	// -1 means no question type is chosen yet. QuestionTypeItemListener replaces it with the
	// chosen type, and checkUpSubmitIsLegal refuses to submit while it is still -1.
	private Integer typeId=-1;
	CustomerManager mCustomerManager;
	LinearLayout p2y9y_sdk_layout_customer_service_surface;
	TextView p2y9y_sdk_customer_server_text;
	TextView p2y9y_sdk_customer_role_name_text;
	TextView p2y9y_sdk_customer_user_name_text;
	TextView p2y9y_sdk_comstomer_qq_text;
	Button p2y9y_sdk_show_surface_view_button;
	EditText p2y9y_sdk_current_question_content_text;
	Button p2y9y_sdk_submit_question_button;
	Button p2y9y_sdk_customer_check_question_record_button;
	ListView p2y9y_sdk_customer_service_interlocution_record_list;
	RelativeLayout p2y9y_sdk_surface_relative;
	TextView p2y9y_sdk_current_question_title_text;
	ListView p2y9y_sdk_question_type_list;
	View p2y9y_sdk_surface_listbg_view;
	InterlocutionRecordAdapter mRecordAdapter;
	QuestionTypeAdapter adapter;

	
	// Resolves the layout by name through RHelper. findView must run before initView, since
	// initView writes text into the views that findView binds.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view;
		
		view = inflater.inflate(RHelper.getLayoutResIDByName(mContext,"p2y9y_sdk_fragment_customer_service"),container, false);

		findView(view);
		initView();
		return view;
	}	
	
	// Looks up each view by its resource name and registers this fragment as the click listener
	// for four buttons and the title's back button, so that onClick can dispatch on the view id.
	// Both record buttons lead to the same getComQuestions call.
	private void findView(View view) {
		mTitleView=(TitleView) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_customer_service__title"));
		p2y9y_sdk_customer_server_text=(TextView) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_customer_server_text"));
		p2y9y_sdk_customer_role_name_text=(TextView) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_customer_role_name_text"));
		p2y9y_sdk_customer_user_name_text=(TextView) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_customer_user_name_text"));
		p2y9y_sdk_comstomer_qq_text=(TextView) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_comstomer_qq_text"));
		p2y9y_sdk_question_type_list=(ListView) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_question_type_list"));
		p2y9y_sdk_current_question_title_text=(TextView) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_current_question_title_text"));
		p2y9y_sdk_current_question_content_text=(EditText) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_current_question_content_text"));
		p2y9y_sdk_customer_service_interlocution_record_list=(ListView) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_customer_service_interlocution_record_list"));
		p2y9y_sdk_layout_customer_service_surface=(LinearLayout) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_layout_customer_service_surface"));
		p2y9y_sdk_surface_listbg_view=view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_surface_listbg_view"));
		p2y9y_sdk_surface_relative=(RelativeLayout) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_surface_relative"));
		p2y9y_sdk_show_surface_view_button=(Button) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_show_surface_view_button"));
		p2y9y_sdk_show_surface_view_button.setOnClickListener(this);
		p2y9y_sdk_submit_question_button=(Button) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_submit_question_button"));
		p2y9y_sdk_submit_question_button.setOnClickListener(this);
		p2y9y_sdk_customer_check_question_record_button=(Button) view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_customer_check_question_record_button"));
		p2y9y_sdk_customer_check_question_record_button.setOnClickListener(this);
		view.findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_customer_surface_check_question_record_button")).setOnClickListener(this);
		mTitleView.mPreviousButton.setOnClickListener(this);
	}

	// Fills the header lines by formatting string resources with the server name, role name,
	// current user name and the service QQ stored in shared preferences.
	private void initView() {
	
	
		UserDeclare.getUser(mContext).getServerid();
		String serverName=UserDeclare.getUser(mContext).getServerName();
		String rolename=UserDeclare.getUser(mContext).getRolename();
		String userName=UserManager.getCurrentName(mContext);
		mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(mContext,"p2y9y_sdk_customer_service_title"));
		p2y9y_sdk_customer_server_text.setText(mContext.getString(RHelper.getStringResIDByName(mContext,"p2y9y_sdk_customer_service_server"),serverName));
		p2y9y_sdk_customer_role_name_text.setText(mContext.getString(RHelper.getStringResIDByName(mContext,"p2y9y_sdk_customer_service_role_name"),rolename));
		p2y9y_sdk_customer_user_name_text.setText(mContext.getString(RHelper.getStringResIDByName(mContext,"p2y9y_sdk_customer_service_user_name"),userName));
		
		SharePreUtil mSharePreUtil = new SharePreUtil(mContext);
		CustomerService mCustomerService = mSharePreUtil.getCustomerService();
		p2y9y_sdk_comstomer_qq_text.setText(mContext.getString(RHelper.getStringResIDByName(mContext,"p2y9y_sdk_customer_service_qq"),mCustomerService.serviceQQ));

		// layoutView needs dm, so dm is read before that call.
		dm = getResources().getDisplayMetrics();
		layoutView();
		
		// The dialog helper, the handler and the manager are created in this order because
		// getServiceQuestionType uses all three. The manager receives the handler it reports to.
		_mDialogUtil=new DialogUtil(mContext);
		// CustomerHandler uses Handler's no-argument constructor, so it binds to the looper of the
		// thread that creates it. Here that is the main thread, so its messages and posted
		// Runnables run on the main thread.
		mHandler=new CustomerHandler();
		mCustomerManager=new CustomerManager(mContext, mHandler);
		getServiceQuestionType();
	}
	
	// Passes each view a Size, a text size and the display metrics to LayoutUtil. The Size
	// variable is replaced before each group, so views resized in a row share one instance: the
	// four header lines and the question title all get Size(0,0) with text size 30.
	private void layoutView(){
		Size size=new Size(0,0);
		int firstTextSize=30;
		LayoutUtil.resetText(p2y9y_sdk_customer_server_text, mContext, size, firstTextSize, dm);
		LayoutUtil.resetText(p2y9y_sdk_customer_role_name_text, mContext, size, firstTextSize, dm);
		LayoutUtil.resetText(p2y9y_sdk_customer_user_name_text, mContext, size, firstTextSize, dm);
		LayoutUtil.resetText(p2y9y_sdk_comstomer_qq_text, mContext, size, firstTextSize, dm);
		
		LayoutUtil.resetText(p2y9y_sdk_current_question_title_text, mContext, size, firstTextSize, dm);
		size=new Size(0,250);
		LayoutUtil.resetText(p2y9y_sdk_current_question_content_text, mContext, size, firstTextSize, dm);
		
		size=new Size(80,100);
		LayoutUtil.resetButtonSize(p2y9y_sdk_show_surface_view_button,mContext, size, 0, dm);
		
		size=new Size(200,75);
		float secondTextSize=28;
		LayoutUtil.resetButtonSize(p2y9y_sdk_customer_check_question_record_button, mContext, size, secondTextSize, dm);
		
		// This button is the only one given the six-value Size constructor.
		size=new Size(0,95,85,0,0,0);
		float thirdTextSize=34;
		LayoutUtil.resetButtonSize(p2y9y_sdk_submit_question_button, mContext, size, thirdTextSize, dm);
		
		boolean isSpecial=false;
		size=new Size(0,300);
		LayoutUtil.resetViewByRelativeParent(p2y9y_sdk_surface_listbg_view, size, dm, isSpecial);
		size=new Size(0,380);
		LayoutUtil.resetViewByRelativeParent(p2y9y_sdk_question_type_list, size, dm, isSpecial);

	}

	// Shows the loading dialog, then fetches the question types on a worker thread. The list is
	// handed to customerRunnable only when it is non-null and non-empty. Otherwise the type list
	// gets no adapter and no message is sent. The finally block closes the dialog even when the
	// fetch throws.
	private void getServiceQuestionType() {
		_mDialogUtil.showLoadingDialod("");
		new Thread(){			
			public void run() {
				try {
					questionTypes=mCustomerManager.getQuestionType();
					if(questionTypes!=null){
						if(questionTypes.size()>0){
							mHandler.post(customerRunnable);
						}
					}
					_mDialogUtil.dismissDialod();
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					_mDialogUtil.dismissDialod();
				}
			};
		}.start();
	}

	// Runs on the main thread after the types load. Each row is given a height of 100 units out of
	// ViewSize.H, scaled to the screen height. The float division keeps the ratio from dropping to
	// zero, and the int cast truncates the product.
	Runnable customerRunnable = new Runnable() {
		
		@Override
		public void run() {
			float heightRatio = 100.0F / ViewSize.H;
			int itemHeight = (int) (dm.heightPixels * heightRatio);
			
			adapter=new QuestionTypeAdapter(mContext, questionTypes, itemHeight);
			p2y9y_sdk_question_type_list.setAdapter(adapter);
			// This is called after setAdapter so that it has rows to measure.
			LayoutUtil.setListViewHeightBasedOnChildren(p2y9y_sdk_question_type_list);
			p2y9y_sdk_question_type_list.setOnItemClickListener(new QuestionTypeItemListener());
		}
	};

	
	

	// Posted by getComQuestions when records arrive. It hides the question form, fills or
	// refreshes the record adapter and then shows the list.
	Runnable showRecordViewRunable = new Runnable() {
		
		@Override
		public void run() {
			initAndShowRecordView();
			p2y9y_sdk_customer_service_interlocution_record_list.setVisibility(View.VISIBLE);
		}
	};

	
	// The position indexes questionTypes, the same list the adapter was built from, so row and
	// type match. A click records the type id, shows its title, hides the type overlay and marks
	// the row as selected.
	class QuestionTypeItemListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			QuestionType mQuestionType = questionTypes.get(position);
			typeId=mQuestionType.typeId;
			p2y9y_sdk_current_question_title_text.setText(mQuestionType.title);
			p2y9y_sdk_surface_relative.setVisibility(View.GONE);
			updateListItemSelectState(position);
		}
	}
	
	// Sets every key from 0 to size minus 1 to false, then marks the given position true. For
	// example, a map of three entries with position 1 becomes {0:false, 1:true, 2:false}. This
	// relies on the adapter's map being keyed by row index.
	public void updateListItemSelectState(Integer position){
		 HashMap<Integer, Boolean> mMap=adapter.getStateMap();
		 for (int i = 0; i <mMap.size(); i++) {
			mMap. put(i, false);
		}
		 mMap.put(position, true);
		 adapter.notifyDataSetChanged();
	 }
	
	// Fetches the records on a worker thread. A code of "16" with a non-empty list posts
	// showRecordViewRunable. A code of "16" with a null or empty list sends HAVE_NOT_RECORD, and
	// any other code sends GET_QUESTION_FAILED.
	public void getComQuestions(){
		_mDialogUtil.showLoadingDialod();
		new Thread(){
			public void run(){
				try {
					
					HashMap<String, Object> map = mCustomerManager.getInterlocutionRecords();
					// Message.obtain gives what = 0. On the success path that value is never
					// changed, so the message still sent reaches the handler's default branch and
					// does nothing.
					Message message=Message.obtain();
					// If the map has no "result" entry, this throws; the catch sends GET_QUESTION_FAILED.
					Reslut reslut=(Reslut) map.get("result");
					String code=reslut.getCode();
					String resultMessage=reslut.getMessage();
					if(GET_RECORD_SUCCESS.equals(code)){
						// Unchecked cast: the manager is expected to put a List of
						// InterlocutionRecord under "list".
						records=(List<InterlocutionRecord>) map.get("list");
						if(records!=null&&records.size()>0){
							mHandler.post(showRecordViewRunable);
						}else{
							message.what=HAVE_NOT_RECORD;
						}
					}else{
						message.what=GET_QUESTION_FAILED;
					}
					message.obj=resultMessage;
					mHandler.sendMessage(message);
					
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including a null map, takes this path. The handler then shows
					// the record screen with a failure toast.
					mHandler.sendEmptyMessage(GET_QUESTION_FAILED);
				}finally{
					_mDialogUtil.dismissDialod();
				}
			}
		}.start();
	}
	

	// Turns worker results into toasts on the main thread. Both record failures still switch to
	// the record screen, so the user lands on that view even when it has nothing new to show.
	class CustomerHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case REQUEST_SERVER_FAILED:
				Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext,"p2y9y_sdk_customer_service_submit_question_failed"));
				break;
			case REQUEST_SERVER_SUCCEEDED:
				
				// For this code, msg.obj is the Reslut that submitIssues builds. The server's
				// message text is shown, and the generic failure string is used when that text is
				// empty.
				String result=((Reslut)msg.obj).getMessage();
				if(!StringUtil.isEmpty(result)){
					Toasts.makeText(mContext, result);
				}else{
					Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext,"p2y9y_sdk_customer_service_submit_question_failed"));
				}
				break;
			case GET_QUESTION_FAILED:
				showRecordView();
				Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext,"p2y9y_sdk_customer_service_get_question_record_failed"));
				break;
			case HAVE_NOT_RECORD:
				showRecordView();
				Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext,"p2y9y_sdk_customer_service_have_not_question_record"));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	// Builds the adapter on the first call and reuses it afterwards, swapping in the latest
	// records list and refreshing the rows.
	public void initAndShowRecordView(){
		p2y9y_sdk_layout_customer_service_surface.setVisibility(View.GONE);
		if(mRecordAdapter==null){
			mRecordAdapter=new InterlocutionRecordAdapter(mContext, records);
			p2y9y_sdk_customer_service_interlocution_record_list.setAdapter(mRecordAdapter);
		}else{
			mRecordAdapter.setList(records);
			mRecordAdapter.notifyDataSetChanged();
		}
	}
	
	// Validates the form and, as a side effect, builds mQuestion for submitIssues. The content is
	// trimmed first, so input made only of spaces counts as empty and shows the prompt toast.
	public boolean checkUpSubmitIsLegal(){
		boolean isLegal=false;
		if(typeId==-1){
			Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext, "p2y9y_sdk_customer_service_please_select_question_type"));
		}else{
			String questionContent=p2y9y_sdk_current_question_content_text.getText().toString().trim();
			if(StringUtil.isEmpty(questionContent)){
				Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext, "p2y9y_sdk_customer_service_please_input_question_content"));
			}else{
				isLegal=true;
				mQuestion=new Question(typeId, questionContent);
			}
		}
		return isLegal;
	}

	// Resource ids are resolved by name on each click and compared with the clicked view's id.
	@Override
	public void onClick(View v) {
		if(v.getId()==RHelper.getIdResIDByName(mContext, "p2y9y_sdk_show_surface_view_button")){
			// Toggles the question-type overlay: it is hidden when it is on screen and shown
			// otherwise.
			if(p2y9y_sdk_surface_relative.isShown()){
				p2y9y_sdk_surface_relative.setVisibility(View.GONE);
			}else{
				p2y9y_sdk_surface_relative.setVisibility(View.VISIBLE);
			}
		}else if(v.getId()==RHelper.getIdResIDByName(mContext, "p2y9y_sdk_submit_question_button")){
			if(checkUpSubmitIsLegal()){
				submitIssues();
			}
			
		}else if(v.getId()==RHelper.getIdResIDByName(mContext, "p2y9y_sdk_customer_check_question_record_button")){
			getComQuestions();
		}else if(v.getId()==RHelper.getIdResIDByName(mContext, "title_previous")){
			back();
		}
		else if(v.getId()==RHelper.getIdResIDByName(mContext, "p2y9y_sdk_customer_surface_check_question_record_button")){
			getComQuestions();
		}
	}

	// When the record list is on screen, the title back button returns to the question form.
	// Otherwise it finishes the host activity.
	private void back() {
		if(p2y9y_sdk_customer_service_interlocution_record_list.isShown()){
			hideRecordView();
		}else{
			getActivity().finish();
		}
	}

	// Switches the title to the record-list text, shows the list and hides the question form.
	private void showRecordView() {
		mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(mContext,"p2y9y_sdk_customer_service_record_list"));
		p2y9y_sdk_customer_service_interlocution_record_list.setVisibility(View.VISIBLE);
		p2y9y_sdk_layout_customer_service_surface.setVisibility(View.GONE);
	}
	
	// Reverses showRecordView by restoring the form and the customer-service title.
	private void hideRecordView(){
		p2y9y_sdk_customer_service_interlocution_record_list.setVisibility(View.GONE);
		p2y9y_sdk_layout_customer_service_surface.setVisibility(View.VISIBLE);
		mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(mContext,"p2y9y_sdk_customer_service_title"));
	}
	
	// Sends mQuestion on a worker thread. The message starts as REQUEST_SERVER_FAILED and becomes
	// REQUEST_SERVER_SUCCEEDED only when a response is present. It then carries a Reslut whose
	// code and message default to "" when the JSON lacks those keys.
	public void submitIssues(){
		_mDialogUtil.showLoadingDialod();
		new Thread(){
			
			public void run() {
				JSONObject response;
				try {
					response = mCustomerManager.submitQuestion(mQuestion);
					
					Message message=Message.obtain();
					message.what=REQUEST_SERVER_FAILED;
					if(!StringUtil.isEmpty(response)){
						message.what=REQUEST_SERVER_SUCCEEDED;
						String code=response.optString("code", "");
						String result=response.optString("message", "");
						message.obj=new Reslut(code, result);
					}
					mHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(REQUEST_SERVER_FAILED);
				}finally{
					_mDialogUtil.dismissDialod();
				}
				
			};
			
		}.start();
	}
	
	// Ignores the incoming flag and passes true only when this call closed the record list. The
	// parent class therefore learns whether this fragment consumed the back press.
	@Override
	public boolean onBackPressed(boolean isBackKey) {
		isBackKey = false;
		if(p2y9y_sdk_customer_service_interlocution_record_list.isShown()){
			isBackKey = true;
			hideRecordView();
		}
		return super.onBackPressed(isBackKey);
	}
	
	
	@Override	
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	// Builds the customer-service URL from the "customer_url" property with the game name and
	// device values appended. With a null list, that URL loads as is. Otherwise list.get(0) is the
	// server name and list.get(1) is the role, so the list needs at least two entries. Any
	// exception is printed and nothing loads.
	public void showWeb(WebView webView,ArrayList<String> list){
		try {
			
			WebUtil mWebUtil = new WebUtil();
			Properties properties = mWebUtil.getProperties(mContext);
			String depositUrl = properties.getProperty("deposit_head_url");
			
			
			String gameName = this.getString(RHelper.getStringResIDByName(mContext, "com_7725_sdkProtocolGame"));
			String phone_type=WebUtil.getPhoneType();
			String phone_id = WebUtil.getPhoneId(mContext);
			String phone_sys = WebUtil.getSystemNum();
			
			HashMap<String,Object> paramsMap = new HashMap<String,Object>();
			paramsMap.put("game", gameName);
			paramsMap.put("phone_type", phone_type);
			paramsMap.put("phone_sys", phone_sys);
			paramsMap.put("phone_key", phone_id);
			
			String url = properties.getProperty("customer_url");  //客服链接
			url = mWebUtil.connectUrl(url, paramsMap);  //客服链接
			
			if(list==null){
				webView.loadUrl(url);
			}else{
				
				long api=WebUtil.getAPISystemTime(mContext);
				long current=System.currentTimeMillis()/1000;
				// Replaces the local time with the server time whenever the server time is
				// non-zero. For example, a local time of 1000 and a server time of 1012 give an
				// offset of 12, so current becomes 1012.
				if(api!=0){
					long offset = api - current;
					current = current + offset;
				}
				
				UserManager mUserManager = new UserManager(mContext, null);
				HashMap<String, Object> userParams = mUserManager.getUserParams();
				
				// The device values are already in the URL, so the map is cleared and reused to
				// append only the server, account and role values.
				paramsMap.clear();
				String servername = list.get(0);
				// The "uid" parameter takes the nickname entry from the user parameters.
				Object uid = userParams.get("nickname");
				Object username = userParams.get("username");
				String role = list.get(1);
				
				paramsMap.put("servername", servername);
				paramsMap.put("uid", uid);
				paramsMap.put("username", username);
				paramsMap.put("role", role);
				
				url = mWebUtil.connectUrl(url, paramsMap);//获取角色信息，连接
				// The whole customer URL, with its own query string, is encoded so it can travel
				// as the single redirect_url value of the outer deposit URL.
				url=URLEncoder.encode(url, "UTF-8");
				
				paramsMap.clear();
				
				HashMap<String, Object> addCommon = UserManager.addCommon(mContext);
				addCommon.put("username", userParams.get("username"));
				addCommon.put("timestamp", userParams.get("timestamp"));
				addCommon.put("accesstoken", userParams.get("accesstoken"));
				addCommon.put("redirect_url", url);
				// The signature is computed over the common values, account, timestamp, token and
				// redirect before "sign" is added, so the signature is not part of its own input.
				String sign = SignUtils.getSign(mContext, addCommon);
				addCommon.put("sign", sign);
				url  =  mWebUtil.connectUrl(depositUrl, addCommon);  //充值链接
				webView.loadUrl(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Exposes closeButton, which finishes the host activity. mContext must be an Activity for the
	// cast to succeed.
	public class JsInterface{  
		  
	    JsInterface(){  
	          
	    }  
	      
	    public void closeButton(){  
	        ((Activity)mContext).finish();
	    }  
	}  
	
	// Shows the given loading layout while a page loads and hides it when the page finishes. A
	// load error replaces the page with the bundled error page from assets.
	public class MyWebViewClient extends WebViewClient {
		LinearLayout loadingLinearLayout;
		public MyWebViewClient(LinearLayout loadingLinearLayout){
			this.loadingLinearLayout=loadingLinearLayout;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			loadingLinearLayout.setVisibility(View.GONE);
			
		}
		

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			loadingLinearLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the link in this same WebView, then returns the parent class's result.
			view.loadUrl(url);		
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			view.loadUrl("file:///android_asset/html/error/error.html");
		}
		
		
		
	}

	
	// Replaces JavaScript alert and confirm with native dialogs that cannot be cancelled, so the
	// user must press a button that calls confirm or cancel on the JsResult. Returning true tells
	// the WebView the dialog is handled here. Each dialog is kept in alertDialog so that onDestroy
	// can close it.
	class MyWebChromeClient extends WebChromeClient {
		

		@Override
		public boolean onJsAlert(WebView view, String url, String message,final JsResult result) {
			alertDialog=new AlertDialog.Builder(mContext)
			.setMessage(message)
			.setPositiveButton(mContext.getString(RHelper.getStringResIDByName(mContext,"p2y9y_sdk_text_sure")), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					result.confirm();
				}

			}).create();
			alertDialog.setCancelable(false);
			alertDialog.show();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,final JsResult result) {
			alertDialog=new AlertDialog.Builder(mContext)
			.setMessage(message)
			.setPositiveButton(mContext.getString(RHelper.getStringResIDByName(mContext,"p2y9y_sdk_text_sure")), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					result.confirm();
				}

			}).setNegativeButton(mContext.getString(RHelper.getStringResIDByName(mContext,"p2y9y_sdk_text_cancel")), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					result.cancel();
				}
			}).create();
			alertDialog.setCancelable(false);
			alertDialog.show();
			return true;
		}

		
		
	}
	
	// Closes the most recent JavaScript dialog, if one was created, so that it does not stay open
	// after the fragment is destroyed.
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(alertDialog!=null){
			alertDialog.dismiss();
		}
	}
	

}

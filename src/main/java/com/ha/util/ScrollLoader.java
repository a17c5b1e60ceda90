/*
 * Feeds an AbsListView from an OnLoadListener in one of two modes: fetch everything once and
 * reveal it in batches of the add limit, or fetch one page per load and show each page whole. A
 * load starts from load, search or reload, or from onScroll when the last rows come into view.
 * Each load runs the listener on a SingleTask under the task key and appends the rows to fullList;
 * onPostExecute then moves rows into the adapter and updates the footers. fullList, mPage,
 * isLoadComplete and loadLock carry progress between loads, and clear resets all of them.
 */
package com.ha.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ha.HungryAppSdk;
import com.ha.R;
import com.ha.template.BaseCustomAdapter;
import com.ha.view.HaGridView;
import com.ha.view.ProgressWheel;

import java.util.ArrayList;
import java.util.Random;

/*
*			< 사용법 >
*			
*			1. ScrollLoader를 선언한다.
*			2. 다음함수를 호출한다.
*			   - setAddLimit	: (선택) 한 번에 목록에 추가할 데이터 개수를 지정한다. 기본값은 20이다.
*			   - setTaskKey		: (선택) 진행 중 로딩 또는 검색을 방어하는 데 필요하다. 지정하지 않으면 임의의 키를 사용한다.
*			   - setFullLoad	: (선택) true일 경우 전체 데이터를 한 번에 가져와 setAddLimit값만큼씩 표시한다. false일 경우 페이지 단위로 가져온 데이터를 표시한다.
*			   - setLoadingView	: (선택) 로딩화면을 화면 중앙에 표시하고 싶은 경우 지정한다.
*			   - setNextLoadingView	: (선택) 하단에 표시되는 로딩화면
*			   - setEmptyView		: (선택) 가져올 데이터가 없을 경우 표시되는 화면
*			   - setNextLoading	: (선택) 다음이 있음을 표시하는 화면 표시 여부를 지정한다. 생성자에서 기본 true로 설정한다.
* 			3. load와 검색 이벤트가 추가될 때마다 search 및 load를 호출한다. 
*/
public class ScrollLoader<T> implements AbsListView.OnScrollListener {
	
	/**
	 * Batch size for full-load mode; paged mode ignores it and shows every fetched row.
	 */
	private static final int DEFAULT_ADD_LIMIT = 20;
	
	private AbsListView mListView;
	private BaseCustomAdapter<T, ?> mAdapter;
	
	private int mAddLimit = DEFAULT_ADD_LIMIT;
	
	/**
	 * True means one fetch followed by batches from memory; false means one page per load.
	 */
	private boolean isFullLoad = true;
	
	/**
	 * Page number passed to onLoad; starts at 1 and rises after each finished load, including an
	 * empty one.
	 */
	private int mPage = 1;
	/**
	 * Once set, loadProc returns at once until clear resets it.
	 */
	private boolean isLoadComplete = false;

	private ViewUtil.BaseListExtraView mNextLoadingView;
	private EmptyView mEmptyView;
	private View mLoadingView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private Runnable mOnConnectionFailedAction;
	private Runnable mOnEmptyAction;
	/**
	 * When false, a failed load leaves the empty footer hidden.
	 */
	private boolean isConnectionFailedView = true;
	/**
	 * The initializer runs before any EmptyView exists, so this may still be null here; the
	 * constructor reads it again.
	 */
	private String connectionFailedMsg = EmptyView.CONNECTION_FAILED_MSG;
	private String emptyMsg = "표시할 항목이 없습니다.";
	
	/**
	 * Passed unchanged to every onLoad until the next search replaces it.
	 */
	private Bundle searchData;
	
	/**
	 * Every row fetched so far; the adapter shows a prefix of it. clear swaps in a new instance,
	 * which a running task uses to tell that its result is stale.
	 */
	private ArrayList<T> fullList = new ArrayList<T>();
	private OnLoadListener<T> mOnLoadListener;
	private Context mContext;
	private Runnable mOnLoadCompleteAction;
	
	/**
	 * Key under which SingleTask records a running load; it is shared with any other SingleTask
	 * that uses the same key.
	 */
	private String mSingleTaskKey;
	

	/**
	 * Called on a background thread; returning null marks the load as a connection failure, and an
	 * empty list means no more data.
	 */
	public interface OnLoadListener<T>{
		public ArrayList<T> onLoad(Context context, int page, Bundle extraBundle);
	}
	
	/**
	 * Set by onScroll before it starts a load so that repeated scroll events start no second one;
	 * released when a load succeeds or on clear.
	 */
	private boolean loadLock = false;

	public ScrollLoader(Context context, 
						AbsListView listView,
						BaseCustomAdapter<T, ?> adpater,
						OnLoadListener<T> onLoadListener){
		mContext = context;
		mListView = listView;
		mAdapter = adpater;
		mOnLoadListener = onLoadListener;
		
		// The loader becomes the list's scroll listener, replacing any listener set earlier.
		listView.setOnScrollListener(this);
		
		setNextLoading(true);
		setEmptyView(true);
		// setEmptyView created the first EmptyView, which fills CONNECTION_FAILED_MSG from
		// resources, so this copy picks up that string.
		if(connectionFailedMsg == null){
			connectionFailedMsg = EmptyView.CONNECTION_FAILED_MSG;
		}
	}
	
	public void setOnConnectionFailedAction(Runnable action){
		mOnConnectionFailedAction = action;
	}
	
	public void setOnEmptyAction(Runnable action){
		mOnEmptyAction = action;
	}
	
	public void setLoadingView(View loadingView){
		mLoadingView = loadingView;
	}
	
	
	/**
	 * With mLoadingView dropped, first loads show the next-loading footer instead, and
	 * onPostExecute turns the refresh indicator off.
	 */
	public void setSwipeRefreshLayout(final SwipeRefreshLayout srl){
		mLoadingView = null;
		swipeRefreshLayout = srl;
	} 
	
	public void setNextLoadingView(ViewUtil.BaseListExtraView nextLoadingView){
		
		// Removes the current footer first, so the list never holds two next-loading footers.
		if(mNextLoadingView != null){
			setNextLoading(false);
		}
		
		mNextLoadingView = nextLoadingView;
		addFooterView(nextLoadingView.rootView);
	}
	
	/**
	 * Passing true when a footer already exists does nothing; passing false removes the footer and
	 * forgets it.
	 */
	public void setNextLoading(boolean nextLoading){
		if(!nextLoading){
			if(mNextLoadingView != null){
				removeFooterView(mNextLoadingView.rootView);
				mNextLoadingView = null;
			}
			return;
		}
		
		if(mNextLoadingView != null){
			return;
		}
		
		mNextLoadingView = new NextLoadingView(mContext);
		
		addFooterView(mNextLoadingView.rootView);
	}
	
	/**
	 * Only the built-in NextLoadingView has a bar colour; custom footers are left unchanged.
	 */
	public void setNextLoadingColor(int color){
		if(mNextLoadingView == null){
			return;
		}
		
		if(mNextLoadingView instanceof NextLoadingView){
			((NextLoadingView) mNextLoadingView).setBarColor(color);
		}
	}
	
	
	/**
	 * Zero or negative values are ignored, and the previous limit stays.
	 */
	public void setAddLimit(int addLimit){
		if(addLimit <= 0){
			return;
		}
		
		mAddLimit = addLimit;
	}
	
	public void setFullLoad(boolean fullLoad){
		isFullLoad = fullLoad;
	}
	
	public void setTaskKey(String key){
		mSingleTaskKey = key;
	}
	
	public void setOnLoadCompleteAction(Runnable action){
		mOnLoadCompleteAction = action;
	}
	
	public void setConnectionFailedView(boolean visible){
		isConnectionFailedView = visible;
	}
	
	/**
	 * Setting a message turns the connection-failed text back on.
	 */
	public void setConnectionFailedMessage(String msg){
		if(!isConnectionFailedView){
			isConnectionFailedView = true;
		}
		connectionFailedMsg = msg;
	}

	/**
	 * Repeating the same value does nothing, so at most one empty footer is attached.
	 */
	public void setEmptyView(boolean visible){
		if(visible){

			if(mEmptyView == null){
				mEmptyView = new EmptyView(mContext, emptyMsg);
				addFooterView(mEmptyView.rootView);
			}
			
			
		} else {

			if(mEmptyView != null){
				removeFooterView(mEmptyView.rootView);
				mEmptyView = null;
			}
			
		}
	}
	
	/**
	 * Used for the next empty result; an EmptyView that already exists keeps its text until then.
	 */
	public void setEmptyMessage(String msg){
		emptyMsg = msg;
	}
	
	public int getCount(){
		return mAdapter.getCount();
	}
	
	/**
	 * 더보기시 호출
	 */
	public void load(){
		// Keeps any search bundle, so later pages use the same criteria as scroll-triggered loads.
		loadProc();
	}
	
	/**
	 * 검색시 호출
	 */
	public void search(Bundle bundle){
		HaUtil.hideKeypad(mContext);
		
		// Clearing first swaps fullList, so a load still running sees a replaced list and restarts
		// instead of adding its rows.
		clear();
		searchData = bundle;
		loadProc();
	}
	
	private void loadProc(){
		// Sets the adapter on the first load if none is set, after the constructor has added the
		// footers.
		if(mListView.getAdapter() == null){
			mListView.setAdapter(mAdapter);
		}
		
		if(isLoadComplete){
			return;
		}
		
		// Only one load per key runs at a time; a search skipped here is restarted from the
		// running task's onPostExecute.
		if(!TextUtils.isEmpty(mSingleTaskKey) && SingleTask.isRunning(mSingleTaskKey)){
			
			HaLog.d("canceled");
			return;
		}
			
		if(mEmptyView != null){
			mEmptyView.setVisible(false);
		}
		
		if(getCount() < 1){
			
			HaLog.d("First Load");
			
			// On a first load with a centre loading view, the footer is hidden so that only one
			// indicator shows.
			if(mLoadingView != null){
				HaLog.d("mLoadingView not null");
				
				
				if(mNextLoadingView != null){
					mNextLoadingView.setVisible(false);
				}
				
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadingView.postInvalidateDelayed(500);
				
				// 로딩 중에는 로딩화면 아래로 터치가 전달되지 않도록 막는다.
				mLoadingView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				
			} else {
				
				if(mNextLoadingView != null){
					HaLog.d("mLoadingView is null");
					mNextLoadingView.setVisible(true);
				}
				
			}
			
			
		}
		
		
		// A random key is chosen once and kept, so later loads from this loader still block one
		// another.
		if(TextUtils.isEmpty(mSingleTaskKey)){
			mSingleTaskKey = "" + new Random().nextInt();		
		}
		
		
		// Captures the list as it is at this call; the comparison in onPostExecute detects a clear
		// or search made in the meantime.
		final ArrayList<T> list = fullList;
		SingleTask<Object, Void, Boolean> task = new SingleTask<Object, Void, Boolean>(mContext){
			
			@Override
			protected Boolean doInBackground(Object... params) {
				return ScrollLoader.this.doInBackground(list);
			}
			
			@Override
			protected void onPostExecute(Boolean result){
				// SingleTask has already removed the key before this runs, so the loadProc call
				// below can start a new task under it.
				super.onPostExecute(result);
				// A search or reload replaced the list while this task ran: its rows are dropped and
				// the load that was skipped meanwhile starts now.
				if(list != fullList){
					loadProc();
					return;
				}
				ScrollLoader.this.onPostExecute(result);
			}
		};
		task.setKey(mSingleTaskKey);
		task.execute();
	}
	
	/**
	 * 데이터를 불러와 list(작업 시작 때의 fullList)에 추가한다.
	 * 
	 * @return 불러오기에 실패(null 반환)하면 true
	 */
	private boolean doInBackground(ArrayList<T> list) {
		
		// With no listener there is nothing to fetch; returning false sends the result down the
		// empty-result path.
		if(mOnLoadListener == null){
			return false;
		}
		
		// In full-load mode the single fetch is done once the list holds rows, and later loads
		// only reveal more of it.
		if(isFullLoad && list != null && list.size() > 0){
			return false;
		}
		
		ArrayList<T> listData = mOnLoadListener.onLoad(mContext, mPage, searchData);
		if(listData == null){
			return true;
		}
		
		if(fullList == null){
			fullList = new ArrayList<T>();
		}
		
		// Adds to the captured list; after a clear that list is no longer fullList, so these rows
		// never reach the adapter.
		for (T t : listData) {
			list.add(t);
		}
		
		return false;
	}
	
	/**
	 * Runs on the main thread after each fetch; true means onLoad returned null.
	 */
	private void onPostExecute(Boolean isConnectionFailed){
		if( swipeRefreshLayout != null ){
			if( swipeRefreshLayout.isRefreshing() ){
				swipeRefreshLayout.setRefreshing(false);
			}
		}
		
		//Activity가 Dead상태일때, 바로 exit하도록함.
		if(!HaUtil.canPostExecute(mContext)){
			HaLog.e("!HaUtil.canPostExecute(mContext)");
			return;
		}
		
		// A failure leaves mPage and isLoadComplete unchanged, so a later load asks for the same
		// page again.
		if(isConnectionFailed){
			HaLog.e("isConnectionFailed");
			if(isConnectionFailedView && mEmptyView != null){
				mEmptyView.setEmptyText(connectionFailedMsg);
				mEmptyView.setVisible(true);
			}
			
			if(mLoadingView != null){
				mLoadingView.setVisibility(View.GONE);
			}
			
			if(mOnConnectionFailedAction != null){
				mOnConnectionFailedAction.run();
			}
			return;
		}
		
		// fullList keeps earlier pages, so an empty list means no fetch has returned rows; loading
		// ends here.
		if( fullList == null  || fullList.size() == 0 ){
			isLoadComplete = true;
			
			if(isFullLoad || (!isFullLoad && mPage == 1)){
				if(mEmptyView != null){
					mEmptyView.setEmptyText(emptyMsg);
					mEmptyView.setVisible(true);
				}
				
				if(mOnEmptyAction != null){
					mOnEmptyAction.run();
				}
			}
			
			
		} else {
			
			// All fetched items are already shown (in paged mode: the page was empty), so loading ends.
			if(getCount() >= fullList.size()){
				isLoadComplete = true;
			}
			
			// Example in full-load mode with 45 rows and a limit of 20: loads add rows 0–19, then
			// 20–39, then 40–44, where index 44 is the last row and marks loading complete. In
			// paged mode the limit is the list size, so a 15-row page after 20 shown rows adds
			// rows 20–34.
			int i = getCount();
			int limit =  getCount() + mAddLimit;
			
			if(!isFullLoad){
				limit = fullList.size();
			}
			
			for (; !isLoadComplete && i < limit; i++) {
				
				if(i < fullList.size()){
					mAdapter.addWithUI(fullList.get(i));					
				}
				
				if(isFullLoad && i >= fullList.size() - 1){
					isLoadComplete = true;
					break;
				}
			}
		}
		
		// Increments in full-load mode too, where the page is not read again.
		mPage++;
		
		if(mOnLoadCompleteAction != null){
			mOnLoadCompleteAction.run();
		}
		
		if(mLoadingView != null){
			HaLog.d("mLoadingView gone");
			mLoadingView.setVisibility(View.GONE);
			mLoadingView.postInvalidateDelayed(500);
		}else {
			HaLog.d("mLoadingView is null");
		}
		
		
		if(mNextLoadingView != null){
			// The footer stays visible while more rows may come.
			mNextLoadingView.setVisible(isLoadComplete ? false : true);
		}
		
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
		
		// Lets the next scroll to the bottom start another load.
		loadLock = false;
		
		/*
		 * 리스트뷰가 다시 그려지도록 잠시 후 화면 레이아웃을 갱신한다.
		 */
        if( mContext instanceof Activity ){
            // The Handler posts to the main thread's looper, and the window is laid out again one
            // second later.
            new Handler().postDelayed( new Runnable() {
                @Override
                public void run() {
                    ((Activity)mContext).getWindow().getDecorView().requestLayout();
                    ((Activity)mContext).getWindow().getDecorView().invalidate();
                }
            }, 1000 );
        }
	}
	
	/**
	 * Returns the live list, not a copy; clear replaces it with a new instance.
	 */
	public ArrayList<T> getFullList(){
		return fullList;
	}
	
	public boolean isLoadComplete(){
		return isLoadComplete;
	}
	
	/**
	 * Resetting loadLock and isLoadComplete makes the next load or scroll fetch page 1 again.
	 */
	public void clear(){
		mPage = 1;
		
		if(mNextLoadingView != null){
			mNextLoadingView.setVisible(false);
		}
		
		if(fullList != null){
			fullList.clear();
		}
		// A new instance, not just an emptied one, is what lets a running task see that its result
		// is stale.
		fullList = new ArrayList<T>();
		
		
		if(mAdapter != null){
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
		}
		isLoadComplete = false;
		
		
		loadLock = false;
		
	}
	
	/**
	 * searchData is kept, so the same criteria are fetched again from page 1.
	 */
	public void reload(){
		clear();
		load();
	}
	
	public void notifyDataSetChanged(){
		
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// Example: 20 rows plus 2 footers give totalItemCount 22. First visible 15 plus 6 visible
		// gives 21, which is at least 20, so a load starts if fullList holds more than 20 items (paged mode: always).
		int nowListCnt = getCount();
		int allListCnt = (getFullList() == null ? 0 : getFullList().size());
		
		// 맨끝에 도달했는지 체크
		int lastInScreen = firstVisibleItem + visibleItemCount;
		// screen의 item index가 전체아이템 개수-2 이상이면, 마지막에 도달했다고 판단
		if((totalItemCount > 0) && (lastInScreen >= (totalItemCount-2)) && (!isFullLoad || nowListCnt < allListCnt)){
			if(!loadLock){
				loadLock = true;
				loadProc();
			}
			
		}
	
	}
	
	/**
	 * Other AbsListView types get no footers, so the next-loading and empty views do not appear
	 * for them.
	 */
	private void addFooterView(View v){
		if(mListView instanceof ListView){
				((ListView)mListView).addFooterView(v);
		}else if(mListView instanceof HaGridView){
				((HaGridView)mListView).addFooterView(v);
		}
	} 
	private void removeFooterView(View v){
		if(mListView instanceof ListView){
				((ListView)mListView).removeFooterView(v);
		}else if(mListView instanceof HaGridView){
				((HaGridView)mListView).removeFooterView(v);
		}
	}
	
	/**
	 * Footer with a progress wheel in the SDK theme colour, shown while more rows may follow.
	 */
	public static class NextLoadingView extends ViewUtil.BaseListExtraView {

		private ProgressWheel wheel;
		
		public NextLoadingView(Context context) {
			super(context);
		}

		@Override
		protected void onCreate() {
			wheel = (ProgressWheel) findViewById(R.id.wheel);
			wheel.setBarColor(HungryAppSdk.sThemeColor);
		}
		
		@Override
		protected int getLayoutResId() {
			return R.layout.ha_sdk_view_next_loading;
		}

		@Override
		protected int getContainerResId() {
			return R.id.container;
		}
		
		/**
		 * Uses the wheel looked up in onCreate.
		 */
		public void setBarColor(int color){
			wheel.setBarColor(color);
		}
		
		
	}
	
	/**
	 * Footer whose text switches between the empty message and the connection-failed message.
	 */
	public static class EmptyView extends ViewUtil.BaseListExtraView {
		
		/**
		 * Static, and overwritten from a string resource by each EmptyView constructor.
		 */
		public static String CONNECTION_FAILED_MSG;
		
		public EmptyView(Context context, String emptyMsg) {
			super(context);
			mEmptyText = emptyMsg;
			CONNECTION_FAILED_MSG = context.getResources().getString(R.string.server_con_false_list_pull );
		}
		
		private TextView emptyTextView;
		String mEmptyText;
		
		/**
		 * Takes effect on the next setVisible, which copies the text into the TextView.
		 */
		public void setEmptyText(String text){
			mEmptyText = text;
		}
		
		@Override
		public void setVisible(boolean visible) {
			
			// A null text is stored as an empty string before display.
			if(TextUtils.isEmpty(mEmptyText)){
				mEmptyText = "";
			}
			
			if(emptyTextView != null){
				emptyTextView.setText(mEmptyText);
			}
			
			super.setVisible(visible);
		}

		@Override
		protected void onCreate() {
			emptyTextView = (TextView) findViewById(R.id.emptyView);
			
			emptyTextView.setText(mEmptyText);
			
			// Starts hidden; loadProc and ScrollLoader's onPostExecute show it when needed.
			setVisible(false);
		}
		
		@Override
		protected int getLayoutResId() {
			return R.layout.ha_sdk_view_empty;
		}

		@Override
		protected int getContainerResId() {
			return R.id.container;
		}
		
	}
	
}

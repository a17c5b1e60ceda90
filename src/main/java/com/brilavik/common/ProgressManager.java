package com.brilavik.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class ProgressManager {

	public static ProgressManager instance = null;
	public ProgressBar pr = null;
	public RelativeLayout root;
	
	public static ProgressManager getInstance(){
		if(instance == null){
			instance = new ProgressManager();
		}
		return instance;
	}
	
	public void create(Context context, RelativeLayout parent){
		//progress bar
		FrameLayout.LayoutParams prlp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		pr = new ProgressBar(context);
		pr.setLayoutParams(prlp);
		if(pr != null && pr.getParent() != parent){
			parent.addView(pr);
			root = parent;
		}
	}
	
	public void destroy(Context context, RelativeLayout parent){
		if(pr != null && pr.getParent() == parent){
			parent.removeView(pr);
		}
	}
	
	public void hide(){
		if(pr != null && pr.getParent() == root && pr.getVisibility() == View.VISIBLE){
			pr.setVisibility(View.GONE);
		}
	}
	
	public void show(){
		if(pr != null && pr.getParent() == root && (pr.getVisibility() == View.GONE || pr.getVisibility() == View.INVISIBLE)){
			pr.setVisibility(View.VISIBLE);
		}
	}
	
}

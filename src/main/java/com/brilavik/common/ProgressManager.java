/*
 * Keeps one shared ProgressBar. create centers it in a RelativeLayout and records that layout as
 * root. show and hide change its visibility only while it is attached to root, and destroy
 * detaches it.
 */
package com.brilavik.common;

import android.content.Context;
import android.view.View;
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
		RelativeLayout.LayoutParams prlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		prlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Each call builds a new bar, so the parent check below always passes, and any earlier bar
		// stays where it was added.
		pr = new ProgressBar(context);
		pr.setLayoutParams(prlp);
		if(pr != null && pr.getParent() != parent){
			parent.addView(pr);
			root = parent;
		}
	}
	
	public void destroy(Context context, RelativeLayout parent){
		if(pr != null && pr.getParent() == parent){
			// pr and root keep their values, so show and hide do nothing until create runs again.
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

package com.ee.jaldatix.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.TreeMap;

public class CoreActivity extends ActionBarActivity {

	public static String ARTICLE_INTENT_FILTER = "article.broadcast";
	
	public TreeMap<String, OnBackStackListener> mBackStack = new TreeMap<String, OnBackStackListener>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void setDisplayLayout(int resId) {
		View layout = getLayoutInflater().inflate(resId, null);
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.core_container_fl);
		viewGroup.addView(layout);
	}

	public void delegateAction(View v) {
		String actionName = (String) v.getTag();

	}
	
	public void handleFragmentTransaction(Fragment fragment){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(fragment, null);
		ft.commitAllowingStateLoss();
	}
	
	public void addToBackStack(String stackName, OnBackStackListener listener){
		mBackStack.put(stackName, listener);
	}
	
	public void removeFromBackStack(String stackName){
		mBackStack.remove(stackName);
	}

	@Override
	public void onBackPressed() {
		if (mBackStack.size() > 0){
			Map.Entry<String, OnBackStackListener> last = mBackStack.lastEntry();
			OnBackStackListener listener = last.getValue();
			listener.onBack();
		} else {
			super.onBackPressed();
		}
	}

	public interface OnBackStackListener{
		public void onBack();
	}
}

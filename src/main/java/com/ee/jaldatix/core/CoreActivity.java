/*
 * Base activity that inflates layouts into the core container and lets screens take over the back
 * button by registering named OnBackStackListener callbacks. onBackPressed hands the press to the
 * newest entry of mBackStack, and uses the platform default only when the map is empty.
 */
package com.ee.jaldatix.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

public class CoreActivity extends ActionBarActivity {

	public static String ARTICLE_INTENT_FILTER = "article.broadcast";
	
	// Access order keeps the most recently added listener last, whatever its name.
	public LinkedHashMap<String, OnBackStackListener> mBackStack = new LinkedHashMap<String, OnBackStackListener>(16, 0.75f, true);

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
		// The fragment is added without a container view, so it gets no place in the layout;
		// commitAllowingStateLoss lets this run even after state is saved, but then the add is not
		// kept if the activity is restored.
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
			Map.Entry<String, OnBackStackListener> last = null;
			// Walks the map to its final entry, the one most recently put or read; with stacks "a"
			// then "b" registered, "b" gets the press. The entry stays in the map, so the listener
			// must call removeFromBackStack before later presses can reach the previous entry or
			// the default.
			for (Map.Entry<String, OnBackStackListener> entry : mBackStack.entrySet()) last = entry;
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

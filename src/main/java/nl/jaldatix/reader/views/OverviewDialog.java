/*
 * Shows the edition's pages as thumbnails in a CoverFlow so the user can jump to one. newInstance
 * stores the edition, current reader index, reader view and display mode through private setters.
 * onCreateDialog converts that index to a cover-flow position and selects it. A tapped thumbnail's
 * position is converted back to a reader index and passed to the reader view. Selecting a
 * thumbnail updates the page title label.
 */
package nl.jaldatix.reader.views;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFReaderView;

import nl.jaldatix.emagazine2.reader.R;
import nl.jaldatix.reader.adapters.PageImageAdapter;
import nl.jaldatix.reader.magazine.Edition;

public class OverviewDialog extends DialogFragment {

	private int mPageNum;
	private Edition mEdition;
	private MuPDFReaderView mReaderView;
	private MuPDFCore.DISPLAY_MODE currentMode;
	
	/**
	 * The state is held in fields, not in an arguments bundle, so it exists only in an instance
	 * built through this factory.
	 */
	public static OverviewDialog newInstance(Edition edition, int pageNum, MuPDFReaderView readerView, MuPDFCore.DISPLAY_MODE mode){
		
		OverviewDialog od = new OverviewDialog();
	
		od.setActivePage(pageNum);
		od.setEdition(edition);
		od.setReaderView(readerView);
		od.setMode(mode);
		
		return od;
	}
	
	private void setMode(MuPDFCore.DISPLAY_MODE mode) {
		currentMode = mode;
	}

	private void setReaderView(MuPDFReaderView readerView) {
		mReaderView = readerView;
	}

	private void setEdition(Edition edition) {
		mEdition = edition;
	}

	private void setActivePage(int pageNum) {
		mPageNum = pageNum;
	}

	private int correctIndex2Page(int currentIndex) {
		// In MULTI mode, reader index i maps to cover-flow position i*2-1, so index 3 gives
		// position 5; index 0, the cover, stays 0.
		return currentMode == MuPDFCore.DISPLAY_MODE.MULTI && currentIndex > 0 ? (currentIndex*2)-1 : currentIndex;
	}

	/**
	 * Reverses the mapping in MULTI mode: position 5 gives ceil(2.5) = 3, while positions 3 and 4
	 * both give 2, so the two pages of a spread open the same index. Positions 0 and 1 stay the
	 * same.
	 */
	private int correctPage2Index(int page) {
		if (page > 1 && currentMode == MuPDFCore.DISPLAY_MODE.MULTI) {
			if (page%2 == 0) { // even
				page = page/2;
			} else { // Oneven
				double up = page/2.0;
				page = (int) Math.ceil(up);
			}
		}
		return page;
	}

	public Dialog onCreateDialog(android.os.Bundle savedInstanceState) {
		// Recreated after a rotation, the dialog lacks the setters' state and closes itself.
		if (mReaderView == null) dismiss();
	    // Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();
		
		View view = inflater.inflate(R.layout.activity_overview,null);
		
		CoverFlow coverFlow = (CoverFlow) view.findViewById(R.id.overview_scroller);
	
		// The reader index becomes a cover-flow position, since in MULTI mode one index stands for
		// two pages.
		int currentIndex = correctIndex2Page(mPageNum);
	
		
	 	// The adapter gets a placeholder and the edition before it is attached to the CoverFlow.
	 	PageImageAdapter imageAdapter = new PageImageAdapter(getActivity());
	
 		imageAdapter.createPlaceHolder(getActivity());
 		imageAdapter.setMagazine(mEdition);
 		coverFlow.setAdapter(imageAdapter);

 		coverFlow.setSelection(currentIndex);
 		
 		Log.d("DIALOG", (mEdition == null)+" pagenum: "+mPageNum +" && "+currentIndex);
 		
 		coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Tapping position 4 in MULTI mode shows reader index 2; the dialog stays open.
				int i = correctPage2Index(position);
				mReaderView.setDisplayedViewIndex(i);
			}
 		});
 		
 		coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// Only the title label changes; the reader moves only on a tap.
				onItemSelection(view,position);
			}
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
 		});
 		
 		
 		
 		// Buttons
 		
 		View closeButton = view.findViewById(R.id.action_close_dialog);	
 		// Uses its own theme; the content width comes from a dimension resource and the height
 		// wraps the content.
 		Dialog d = new Dialog(getActivity(), R.style.OverviewDialogTheme); 

 		// Set its specifics
 		d.setContentView(view, new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.overview_width),ViewGroup.LayoutParams.WRAP_CONTENT));


	 	// Add action buttons
 		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
 		});

		return d;
	}
	
	protected void onItemSelection(View view, int pageNum) {
		TextView tv = (TextView) view.findViewById(R.id.overview_page_title);
		// The label is one-based, so position 0 shows "Pagina 1".
		tv.setText("Pagina " + (pageNum+1));	
	}

}

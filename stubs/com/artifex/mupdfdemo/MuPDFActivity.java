/*
 * Stands in for MuPDF's viewer (MuPDFActivity, the reader screen of a native PDF renderer), as this
 * app extends it with its magazine reader. It draws no PDF. It opens the intent's PDF with the
 * edition parsed from the OVERLAYLIBRARY folder, at page PAGE (0-based), and offers the reader's
 * actions in a bar of buttons: page overview, the page's articles and, unless HIDEPINPOINTS, a
 * pinpoint toggle for the page.
 */
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import nl.jaldatix.reader.CacheBase;
import nl.jaldatix.reader.ParseEdition;
import nl.jaldatix.reader.interfaces.OnEditionParsed;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.DialogArticle;
import nl.jaldatix.reader.views.OverviewDialog;

public class MuPDFActivity extends Activity {
	private Edition mEdition;
	private MuPDFCore mCore;
	private MuPDFReaderView mReaderView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String folder = intent.getStringExtra("OVERLAYLIBRARY");

		// ParseEdition answers before it returns
		new ParseEdition().handleApiRequest(this, folder, null, new OnEditionParsed() {
			public void onSuccess(Edition edition) {
				mEdition = edition;
			}

			public void onError(int errorStringRes) {
				Toast.makeText(MuPDFActivity.this, errorStringRes, Toast.LENGTH_LONG).show();
			}
		});
		if (mEdition == null) {
			finish();
			return;
		}

		// Spreads only when allowed and in landscape
		boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		MuPDFCore.DISPLAY_MODE mode = intent.getBooleanExtra("ALLOWSPREAD", false) && landscape
				? MuPDFCore.DISPLAY_MODE.MULTI : MuPDFCore.DISPLAY_MODE.SINGLE;
		try {
			mCore = new MuPDFCore(intent.getData().getPath(), folder, mEdition, mode);
		} catch (IOException e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		mReaderView = new MuPDFReaderView(this, mCore);

		LinearLayout bar = new LinearLayout(this);
		addButton(bar, "Overzicht").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OverviewDialog.newInstance(mEdition, mReaderView.getDisplayedViewIndex(), mReaderView, mCore.getDisplayMode())
						.show(getFragmentManager(), "overview");
			}
		});
		addButton(bar, "Artikelen").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showArticles();
			}
		});
		if (!intent.getBooleanExtra("HIDEPINPOINTS", false)) {
			addButton(bar, "Pinpoint").setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					togglePinpoint();
				}
			});
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(mReaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(bar);
		setContentView(root);

		mReaderView.setDisplayedViewIndex(mCore.pageToIndex(Integer.parseInt(intent.getStringExtra("PAGE"))));
	}

	private Button addButton(LinearLayout bar, String text) {
		Button button = new Button(this);
		button.setText(text);
		bar.addView(button);
		return button;
	}

	/**
	 * The first PDF page (0-based) of the view shown.
	 */
	private int currentPage() {
		return mCore.indexToPage(mReaderView.getDisplayedViewIndex());
	}

	private void showArticles() {
		ArrayList<Module> articles = new ArrayList<Module>();
		for (Module module : mEdition.Pages.get(currentPage()).Modules) {
			if (module.ModuleType == Module.ModuleTypes.Article) {
				articles.add(module);
			}
		}
		if (articles.isEmpty()) {
			return;
		}
		DialogArticle dialog = new DialogArticle(this);
		dialog.setEdition(mEdition);
		dialog.setModules(0, articles, mCore);
		dialog.show();
	}

	/**
	 * Sets the page's pinpoint, or removes it, in CacheBase and through the pinpoint broadcast.
	 */
	private void togglePinpoint() {
		int page = currentPage();
		CacheBase.setPinpoint(this, mEdition.ID, page, !CacheBase.hasPinpoint(this, mEdition.ID, page));

		Intent pinpoint = new Intent("intent.action.ADD_REMOVE_PINPOINT");
		pinpoint.putExtra("clicked_package", getPackageName());
		pinpoint.putExtra("clicked_id", mEdition.ID);
		pinpoint.putExtra("clicked_page", page);
		sendBroadcast(pinpoint);
	}
}

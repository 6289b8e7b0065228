/*
 * Shows the magazine store for the app's store key and turns the user's choices into buying,
 * downloading, reading or updating. Tablets get a horizontal list plus a coverflow of pages;
 * phones get an endless gallery with one action button. With a connection, onActivityCreated
 * starts the store load, and magazinHandler caches the returned list by URL through FileUtility
 * before filling the views; without one, the cached list for the same URL is shown. The label that
 * setValidText puts on the button is read back by performAction, so both must use the same string
 * resources. Download results come back through onMagazineContentDownloaded, and purchase results
 * through onPurchaseFinished, whose download alert leads to onAlertClicked.
 */
package com.jaldatix.storyboard1.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnMagazineContentDownloadListener;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.DownloadReceiver;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.CircularGallery;
import com.ee.jaldatix.core.views.coverflow.CoverFlow;
import com.ee.jaldatix.core.views.coverflow.ResourceImageAdapterBitMap;
import com.ee.jaldatix.core.views.horizontallist.ui.HorizontalListView;
import com.jaldatix.storyboard1.R;
import com.jaldatix.storyboard1.adapters.CircularGalleryAdapter;
import com.jaldatix.storyboard1.adapters.HorizontalListAdapter;
import com.jaldatix.storyboard1.listener.OnButtonClickListener;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for adapter buttons, view clicks, download completion, alert choices
 * and purchase results, so each async flow calls back into this instance.
 */
public class MagazineFragment extends Fragment implements
		OnButtonClickListener, View.OnClickListener,
		OnMagazineContentDownloadListener, OnAlertClickListener,
		OnPurchaseFinishListener {

	/**
	 * Built from the store key in onActivityCreated; offline, it is the key looked up in the
	 * cached store map, which magazinHandler fills under the URL the loader reports.
	 */
	private String magazineUrl;
	private HorizontalListView magazineLv;
	private CircularGallery magazineGv;

	private HorizontalListAdapter listAdapter;
	private TextView magazineTitleTv;
	private Button downloadBtn;
	private CircularGalleryAdapter galleryAdapter;

	/**
	 * The gallery item currently shown enlarged; it is shrunk back to thumbnail size when another
	 * item is selected.
	 */
	private View lastSelectedView = null;
	/**
	 * Set on each phone gallery selection; the download button acts on it, so it is null until the
	 * first selection.
	 */
	private MagazineDetailDto currentMagazine;
	/**
	 * Created fresh for each download start and dismissed in onMagazineContentDownloaded.
	 */
	private ProgressDialog downloadingDialog;

	private DownloadReceiver downloadReceiver;
	private CoreSetup setup;
	private ProgressDialog loadingDialog;
	private CoverFlow coverflowView;

	private TextView subscribeTv, redirectTv;
	/**
	 * Stays false until the login check reports output "1"; an action taken before that answer
	 * arrives is treated as logged out.
	 */
	private boolean isUserLoggedIn = false;

	private String getLoggedInUrl;
	private ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View magazineView = inflater.inflate(R.layout.fragment_magazine,
				container, false);

		// initView must run before setListener, because the listeners are attached to the views it
		// looks up; isLoggedIn then shows its own dialog and starts the login check.
		initView(magazineView);
		setListener();
		isLoggedIn();
		return magazineView;
	}

	private void initView(View magazineView) {
		subscribeTv = (TextView) magazineView.findViewById(R.id.subscribe_tv);
		if (subscribeTv != null
				&& CoreConstant.hideSubscriptionsRestoreButton) {
			subscribeTv.setVisibility(View.GONE);
		}

		redirectTv = (TextView) magazineView.findViewById(R.id.redirect_tv);
		// The redirect link is shown only when the flag is on and a URL is configured; otherwise
		// it keeps the visibility from the layout.
		if (redirectTv != null && CoreConstant.appRedirectShowButton) {
			if (!CoreConstant.appRedirectUrl.isEmpty()) {
				redirectTv.setVisibility(View.VISIBLE);
			}
		}
		coverflowView = (CoverFlow) magazineView.findViewById(R.id.coverflow);

		magazineLv = (HorizontalListView) magazineView
				.findViewById(R.id.magazine_lv);

		magazineTitleTv = (TextView) magazineView.findViewById(R.id.title_tv);
		downloadBtn = (Button) magazineView.findViewById(R.id.download_btn);
		magazineGv = (CircularGallery) magazineView
				.findViewById(R.id.magazine_gv);

		// Registered in onResume and unregistered in onPause, so it only receives download
		// broadcasts while the fragment is resumed.
		downloadReceiver = new DownloadReceiver();
		setup = Core.getInstance().getCoreSetup();
		// One dialog shared by the store load, the coverflow load and the price lookup; each of
		// these shows it and its callback dismisses it.
		loadingDialog = CommonUtility.getProgressDialog(getActivity(), "",
				getString(R.string.loading), false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Computed here rather than in initView, but it uses the setup fetched there, so it must
		// follow onCreateView.
		magazineUrl = CoreApiConstants.getMagazines(setup
				.getVariableStoreMainKey());

		if (InternetUtility.isInternetAvailable(getActivity())) {
			loadingDialog.show();
			// The store list comes back to magazinHandler, which caches it and then builds the
			// views.
			Magazine.startLoadingStoreMagazines(getActivity(), magazinHandler,
					setup.getVariableStoreMainKey(), true);

		} else {
			Log.d("MAGLOG", "no INTERNET!");
			// Offline, the last saved map is used; if nothing was ever saved, only the alert in
			// the else branch is shown.
			HashMap<String, List<MagazineDetailDto>> magazineStoreHash = FileUtility
					.getMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
			Log.d("MAGLOG",
					"magazineStoreHash != null ?? "
							+ (magazineStoreHash != null));
			if (magazineStoreHash != null) {
				Log.d("MAGLOG", "i am magazineStoreHash!");
				if (magazineStoreHash.containsKey(magazineUrl)) {
					List<MagazineDetailDto> list = magazineStoreHash
							.get(magazineUrl);
					// A missing or empty cached list leaves the views empty and raises no alert.
					if (list != null && list.size() > 0) {
						if (CommonUtility.isTablet(Core.getInstance().getCoreSetup()
								.getAppContext())) {
							setAdapter(list);
							// Uses the overload without the connectivity check, so the offline
							// path still requests coverflow pages for the first magazine.
							setCoverflowToTablet(list.get(0).id);
						} else {
							setMagazineGallery(list);
						}
					}
				}
			} else {
				Log.d("MAGLOG", "no internet message!");
				CommonUtility.showAlert(getActivity(),
						getString(R.string.no_internet_title),
						getString(R.string.no_internet_message));
			}
		}
	}

	private void setListener() {
		// Tablets wire the subscribe and redirect links; phones wire only the action button.
		if (CommonUtility.isTablet(getActivity())) {
			subscribeTv.setOnClickListener(this);
			redirectTv.setOnClickListener(this);
		} else {
			downloadBtn.setOnClickListener(this);
		}
	}

	private void setAdapter(List<MagazineDetailDto> magazines) {
		listAdapter = new HorizontalListAdapter(getActivity(), magazines, this);
		magazineLv.setAdapter(listAdapter);
	}

	private void setCoverflowToTablet(Long magazineId) {
		// Skips the connectivity check; only a user-requested "content" action asks for it.
		setCoverflowToTablet(magazineId, false);
	}

	private void setCoverflowToTablet(Long magazineId, Boolean doInternetCheck) {

		if (doInternetCheck
				&& !InternetUtility.isInternetAvailable(getActivity())) {
			CommonUtility.showAlert(getActivity(),
					getString(R.string.no_internet_title),
					getString(R.string.no_internet_message));
		} else {
			loadingDialog.show();
			// Loads the page bitmaps of magazineId from MAGAZINE_FOLDER into coverflowView, with
			// no progress bar; the callback receives the coverflow it should fill.
			Magazine.startLoadingCoverflowPages(
					new Magazine.OnCoverflowLoadedListener() {

						@Override
						public void OnCoverflowLoaded(
								ArrayList<Bitmap> thumbnailPages,
								CoverFlow coverFlowView,
								ProgressBar progressBar) {
							loadingDialog.dismiss();

							// A null page list leaves the coverflow's previous adapter in place.
							if (thumbnailPages != null) {
								BaseAdapter coverImageAdapter = new ResourceImageAdapterBitMap(
										getActivity(), thumbnailPages);
								coverFlowView.setAdapter(coverImageAdapter);
							}
						}

					}, coverflowView, null, magazineId,
					CoreConstant.MAGAZINE_FOLDER);
		}
	}

	/**
	 * Builds background-image URLs from each magazine's thumbnail URL and fills the looping phone
	 * gallery with them.
	 */
	private void setMagazineGallery(final List<MagazineDetailDto> magazinesList) {
		List<String> imageUrls = new ArrayList<String>();

		for (int i = 0; i < magazinesList.size(); i++) {
			try {
				String backgroundUrl;
					URL thumbnailUrl = new URL(magazinesList.get(i).thumbnail);
					// String.replace swaps every "thumb" in the URL, e.g. ".../thumb/12.jpg"
					// becomes ".../background/12.jpg"; a malformed thumbnail URL throws, is
					// caught, and that item is skipped.
					backgroundUrl = thumbnailUrl.toString().replace("thumb",
							"background");

				if (backgroundUrl != null) {
					imageUrls.add(backgroundUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (imageUrls != null) {
			galleryAdapter = new CircularGalleryAdapter(getActivity(), imageUrls);
			magazineGv.setAdapter(galleryAdapter);
			int selectedImage = 0;
			// The gallery scrolls without end, so the start position is placed near the middle of
			// the int range so it can scroll both ways, on a multiple of the size so that it
			// starts on selectedImage. With 5 magazines: 1073741823 - 3 + 0 = 1073741820.
			// Callers only pass non-empty lists; a size of 0 would divide by zero here.
			magazineGv.setSelection(Integer.MAX_VALUE / 2
					- Integer.MAX_VALUE / 2 % magazinesList.size()
					+ selectedImage);

			magazineGv
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// Shrinks the previously selected item back to thumbnail size before
							// the new one is enlarged.
							if (lastSelectedView != null) {
								lastSelectedView
										.setLayoutParams(new Gallery.LayoutParams(
												getResources()
														.getDimensionPixelOffset(
																R.dimen.thumbnail_image_width),
												getResources()
														.getDimensionPixelOffset(
																R.dimen.thumbnail_image_height)));
							}

							view.setLayoutParams(new Gallery.LayoutParams(
									getResources()
											.getDimensionPixelOffset(
													R.dimen.current_image_width),
									getResources()
											.getDimensionPixelOffset(
													R.dimen.current_image_height)));
							lastSelectedView = view;

							// Converts the gallery's large virtual position back to an index in
							// magazinesList before looking up the magazine.
							position = galleryAdapter.getPosition(position);
							currentMagazine = magazinesList.get(position);
							// Updates the title and the button label for the newly selected
							// magazine.
							setMagazineData(position, currentMagazine);
						}

						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
		}
	}

	private void startDownload(MagazineDetailDto magazineDto, String action) {
		// subAction is passed on as the action label, so it must match one of the labels
		// performAction recognizes.
		performAction(action, magazineDto);
	}
	
	/**
	 * Receives the store load result: the bundle carries "magazineUrl" and a serialized
	 * "magazineList".
	 */
	Handler magazinHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle magazinesBundle = msg.getData();
			String url = magazinesBundle
					.getString("magazineUrl");

			List<MagazineDetailDto> magazineDetailList = (List<MagazineDetailDto>) magazinesBundle
					.getSerializable("magazineList");

			magazinesBundle.getBoolean("magazineLastStore", false);

			// The cached list for this URL is merged into the saved map and the whole map is
			// written back, so lists for other store URLs survive.
			HashMap<String, List<MagazineDetailDto>> magazineStoreHash = FileUtility
					.getMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
			if (magazineStoreHash == null) {
				magazineStoreHash = new HashMap<String, List<MagazineDetailDto>>();
			}
			if (url != null && magazineDetailList != null) {
				magazineStoreHash.put(url, magazineDetailList);
				FileUtility.addMagazine(Core.getInstance().getCoreSetup().getAppContext(),
						magazineStoreHash);
			}

			// The list is cached even when the fragment is already detached, but views are built
			// only while an activity is attached.
			if (magazineDetailList != null && getActivity() != null) {

				if (magazineDetailList != null
						&& magazineDetailList.size() > 0) {
					if (CommonUtility.isTablet(getActivity())) {
						setAdapter(magazineDetailList);
						setCoverflowToTablet(magazineDetailList.get(0).id);
					} else {
						setMagazineGallery(magazineDetailList);
					}
				}
			}

		}
	};

	@Override
	public void onButtonClicked(String action, MagazineDetailDto magazine,
			String subAction) {
		// "content" reloads the coverflow for the tapped magazine with a connectivity check;
		// "download" runs the label-driven action.
		if (action.equals("content")) {
			setCoverflowToTablet(magazine.id, true);
		} else if (action.equals("download")) {
			startDownload(magazine, subAction);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == subscribeTv) {

			SubscriptionFragment subscriptionDialogFragment = new SubscriptionFragment(
					false);
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			// Any dialog already tagged "detail_dialog" is removed in the same transaction, so
			// only one subscription dialog is shown at a time.
			SubscriptionFragment prevSubscription = (SubscriptionFragment) fragmentManager
					.findFragmentByTag("detail_dialog");
			if (prevSubscription != null) {
				fragmentTransaction.remove(prevSubscription);
			}
			subscriptionDialogFragment.show(fragmentTransaction, "detail_dialog");
		} else if (view == redirectTv) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			// Opens the configured redirect URL with whatever app handles ACTION_VIEW.
			i.setData(Uri.parse(CoreConstant.appRedirectUrl));
			startActivity(i);

		} else if (view == downloadBtn) {
			// On phones the button's own text is the action, and the target is the magazine last
			// selected in the gallery.
			performAction(downloadBtn.getText().toString(), currentMagazine);
		}
	}

	@Override
	public void onMagazineContentDownloaded(boolean downloaded,
			MagazineDetailDto downLoadedMagazine) {
		// Called for both success and failure, so the dialog is closed either way.
		downloadingDialog.dismiss();
		Long magazineId = downLoadedMagazine.id;

		if (downloaded) {

			// Downloaded magazines are saved in a map keyed by id string, e.g. "42"; an id already
			// present keeps its stored entry and the file is not rewritten.
			HashMap<String, MagazineDetailDto> prevDownloadedMagazines = FileUtility
					.getDownloadedMagazine(Core.getInstance().getCoreSetup()
							.getAppContext());

			if (prevDownloadedMagazines != null) {

				if (!prevDownloadedMagazines.containsKey(magazineId.toString())) {
					prevDownloadedMagazines.put(magazineId.toString(),
							downLoadedMagazine);
					FileUtility.addDownloadedMagazine(Core.getInstance().getCoreSetup()
							.getAppContext(), prevDownloadedMagazines);
				}
			} else {
				prevDownloadedMagazines = new HashMap<String, MagazineDetailDto>();
				prevDownloadedMagazines.put(magazineId.toString(),
						downLoadedMagazine);
				FileUtility.addDownloadedMagazine(Core.getInstance().getCoreSetup()
						.getAppContext(), prevDownloadedMagazines);
			}
		} else {
			CommonUtility.showLog("Download failed.");
		}

		// Tablets redraw the list rows; phones relabel the button using the catalogue price, since
		// isNewPrice is false.
		if (CommonUtility.isTablet(getActivity())) {
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
		} else {
			setValidText(downLoadedMagazine, false);
		}
	}

	/**
	 * Shows the title and sets the button label for a selected magazine.
	 */
	private void setMagazineData(int position,
			MagazineDetailDto magazineDetailObj) {
		magazineTitleTv.setText(magazineDetailObj.title);

		// A newPrice of "-1" triggers a price lookup; the label first shows the catalogue price
		// and is set again when the lookup answers.
		if (magazineDetailObj.newPrice.equals("-1")) {
			setValidText(magazineDetailObj, false);
			getUpdatedPrice(position, magazineDetailObj);
		} else {
			setValidText(magazineDetailObj, true);
		}
	}

	/**
	 * Chooses the button label from what is on disk and the price, e.g. for id 42 it checks
	 * "42/index.xml" and "42/42.pdf" under MAGAZINE_FOLDER.
	 */
	private void setValidText(MagazineDetailDto magazineDetailObj,
			boolean isNewPrice) {
		if (magazineDetailObj != null) {
			File xmlFile = new File(CoreConstant.MAGAZINE_FOLDER
					+ magazineDetailObj.id + "/index.xml");
			File pdfFile = new File(CoreConstant.MAGAZINE_FOLDER
					+ magazineDetailObj.id + "/" + magazineDetailObj.id+ ".pdf");
			File versionFile = new File(CoreConstant.MAGAZINE_FOLDER
					+ magazineDetailObj.id + "/version.txt");
			// A downloaded magazine shows "Read" when its cached version
			// matches, otherwise "Update"; a missing one shows its price.

			if (xmlFile.exists() && pdfFile.exists()) {
				String version = null;
				if (versionFile.exists()) {
					version = FileUtility.readFromFile(versionFile);
				}

				if (version != null) {
					// version.txt must hold a plain integer, or parseInt throws
					// NumberFormatException. If both content files exist but version.txt does not,
					// the label reads.
					int cachedVersion = Integer.parseInt(version.trim());
					if (magazineDetailObj.version == cachedVersion) {
						downloadBtn.setText(getString(R.string.read));
					} else {
						downloadBtn.setText(getString(R.string.update));
					}
				} else {
					downloadBtn.setText(getString(R.string.read));
				}
			} else {
				String price;
				if (isNewPrice) {
					// validateAPIPrices decides whether the fetched newPrice replaces the
					// catalogue price; a failed price call (null) keeps the catalogue price.
					if (!CoreConstant.validateAPIPrices || magazineDetailObj.newPrice == null) {
						price = magazineDetailObj.price;
					} else {
						price = magazineDetailObj.newPrice;
					}
				} else {
					price = magazineDetailObj.price;
				}

				// Only the exact strings "0.0" or "0" count as free and show Download; any other
				// price, such as "2.99", shows Buy plus the formatted price.
				if (price.equalsIgnoreCase("0.0") || price.equals("0")) {
					downloadBtn.setText(getString(R.string.download));
				} else {
					downloadBtn.setText(getString(R.string.buy) + " "
							+ CommonUtility.getPriceWithCurrency(price));
				}
			}
		}
	}

	/**
	 * Dispatches on the label text. Offline, only Read does anything: it opens the local copy, and
	 * every other label gets the no-internet alert. Online, a label containing the currency symbol
	 * starts a purchase, and Download, Read and Update act as named; any other label does nothing.
	 */
	public void performAction(String action, final MagazineDetailDto magazine) {
		boolean okToContinue = true;
		// The login gate applies only to buying and to Download; the Read and Update branches
		// reset okToContinue to true.
		if(CoreConstant.loginRequiredForFreeMagazines && !isUserLoggedIn)
			okToContinue = false;
		
		if (!InternetUtility.isInternetAvailable(getActivity())) {
			if (action.equalsIgnoreCase(getString(R.string.read))) {
				CommonUtility.openMagazine(getActivity(), magazine.id,
						CoreConstant.MAGAZINE_FOLDER, "0");
			} else {
				CommonUtility.showAlert(getActivity(),
						getString(R.string.no_internet_title),
						getString(R.string.no_internet_message));
			}
		} else {
			// A buy label is recognized by the currency symbol that getPriceWithCurrency puts into
			// it, so the two must produce the same symbol.
			if (action.contains(CommonUtility.getCurrencySymbol())) {
				if(okToContinue)
					((CoreChildActivity) getActivity()).launchPurchaseFlow(magazine, this);
			} else if (action.equalsIgnoreCase(getString(R.string.download))) {
				if(okToContinue){
					downloadingDialog = CommonUtility.getProgressDialog(
							getActivity(), "", getString(R.string.downloading),
							false);
					downloadingDialog.show();
					// The listener is registered before the download starts, so completion is
					// reported to this fragment.
					setup.setOnMagazineContentDownloadListener(this);
					Magazine.startDownloadingMagazineContent(getActivity(),
							magazine, CoreConstant.MAGAZINE_FOLDER);
				}
			} else if (action.equalsIgnoreCase(getString(R.string.read))) {
				okToContinue = true;
				CommonUtility.openMagazine(getActivity(), magazine.id,
						CoreConstant.MAGAZINE_FOLDER, "0");
			} else if (action.equalsIgnoreCase(getString(R.string.update))) {
				okToContinue = true;
				downloadingDialog = CommonUtility.getProgressDialog(
						getActivity(), "", getString(R.string.download), false);
				downloadingDialog.show();
				setup.setOnMagazineContentDownloadListener(this);
				Magazine.startDownloadingMagazineContent(getActivity(),
						magazine, CoreConstant.MAGAZINE_FOLDER);
			}
			
	        // Reached only when a purchase or download was blocked by the login gate; the login
	        // button moves to the tab opened by switchToSubscribeFragment.
	        if(!okToContinue){
	            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
	            alertDialog.setTitle(getString(R.string.login_required_title));
	            alertDialog.setMessage(getString(R.string.login_required_message)); 
	            alertDialog.setPositiveButton(getString(R.string.login_button), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog,int which) {
		                switchToSubscribeFragment();
		            	dialog.cancel();
	                }
	            });
	
	        alertDialog.setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	dialog.cancel();
	            }
	        });
	
	        // Showing Alert Message
	        alertDialog.show();
	  		}
		}
		
	}

	/**
	 * Asks GetPriceService for the current price; the service gets a Messenger wrapping the
	 * handler, the position and the magazine.
	 */
	@SuppressLint("HandlerLeak")
	private void getUpdatedPrice(final int pos,
			final MagazineDetailDto magazineObj) {
		loadingDialog.show();
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				loadingDialog.dismiss();
				Bundle data = msg.getData();
				MagazineDetailDto updatedMagazine = (MagazineDetailDto) data
						.get("download_object");
				// Only newPrice is copied onto magazineObj, the list's own element, so selecting
				// the same magazine later skips the lookup unless the price came back as "-1".
				magazineObj.newPrice = updatedMagazine.newPrice;

				setValidText(magazineObj, true);
			}
		};

		Intent priceIntent = new Intent(getActivity(), GetPriceService.class);
		priceIntent.putExtra("messenger", new Messenger(handler));
		priceIntent.putExtra("magazine_position", pos);
		priceIntent.putExtra("download_object", magazineObj);
		getActivity().startService(priceIntent);
	}

	@Override
	public void onResume() {
		// Listens for the core library's download-complete and download-failed broadcasts; this
		// must stay paired with the unregister call in onPause.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE");
		filter.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
		getActivity().registerReceiver(downloadReceiver, filter);
		super.onResume();
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(downloadReceiver);
		super.onPause();
	}

	@Override
	public void onAlertClicked(String action, Object magObj, boolean isUpdate) {
		if (action.equals("start_download")) {
			downloadingDialog = CommonUtility.getProgressDialog(getActivity(),
					"", getString(R.string.download), false);
			downloadingDialog.show();
			MagazineDetailDto purchasedMagazine = (MagazineDetailDto) magObj;

			// For an update, the magazine's existing folder is deleted first, so the new download
			// starts from an empty folder.
			if (isUpdate) {
				FileUtility.deleteDirectory(new File(
						CoreConstant.MAGAZINE_FOLDER + purchasedMagazine.id));
			}
			setup.setOnMagazineContentDownloadListener(this);
			Magazine.startDownloadingMagazineContent(getActivity(),
					purchasedMagazine, CoreConstant.MAGAZINE_FOLDER);
		}

	}

	@Override
	public void onPurchaseFinished(Object magObj, SubscriptionDto subscription,
			int status, String transactionID) {

		// Status 0 and status 7 both offer to download, with the success or the already-owned
		// message; status 1 shows a retry alert; any other status is ignored.
		switch (status) {
		case 0:
			CommonUtility.showDownloadAlert(getActivity(),
					getString(R.string.purchase_success_title),
					getString(R.string.purchase_success_message), magObj, this);
			break;

		case 1:
			CommonUtility.showAlert(getActivity(),
					getString(R.string.purchase_error_title),
					getString(R.string.try_again_message));
			break;

		case 7:
			CommonUtility.showDownloadAlert(getActivity(),
					getString(R.string.purchase_success_title),
					getString(R.string.already_owned), magObj, this);
			break;

		default:
			break;
		}

	}

	/**
	 * Switches tabs by clicking the tab at index 1 of the activity's tab host; nothing happens
	 * when no tab host is found.
	 */
	private void switchToSubscribeFragment() {
		int tabindex = 1;
        FragmentTabHost tabHost = (FragmentTabHost) getActivity().findViewById(android.R.id.tabhost);
		if(tabHost != null){  
		tabHost.getTabWidget().getChildAt(tabindex).performClick();
		}
	}
	
	/**
	 * Shows a progress dialog while asking the server whether this device's user is logged in; the
	 * answer sets isUserLoggedIn, which performAction checks.
	 */
	private void isLoggedIn() {
		
		dialog = CommonUtility.getProgressDialog(getActivity(), "",
				getString(R.string.loading), false);
		dialog.show();
		
        final String loginUrl = CoreApiConstants.getIsLoggedinUrl(
                Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                CoreApiConstants.getDeviceId(getActivity()));
        CommonUtility.showLog("IsLoggin" +loginUrl);
        Subscription.isLoggedin(loginUrl, new Subscription.OnLoggedInListener() {

			@Override
			public void onLoggedIn(LoginDto result) {
				dialog.dismiss();
				if(result !=null){
					
				
					// Output "1" means logged in and any other output means logged out; a null
					// result leaves the flag unchanged.
					if(result.output.equals("1")){
						isUserLoggedIn = true;
						
						HashMap<String, UserDetailDto> userDetailHash = FileUtility
								.getUserDetailHashmap(Core.getInstance().getCoreSetup()
										.getAppContext());
						
						// The logged-in URL is built only when cached user details exist.
						if (userDetailHash != null) {
						
							
							getLoggedInUrl = CoreApiConstants
									.getLoggedinUrl(
											Core.getInstance().getCoreSetup()
													.getVariableStoreMainKey(),
											CoreApiConstants
													.getDeviceId(getActivity()));
							
						}
					}else{
						isUserLoggedIn = false;
					}
				}
			}
		});
	}
}

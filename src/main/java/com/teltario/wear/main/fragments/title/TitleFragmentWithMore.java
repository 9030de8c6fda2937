/*
 * Adds a "more" button to the title bar that opens a drop-down popup menu of web links, dialogs, a
 * feedback screen and an on/off setting. The popup, the bug-report dialog and the rating dialog
 * are each built on first use and then kept in fields for reuse. Each menu item either starts an
 * activity, opens a web address through startUrl, or shows a dialog. Each item except the checkbox
 * then dismisses the popup. Dismissing the popup stores the current version code as the version
 * whose "new" badge was seen, then refreshes the badge. mCancelOnce connects an outside touch on
 * the button to the click that follows it, so tapping the button closes the menu instead of
 * reopening it. findAllViews must run before initAllViews, because the badge view it looks up is
 * used there.
 */
package com.teltario.wear.main.fragments.title;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.datalayer.ga.AsusTracker;
import com.teltario.wear.main.utils.MainSPUtils;
import com.teltario.wear.rating.RatingHelper;
import com.teltario.wear.uservoice.UserVoiceConfig;
import com.teltario.wear.utils.InspireAsusUtils;
import com.teltario.wear.utils.PackageUtils;
import com.teltario.wear.utils.WatchUtils;
import com.uservoice.uservoicesdk.UserVoice;

import java.util.Locale;

public class TitleFragmentWithMore extends TitleFragment {
	/**
	 * Web addresses opened through startUrl: the help center and website ones back popup items,
	 * and the two forum ones back rows in the bug-report dialog.
	 */
	private static final String URL_ANDROID_WEAR_WEBSITE = "http://www.android.com/wear";
	
    private static final String URL_ANDROID_WEAR_HELP_CENTER = "https://support.google.com/androidwear/";
    
    
    private static final String URL_ANDROID_WEAR_FORUM_POWER = "https://productforums.google.com/forum/#!forum/android-wear";
    
    
    private static final String URL_ANDROID_WEAR_FORUM_CONNECTION_BUG = "https://productforums.google.com/forum/#!topicsearchin/android-wear/category$3A(setting-up--connecting-to-your-device)%7Csort:relevance";
    
    private static final String URL_ABOUT_ASUS_WEBSITE = "http://www.vendor.example";

    /**
     * The product site is chosen by WatchUtils.isZenWatch: the first address when it returns true,
     * the second otherwise; the accessory addresses below are keyed by locale string in
     * getAccessoryUrl.
     */
    private static final String URL_WEBSITE_ZENWATCH = "http://www.vendor.example/watch/model-1";
    private static final String URL_WEBSITE_ZENWATCH_2 = "https://www.vendor.example/watch/model-2/";
    private static final String URL_WEBSITE_ZENWATCH_ACCESSORY_en_US = "http://store.vendor.example/us/category/A21026";
    private static final String URL_WEBSITE_ZENWATCH_ACCESSORY_en_GB = "http://eshop.vendor.example/en-GB/mobiles/wearable-accessories/watch-accessories";
    private static final String URL_WEBSITE_ZENWATCH_ACCESSORY_zh_TW = "http://store.vendor.example/tw/category/A44220";
    private static final String URL_WEBSITE_ZENWATCH_ACCESSORY_zh_HK = "http://store.vendor.example/hk/category/A28210";
    private static final String URL_WEBSITE_ZENWATCH_ACCESSORY_zh_CN = "http://store.vendor-cn.example/gallery-29.html";
    private static final String URL_WEBSITE_ZENWATCH_ACCESSORY_nl_NL = "http://eshop.vendor.example/nl-NL/watch/smartwatch";
    private static final String URL_WEBSITE_ZENWATCH_ACCESSORY_fr_FR = "http://eshop.vendor.example/fr-FR/montres-connectees/montres-connectees-hommes-femmes";
    private static final String URL_WEBSITE_ZENWATCH_ACCESSORY_de_DE = "http://eshop.vendor.example/de-DE/wearable/smartwatch-2";
    private static final String URL_WEBSITE_ZENWATCH_ACCESSORY_it_IT = "http://eshop.vendor.example/it-IT/wearable/smartwatch-2";
    private static final String URL_WEBSITE_ZENWATCH_ACCESSORY_ja_JP = "http://shop.vendor-jp.example/phone/list/SmartWatch/id/12/";
    private static final String URL_WEBSITE_ZENWATCH_ACCESSORY_ru_RU = "http://eshop.vendor.example/ru-RU/wearables/smart-watches";
    private static final String URL_WEBSITE_ZENWATCH_ACCESSORY_es_ES = "http://eshop.vendor.example/es-ES/smartphones/wearable";
    private static final String URL_WEBSITE_ZENWATCH_ACCESSORY_th_TH = "http://store.vendor.example/th/category/D5513";

    /**
     * 用于显示"更多"菜单的popup window
     */
    private PopupWindow mMorePopupWindow;

    /**
     * 用于显示"反馈"窗口的dialog
     */
    private AlertDialog mReportBugDialog;

    /**
     * 用于显示"评分"窗口的dialog
     */
    private Dialog mRatingDialog;

    private TextView mTitleTextView;

    /**
     * "更多"菜单是否取消一次
     */
    private boolean mCancelOnce = false;

    /**
     * "更多"按钮上的"新"标记
     */
    private View mNewView;
    /**
     * "判断当前区域是否是美区"
     */
    private boolean checkLocaleInUS() {
        // Locale.toString() joins language and country with an underscore, so this is an exact
        // match; a locale carrying a variant suffix would not equal either string.
        String cc = Locale.getDefault().toString();
        return cc.equals("en_US") || cc.equals("es_US");
    }

    /**
     * Builds the popup once; the caller stores it in mMorePopupWindow, and the item listeners
     * dismiss it through that field, so the field must be assigned before any item can be clicked.
     */
    private PopupWindow createMorePopupWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.wm_view_main_title_more,
                null);
        
        view.findViewById(R.id.aboutTextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    
				startAboutActivity();
				mMorePopupWindow.dismiss();
			}
		});
        
        view.findViewById(R.id.androidWearHelpCenterTextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    
				startUrl(URL_ANDROID_WEAR_HELP_CENTER);
				mMorePopupWindow.dismiss();
			}
		});
        
        view.findViewById(R.id.androidWearWebsiteTextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    
				startUrl(URL_ANDROID_WEAR_WEBSITE);
				mMorePopupWindow.dismiss();
			}
		});
        
        view.findViewById(R.id.asusWebsiteTextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    
				// The empty starting value is always replaced by one of the two branches below.
				String url = "";
				if(WatchUtils.isZenWatch(getActivity().getApplicationContext())){
                    url = URL_WEBSITE_ZENWATCH;
                }
                else{
                    url = URL_WEBSITE_ZENWATCH_2;
                }
				startUrl(url);
				mMorePopupWindow.dismiss();
			}
		});
        
        // The accessory row and its separator are shown or hidden together; every branch of
        // getAccessoryUrl returns one of the non-empty constants, so with the current table the
        // row is shown.
        View more_layout = view.findViewById(R.id.asusAccessoryTextView);
        // Final so the listener can capture it; the address is fixed when the popup is built, and
        // because the popup is reused, a later locale change does not update it.
        final String url = getAccessoryUrl();
        if (null != url && url != ""){
            more_layout.setVisibility(View.VISIBLE);
            
            view.findViewById(R.id.asusAccessorySeparator).setVisibility(View.VISIBLE);

            more_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    
                    startUrl(url);
                    // Records the visit with the default locale string as the event label.
                    AsusTracker.sendEvent(getActivity(),
                            "event_accessory_store_visited", Locale.getDefault().toString());
                    mMorePopupWindow.dismiss();
                }
            });
        } else {
            more_layout.setVisibility(View.GONE);
            view.findViewById(R.id.asusAccessorySeparator).setVisibility(View.GONE);
        }
        
        view.findViewById(R.id.bugReportTextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // The dialog is built on the first click and reused; its own listeners dismiss it
			    // through mReportBugDialog, so the field is set here before show().
			    if (mReportBugDialog == null){
			        mReportBugDialog = createReportBugDialog();
			    }
			    
				mReportBugDialog.show();
				mMorePopupWindow.dismiss();
			}
		});
        
        view.findViewById(R.id.feedbackTextView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                UserVoice.launchUserVoice(getActivity().getApplicationContext());
			    mMorePopupWindow.dismiss();
			}
		});
        
        view.findViewById(R.id.ratingLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating dialog is likewise created on first use and kept for later openings.
                if(mRatingDialog == null){
                    mRatingDialog = RatingHelper.CreateRatingDialog(getActivity());
                }
                mRatingDialog.show();
                mMorePopupWindow.dismiss();
            }
        });
        
        TextView inspireTextView = (TextView) view.findViewById(R.id.inspireTextView);
        inspireTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InspireAsusUtils.startInspireAsusAcitivity(getActivity());
                mMorePopupWindow.dismiss();
            }
        });
        
        CheckBox inspireCheckBox = (CheckBox) view.findViewById(R.id.inspireCheckBox);
        // Reflects the stored flag when the popup is built; initAllViews sets it again before each
        // showing, since the same popup is reused.
        inspireCheckBox.setChecked(InspireAsusUtils.readIsInspiring(getActivity()));
        inspireCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is written straight to storage, and unlike the other items the menu
                // stays open.
                InspireAsusUtils.writeIsInspiring(getActivity(), isChecked);
            }
        });
        

        // 创建PopupWindow
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background, focusability and outside-touchability together let the popup take focus
        // and receive ACTION_OUTSIDE events from touches beyond its bounds.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 点击外部关闭
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap outside the popup that lands on the more button also produces a click on
                // that button after the popup has closed; mCancelOnce makes that click do nothing,
                // so the tap closes the menu rather than reopening it. hitInView tests the raw
                // screen coordinates against mMoreView.
                if (event.getActionMasked() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    if (hitInView(mMoreView, (int) event.getRawX(),
                            (int) event.getRawY())) {
                        mCancelOnce = true;
                    }
                    // Outside touches are consumed here; other events return false and go through
                    // normal popup handling.
                    return true;
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether from an item, an outside touch or the button,
                // so opening the menu once marks the current version's badge as seen before
                // initMenuNewView refreshes it.
                MainSPUtils.writeMenuNewShowedVersionCode(getActivity(), PackageUtils.getVersionCode(getActivity()));
                initMenuNewView();
            }
        });
        return popupWindow;
    }
    
    /**
     * Maps the exact default locale string to a regional store address. Example: fr_FR gets the
     * fr_FR entry and es_US shares the en_US one, while pt_BR or en_AU fall to default and also
     * get the en_US store, so the result is never empty.
     */
    private String getAccessoryUrl(){
        String cc = Locale.getDefault().toString();
        String url = "";
        switch (cc) {
            case "zh_TW":
                url = URL_WEBSITE_ZENWATCH_ACCESSORY_zh_TW;
                break;
            case "zh_HK":
                url = URL_WEBSITE_ZENWATCH_ACCESSORY_zh_HK;
                break;
            case "zh_CN":
                url = URL_WEBSITE_ZENWATCH_ACCESSORY_zh_CN;
                break;
            case "nl_NL":
                url = URL_WEBSITE_ZENWATCH_ACCESSORY_nl_NL;
                break;
            case "de_DE":
                url = URL_WEBSITE_ZENWATCH_ACCESSORY_de_DE;
                break;
            case "it_IT":
                url = URL_WEBSITE_ZENWATCH_ACCESSORY_it_IT;
                break;
            case "es_ES":
                url = URL_WEBSITE_ZENWATCH_ACCESSORY_es_ES;
                break;
            case "fr_FR":
                url = URL_WEBSITE_ZENWATCH_ACCESSORY_fr_FR;
                break;
            case "ja_JP":
                url = URL_WEBSITE_ZENWATCH_ACCESSORY_ja_JP;
                break;
            case "en_US":
            case "es_US":
                url = URL_WEBSITE_ZENWATCH_ACCESSORY_en_US;
                break;
            case "en_GB":
                url = URL_WEBSITE_ZENWATCH_ACCESSORY_en_GB;
                break;
            case "ru_RU":
                url = URL_WEBSITE_ZENWATCH_ACCESSORY_ru_RU;
                break;
            case "th_TH":
                url = URL_WEBSITE_ZENWATCH_ACCESSORY_th_TH;
                break;
            default:
                url = URL_WEBSITE_ZENWATCH_ACCESSORY_en_US;
                break;
        }
        return url;
    }
    /**
     * Reads versionName for this package from the package manager; if the lookup throws, the
     * exception is ignored and an empty string is returned.
     */
    private String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();  
        PackageInfo packInfo;  
        String version = "";  
        try {  
            packInfo = packageManager.getPackageInfo(context.getPackageName(),0);  
            version = packInfo.versionName;  
        } catch (Exception e) {  
        } 
        return version;  
    }  
	
	/**
	 * Shows or hides the badge on the more button per MainSPUtils.needShowMenuNewIcon; called at
	 * setup and after each popup dismissal.
	 */
	private void initMenuNewView(){
	    if(MainSPUtils.needShowMenuNewIcon(getActivity())){
	        mNewView.setVisibility(View.VISIBLE);
	    } else{
	        mNewView.setVisibility(View.GONE);
	    }
	}
    private void startAboutActivity(){
        Intent intent = new Intent();
        intent.setClass(getActivity(), AboutActivity.class);
        getActivity().startActivity(intent);
    }
    
    /**
     * Hands the bug report to the UserVoiceConfig singleton built on the application; the "others"
     * row of the report dialog uses it.
     */
    private void startButReportActivity(){
        UserVoiceConfig.getInstance(getActivity().getApplication()).sendBugReport(getActivity());
    }
    
    /**
     * Opens the address with an ACTION_VIEW intent; any exception, such as no app able to handle
     * the address, is printed and goes no further than this method.
     */
    private void startUrl(String url){
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the three-row report dialog without showing it; every row and the OK button close it
     * through mReportBugDialog, which the caller assigns from the returned value.
     */
    private AlertDialog createReportBugDialog(){
		final View mReportBugView = LayoutInflater.from(getActivity()).inflate(
				R.layout.wm_dialog_report_bug, null);
		mReportBugView.findViewById(R.id.powerLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startUrl(URL_ANDROID_WEAR_FORUM_POWER);
			    mReportBugDialog.dismiss();
			}
		});
		mReportBugView.findViewById(R.id.connectionBugLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startUrl(URL_ANDROID_WEAR_FORUM_CONNECTION_BUG);
			    mReportBugDialog.dismiss();
			}
		});
		mReportBugView.findViewById(R.id.othersLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    startButReportActivity();
			    mReportBugDialog.dismiss();
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
		builder.setTitle(R.string.wm_about_report_bug);
		builder.setView(mReportBugView);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mReportBugDialog.dismiss();
			}
		});
		AlertDialog aboutDialog = builder.create();
		return aboutDialog;
    }

    @Override
    protected void findAllViews(View layout) {
        super.findAllViews(layout);
        // The badge view is looked up here because initAllViews calls initMenuNewView, which uses
        // it.
        mNewView = layout.findViewById(R.id.menuNewView);
    }

    @Override
    protected void initAllViews() {
        // Runs the parent setup first; mMoreView and hitInView are inherited from it.
        super.initAllViews();

        // 初始化mMoreView
        mMoreView.setVisibility(View.VISIBLE);
        mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the one click that follows an outside touch on this button (see the
                // popup's touch interceptor), so the popup just closed stays closed; the flag
                // resets after a single use.
                if (mCancelOnce) {
                    mCancelOnce = false;
                    return;
                }

                if (null == mMorePopupWindow) {
                    mMorePopupWindow = createMorePopupWindow();
                }

                // A tap while the menu is open closes it.
                if (mMorePopupWindow.isShowing()) {
                    mMorePopupWindow.dismiss();
                } else {
                    View contentView = mMorePopupWindow.getContentView();
                    // The reused popup is refreshed before each showing: the checkbox from the
                    // stored flag, and the rating row's marker from the same rule as the badge.
                    CheckBox mInspireCheckBox = (CheckBox) contentView.findViewById(R.id.inspireCheckBox);
                    mInspireCheckBox.setChecked(InspireAsusUtils.readIsInspiring(getActivity()));
                    
                    
                    View rateLayout = contentView.findViewById(R.id.newViewRating);
                    if(MainSPUtils.needShowMenuNewIcon(getActivity())){
                        rateLayout.setVisibility(View.VISIBLE);
                    } else{
                        rateLayout.setVisibility(View.GONE);
                    }
                    
                    // Anchors the popup directly below the button with no offset.
                    mMorePopupWindow.showAsDropDown(mMoreView, 0, 0);
                }
            }
        });
        // Sets the badge's initial state once the views are set up.
        initMenuNewView();
    }
}

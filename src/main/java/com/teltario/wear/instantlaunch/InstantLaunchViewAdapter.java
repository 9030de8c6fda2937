/*
 * Shows the instant-launch candidates from the shared data manager in a wearable list and saves
 * the tapped one as the app for one of two button slots. The adapter takes the manager's live list
 * once, at construction, and every bind resolves label and icon again. A click reads the button ID
 * held by the hosting InstantLaunchActivity to choose the ZenFit or eco-mode preference keys. It
 * refuses a choice already stored for the other slot and otherwise writes package and component to
 * the sp_mf_button preferences.
 */
package com.teltario.wear.instantlaunch;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.support.wearable.view.WearableListView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltario.watchmanager.R;

import java.util.List;

public class InstantLaunchViewAdapter extends WearableListView.Adapter {
    public static final float FONT_NORMAL = 1.0f;
    private static final String TAG = "InstantLaunchAdapter";
    Context mContext;
    WearableListView.ViewHolder mViewHolder;
    private InstantLaunchDataManager mInstantDataManager = InstantLaunchDataManager.getInstance ();
    /**
     * Static and reassigned by every constructor, so all adapters share the preferences obtained
     * from the most recently passed context.
     */
    private static SharedPreferences sharedPreferences = null;
    /**
     * The same list object the manager owns, captured when the adapter is created, so after
     * packageChanged this field still points at the cleared old list.
     */
    public List <InstantLaunchData> mComponentList = InstantLaunchDataManager.getInstance ().getComponentList ();

    public InstantLaunchViewAdapter(Context context) {
        sharedPreferences = context.getSharedPreferences("sp_mf_button", 0);
    }

    public List <InstantLaunchData> getList (){

        return mComponentList;
    }

    @Override
    public int getItemCount() {
        return mComponentList.size();
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Kept for onClick, which acts only when this context is an InstantLaunchActivity; before
        // any holder is created it is null and clicks do nothing.
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.il_choose_item, parent, false);
        mViewHolder = new InstantLaunchViewHold(v);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {

        InstantLaunchData data = mComponentList.get(position);
        ((InstantLaunchViewHold)holder).setData(data);
    }

    class InstantLaunchViewHold extends BaseViewHoler{

        public InstantLaunchViewHold(View itemView ){
            super(itemView);

        }

        public void setData(InstantLaunchData data){

            final ImageView imageFavorite;
            final TextView textAppname;
            imageFavorite = (ImageView) itemView.findViewById(R.id.icon);
            textAppname = (TextView) itemView.findViewById(R.id.text_info);

            String appName = mInstantDataManager.getPackageLabel(data);
            Drawable icon =  mInstantDataManager.getPackageIcon(data);
            // When this check fails the views keep whatever they showed before, so a recycled
            // holder can display the previous entry's text and icon.
            if(icon != null && !appName.isEmpty()){
                textAppname.setText(appName);
                imageFavorite.setImageDrawable(icon);

            }

        }

        public void onClick (){

            int position = getAdapterPosition();

            Log.d(TAG, "onClick:" + position + " ,save package:" + mComponentList.get(position).getPackageName() + " ,component:" + mComponentList.get(position).getClassName());
            if (mContext instanceof InstantLaunchActivity) {

                boolean isZenFit = false;
                // The top button edits the ZenFit slot; any other button ID edits the eco-mode
                // slot.
                if (((InstantLaunchActivity) mContext).mButtonID == InstantPickerActivity.CHOOSE_TOP_BUTTON){
                    isZenFit = true;
                }

                String stem;
                String stem_cpnt;

                 if(isZenFit){
                     stem = "stem_zenfit_package";
                     stem_cpnt = "stem_zenfit_component";
                 }else {
                     stem = "stem_ecomode_package";
                     stem_cpnt = "stem_ecomode_component";
                 }

                // Defaults apply when nothing is saved yet: the ZenFit package and workout
                // component for the top slot, ECO_MODE for the bottom.
                String storeZenfitPackage = sharedPreferences.getString("stem_zenfit_package", mInstantDataManager.getZenFitPackageName());
                String storeZenfitCpnt = sharedPreferences.getString("stem_zenfit_component", mInstantDataManager.getZenFitComponentName());
                String storeEcomodePackage = sharedPreferences.getString("stem_ecomode_package", "ECO_MODE");
                String storeEcomodeCpnt = sharedPreferences.getString("stem_ecomode_component", "ECO_MODE");

                String targePackage = mComponentList.get(position).getPackageName();
                String targetCpnt = mComponentList.get(position).getClassName();
                // Compares the tapped entry with the other slot's stored value; for example,
                // editing the top slot with nothing saved and tapping index 0 gives
                // ECO_MODE/ECO_MODE, equal to the bottom default, so the toast shows and nothing
                // is written. Re-picking the slot's own current value is allowed.
                if(targePackage.equals(isZenFit?storeEcomodePackage:storeZenfitPackage) && targetCpnt.equals(isZenFit?storeEcomodeCpnt:storeZenfitCpnt)) {
                    //should Toast
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.toast_duplicated_feature), Toast.LENGTH_SHORT).show();
                }else{
                    // the ZenFit entry always stores the default ZenFit component
                    if (position == 1) {
                        sharedPreferences.edit().putString(stem, mComponentList.get(position).getPackageName()).putString(stem_cpnt, mInstantDataManager.getZenFitComponentName()).commit();
                    } else {
                        sharedPreferences.edit().putString(stem, mComponentList.get(position).getPackageName()).putString(stem_cpnt, mComponentList.get(position).getClassName()).commit();
                    }
                }
                Log.d(TAG, "onClick sharedPreferences commit finish");

            }
        }

    }

    static class BaseViewHoler extends WearableListView.ViewHolder {
        ImageView imageView;
        TextView textView;

        public BaseViewHoler(View v) {
            super(v);

            imageView = (ImageView) v.findViewById(R.id.icon);
            textView = (TextView) v.findViewById(R.id.text_info);
            // Screens at most 280 pixels wide get a size from dimension resources; getDimension
            // returns pixels, hence COMPLEX_UNIT_PX. The normal variant applies only when the
            // system font scale is exactly 1.0.
            if (v.getResources().getDisplayMetrics().widthPixels <= 280) {
                float fontSize = v.getResources().getDimension(R.dimen.wren_font_size);
                if (getFontScale(v.getContext()) == FONT_NORMAL) {
                    fontSize = v.getResources().getDimension(R.dimen.wren_font_size_normal);
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                Log.d(TAG, "font scale :" + getFontScale(v.getContext()));
            }
        }

        float getFontScale(Context context) {
            // Returns FONT_NORMAL when the setting has never been written.
            return Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE, FONT_NORMAL);
        }

        protected void update(String str, Drawable draw) {
            textView.setText(str);
            imageView.setImageDrawable(draw);
        }
    }

    /**
     * Reports the position of the most recently created holder, or 0 before any exists; it does
     * not follow the focused or clicked item.
     */
    public int getPosition (){

        return mViewHolder != null? mViewHolder.getAdapterPosition() : 0;
    }


}

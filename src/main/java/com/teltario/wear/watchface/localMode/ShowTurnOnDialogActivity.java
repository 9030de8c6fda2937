/*
 * Shows the local-mode turn-on explanation by rendering five HTML string resources into text
 * views. When the user taps to dismiss, it records a don't-show-again choice that
 * SettingActionReceiver checks before opening this screen again.
 */
package com.teltario.wear.watchface.localMode;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teltario.watchmanager.R;
import com.teltario.wear.watchface.utils.PhoneSettingDataStore;

import java.util.Locale;

public class ShowTurnOnDialogActivity extends Activity {
    private static final String TAG = "ShowTurnOnDialog";

    /**
     * Returns the key phrases in Traditional Chinese or English, chosen by country code alone.
     */
    private String[] getBoldString(){
        String strArr[] ;
        Locale defaultLocation = getResources().getConfiguration().locale;
        // Only the country is checked, so zh_TW and en_TW both get the Chinese list and every
        // other country gets English.
        if(defaultLocation.getCountry().equals("TW")){
            strArr = new String[]{"手勢", "左上角", "開啟此模式", "5分鐘", "重新開關藍芽設定", "部分錶面小工具", "華碩錶面"};
        }else{
            strArr = new String[]{"ON", "enable", "upper left corner", "5 minutes", "turn off and on Bluetooth setting again", "some widget information", "ASUS watch faces"};

        }
        return strArr;
    }

    private void setKeyWordBold(TextView tv,String string){
           // Html.fromHtml parses markup inside the resource, so tags such as bold become text
           // styling rather than literal characters.
           tv.setText(Html.fromHtml(string));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.watchface_local_mode);

        setKeyWordBold((TextView)findViewById(R.id.tv_content1),  getResources().getString(R.string.local_mode_string1));
        setKeyWordBold((TextView)findViewById(R.id.tv_content2),  getResources().getString(R.string.local_mode_string2));
        setKeyWordBold((TextView)findViewById(R.id.tv_content3),  getResources().getString(R.string.local_mode_string3));
        setKeyWordBold((TextView)findViewById(R.id.tv_content4),  getResources().getString(R.string.local_mode_string4));
        setKeyWordBold((TextView)findViewById(R.id.tv_content5),  getResources().getString(R.string.local_mode_string5));

        // Read inside the click listener, so its state is taken at the moment of the tap.
        CheckBox checkBox = (CheckBox) findViewById(R.id.peekpreview_dialog_CheckBox);
        TextView tvClick = (TextView)findViewById(R.id.tv_click);
        tvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the same "localMode_show_again" key that SettingActionReceiver reads,
                // which suppresses this screen next time.
                if (checkBox.isChecked()) {
                    Log.d(TAG, "setting don't show again");
                    PhoneSettingDataStore.getInstance(getApplicationContext()).setEventFired("localMode_show_again");
                }
                // Closes the screen whether or not the box is ticked.
                finish();
            }
        });
    }
}

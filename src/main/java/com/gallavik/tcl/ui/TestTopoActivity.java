package com.gallavik.tcl.ui;

import android.os.Bundle;

import com.ralsadex.eticket.PresenterActivity;
import com.ralsadex.eticket.EncodedConstants;
import com.ralsadex.eticket.EticketLog;
import com.ralsadex.eticket.R;
import com.ralsadex.eticket.ResponseCallback;
import com.ralsadex.eticket.ScreenViewModel;
import com.ralsadex.eticket.TicketManager;

import org.json.JSONObject;

public class TestTopoActivity extends PresenterActivity{

    @Override
    protected ScreenViewModel createPresenter() {
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_topo);
        try{
            // Configures the manager with 1 and empty strings, then requests the TOP_ARRET stop
            // topology. The callback only logs the result code, so nothing on screen changes.
            TicketManager.getInstance().initialize(this, 1, "", "").downloadTopology(this, EncodedConstants.TollStopType.TOP_ARRET, new ResponseCallback() {
                @Override
                public void onResponse(int resultCode, int subCode, JSONObject jsonObject) {
                    EticketLog.log("RESULTTESTTOPO", 5, "result: " + resultCode + " ");

                }
            });}catch (Exception E) {
                EticketLog.logException("onCreate", getClass(), E);
            };

    }


}

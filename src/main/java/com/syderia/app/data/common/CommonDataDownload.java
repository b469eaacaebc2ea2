package com.syderia.app.data.common;

import android.content.Context;

import com.syderia.app.data.common.model.FoodCombo;
import com.syderia.cloud.request.Food;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.gartenix.lib.util.L;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the common data from the server and stores it through the common DAO session. The food
 * combos replace every row of the FoodCombo table.
 */
public class CommonDataDownload {

    private static CommonDataDownload mDownload = null;

    private CommonDaoSession mDaoSession;

    /**
     * 获取一个下载实例
     *
     * @param context
     * @return
     */
    public static CommonDataDownload getInstance(Context context) {
        // Built on the first call only, so the session is bound to that first context and later
        // contexts are ignored.
        if (mDownload == null) {
            mDownload = new CommonDataDownload();
            mDownload.mDaoSession = CommonDaoMaster.getDefaultDaoSession(context);
        }
        return mDownload;
    }

    /**
     * 下载饮食套餐
     */
    public void download() {
        // The reply goes to foodComboResponse, which is the only place the combos are stored.
        Food.getFoodCombo("1", foodComboResponse);
    }

    /**
     * 饮食套餐: result.data[]{diet_type, energy, detail}. The old rows are replaced only once the
     * whole list has been read.
     */
    private JsonHttpResponseHandler foodComboResponse = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            try {
                int code = response.getInt("code");
                // Any code other than 0 leaves the stored combos as they were.
                if (code == 0) {
                    L.d(response.toString());
                    JSONArray data = response.getJSONObject("result").getJSONArray("data");
                    final List<FoodCombo> combos = new ArrayList<FoodCombo>();
                    // An empty data array still reaches the transaction, which then empties the
                    // table.
                    for (int i = 0; i < data.length(); i++) {
                        // A missing field or a row that is not an object throws JSONException
                        // before the transaction runs, so the old rows stay.
                        JSONObject row = data.getJSONObject(i);
                        FoodCombo combo = new FoodCombo();
                        combo.setDiet_type(row.getInt("diet_type"));
                        combo.setEnergy(row.getString("energy"));
                        // A detail sent as an array is kept as its JSON text.
                        combo.setDetail(row.getString("detail"));
                        combos.add(combo);
                    }
                    final FoodComboDao dao = mDaoSession.getFoodComboDao();
                    // Delete and insert share one transaction, so an insert that fails rolls back
                    // the delete as well.
                    mDaoSession.runInTx(new Runnable() {
                        @Override
                        public void run() {
                            dao.deleteAll();
                            dao.insertInTx(combos);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String content, Throwable error) {
            // A failed request is only logged and nothing is written.
            L.d(content);
        }
    };
}

package pay.order;

import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A value of -1 for numbers and null for strings means unset. toJson leaves those keys out.
 * paraStr is never serialized, because PayTask2 uses it to skip the prepay request.
 */
public class OrderInfo {

    public long uid = -1;
    public long buyuid = -1; // 购买者uid
    public int amount = -1; //支付金额
    public int cate = -1;
    public String hLc;
    public long hSrc = -1;
    public long payee = -1; // 受益人id
    public int channel = -1;
    public int paysrc = -1;
    public int payType = -1;
    public int payMethod = -1;
    public String currency = "CNY"; //货币类型
    public int serviceType = -1;
    public String appId = "";
    public String appsrc;
    public String thirdadSource;
    public String saleorderId;
    public String paycontext;
    public String paycontextId;
    public String ip;
    public String productname; //商品名
    public String paychanneltype;
    public String mhtorderdetail;
    public String mhtgoodstag;
    public String subject;
    public String openid;
    public String extraParam;
    public String showUrl;
    public String foreignAmount; // 外部汇率币种的金额
    public String hbFqNum;
    public String paraStr;

    private String formatForeignAmount() {
        if (TextUtils.isEmpty(foreignAmount)) {
            // Without foreignAmount, this sends whole units of amount using integer division. For
            // example, 1999 gives "19", and an unset amount of -1 gives "0".
            return String.format(Locale.getDefault(), "%d", amount / 100);
        }
        return foreignAmount;
    }

    private void putInt(JSONObject json, String key, int value) throws JSONException{
        // -1 is the unset marker, so a real value of -1 can never be sent.
        if(value != -1){
            json.put(key, value);
        }
    }

    private void putLong(JSONObject json, String key, long value) throws JSONException{
        if(value != -1){
            json.put(key, value);
        }
    }

    /**
     * An empty string is still sent. Only null is skipped.
     */
    private void putString(JSONObject json, String key, String value) throws JSONException{
        if(value != null){
            json.put(key, value);
        }

    }

    public JSONObject toJson(){
        try {
            JSONObject json = new JSONObject();
            //int
            putInt(json, "amount", amount);
            putInt(json, "channel", channel);
            putInt(json, "paytype", payType);
            putInt(json, "pay_method", payMethod);
            putInt(json, "cate", cate);
            putInt(json, "paysrc", paysrc);
            putInt(json, "service_type", serviceType);
            //string
            putString(json, "app_id", appId);
            //long
            putLong(json, "uid", uid);
            putLong(json, "buyuid", buyuid);
            putLong(json, "payee", payee);
            putLong(json, "h_src", hSrc);
            //string
            putString(json, "currency", currency);
            putString(json, "foreign_currency_amount", formatForeignAmount());
            putString(json, "saleorder_id", saleorderId);
            putString(json, "appsrc", appsrc);
            putString(json, "paycontext", paycontext);
            putString(json, "paycontextid", paycontextId);
            putString(json, "ip", ip);
            putString(json, "h_lc", hLc);
            putString(json, "thirdad_source", thirdadSource);
            putString(json, "productname", productname);
            putString(json, "paychanneltype", paychanneltype);
            putString(json, "mhtorderdetail", mhtorderdetail);
            putString(json, "mhtgoodstag", mhtgoodstag);
            putString(json, "subject", subject);
            putString(json, "openid", openid);
            putString(json, "extra_param", extraParam);
            putString(json, "show_url", showUrl);
            putString(json, "hb_fq_num", hbFqNum);

            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null only if a put throws.
        return null;
    }
}

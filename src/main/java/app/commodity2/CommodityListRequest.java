/*
 * Requests the commodity list for an owner and topic, and turns each item into a Commodity.
 * parseResult collects sold ids from "sells", hands each "pieces" entry to the shared
 * PieceBitmapRenderer, and maps ids to types from "commoditytype". parseItem then uses those
 * collections to mark each commodity selected, set its type and give it the request's tag as its
 * title.
 */
package app.commodity2;

import androidx.collection.LongSparseArray;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.BaseRequest;

public class CommodityListRequest extends BaseRequest<Commodity> {
    private final long owner;
    private final long topicId;
    /**
     * Ids from the response's "sells" array; duplicates collapse, and an entry without
     * "commodityid" adds 0.
     */
    private final HashSet<Long> soldIds = new HashSet<>();
    private final LongSparseArray<Integer> typeMap = new LongSparseArray<>();

    private final String tag;

    private final PieceBitmapRenderer pieceRenderer;

    public CommodityListRequest(long owner, long topicId, String tag, PieceBitmapRenderer pieceRenderer) {
        this.owner = owner;
        this.topicId = topicId;
        this.tag = tag;
        this.pieceRenderer = pieceRenderer;
    }

    @Override
    protected void parseResult(JSONObject responseData) {
        super.parseResult(responseData);
        JSONArray sellArray = responseData.optJSONArray("sells");
        int length;
        if (sellArray != null) {
            length = sellArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = sellArray.optJSONObject(i);
                if (item != null) {
                    long commodityId = item.optLong("commodityid");
                    soldIds.add(commodityId);
                }
            }
        }

        JSONObject expObj = responseData.optJSONObject("expinfo");
        JSONArray pieceArray = responseData.optJSONArray("pieces");
        if (pieceArray != null) {
            length = pieceArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = pieceArray.optJSONObject(i);
                if (item != null) {
                    // Piece data goes into the renderer's own flag map, so only this same renderer
                    // instance can later draw these commodities with their pieces.
                    pieceRenderer.parsePiece(item);
                }
            }
        }

        JSONArray typeArray = responseData.optJSONArray("commoditytype");
        if (typeArray != null) {
            for (int i = 0; i < typeArray.length(); i++) {
                JSONObject item = typeArray.optJSONObject(i);
                typeMap.put(item.optLong("commodityid"), item.optInt("commoditytype"));
            }
        }

        int selledCommodityCnt = responseData.optInt("sellcn");
        int totalCommodityCnt = responseData.optInt("totalcn");
    }

    @Override
    protected Commodity parseItem(JSONObject json) {
        Commodity commodity = new Commodity();
        commodity.parse(json);
        // Relies on soldIds and typeMap from parseResult: a commodity missing from them, or parsed
        // before they are filled, gets selected false and type 0.
        commodity.setSelected(soldIds.contains(commodity.getCommodityId()));
        // Replaces the type that parse read from the item. For example, with typeMap {7→2},
        // commodity 7 becomes type 2, while commodity 8 falls back to 0 even if its own JSON said
        // 3.
        commodity.setType(typeMap.get(commodity.getCommodityId(), 0));
        commodity.setTitle(tag);
        return commodity;
    }

    @Override
    protected void fillParams(JSONObject param) throws JSONException {
        super.fillParams(param);
        // putOpt skips only null keys or values, and these boxed longs are never null, so both
        // keys are always sent.
        param.putOpt("owner", owner);
        param.putOpt("topicid", topicId);
    }

    @Override
    protected String getPath() {
        return "/base/growthsystem/commodity/list";
    }
}

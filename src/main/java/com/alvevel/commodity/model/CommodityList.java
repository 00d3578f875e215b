/*
 * Paged server request for the commodities of one topic owned by a user. fillQueryBody adds owner
 * and topic ids to the query; parseExtension collects page-level data (sold ids, per-commodity
 * type overrides, piece positions and counts) and parseItem builds each Commodity and applies
 * those collections to it. Piece positions go into the CommodityPieceManager passed in, which this
 * request shares with whoever later builds piece bitmaps. A refresh empties the sold and type
 * collections before new data arrives.
 */
package com.alvevel.commodity.model;

import androidx.collection.LongSparseArray;

import com.alvevel.business.server.BaseListRequest;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityList extends BaseListRequest {
    private final HashSet<Long> mBoughtCommodity = new HashSet<Long>();//已购买的商品集合
    private final LongSparseArray<Integer> mCommodityType = new LongSparseArray<>();
    private final long mOwner;
    private final long mTopicId;
    private final String mTopicName;
    private int mSellCount;
    private int mTotalCount;
    private final CommodityPieceManager mCommodityPieceManager;

    public CommodityList(long owner, long topicId, String name, CommodityPieceManager pieceManager) {
        mOwner = owner;
        mTopicId = topicId;
        mTopicName = name;
        mCommodityPieceManager = pieceManager;

    }

    @Override
    protected void fillQueryBody(JSONObject jsonBody) throws JSONException {
        super.fillQueryBody(jsonBody);
        jsonBody.putOpt("owner", mOwner);
        jsonBody.putOpt("topicid", mTopicId);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/base/growthsystem/commodity/list";
    }

    public int getSellCount() {
        return mSellCount;
    }
    public int getTotalCount(){
        return mTotalCount;
    }

    @Override
    protected void onRefreshClearExtension() {
        // Counts are not reset here; the next parseExtension overwrites them. Piece positions live
        // in the manager and are left as they are.
        mBoughtCommodity.clear();
        mCommodityType.clear();
    }

    @Override
    protected void parseExtension(JSONObject json) {
        super.parseExtension(json);
        // Each sold entry contributes its commodityid; entries that are not objects are skipped,
        // and duplicates collapse in the set.
        JSONArray sells = json.optJSONArray("sells");
        if (sells != null) {
            for (int i = 0; i < sells.length(); ++i) {
                JSONObject item = sells.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                long commodityId = item.optLong("commodityid");
                mBoughtCommodity.add(commodityId);
            }
        }
        //经验值
        json.optJSONObject("expinfo");

        JSONArray samplePieces = json.optJSONArray("pieces");

        if (samplePieces != null) {
            for (int i = 0; i < samplePieces.length(); ++i) {
                JSONObject samplePiece = samplePieces.optJSONObject(i);
                if (samplePiece == null) {
                    continue;
                }
                // The manager ORs each entry's position bit into that commodity's mask, so entries
                // with numbers 0 and 3 give mask 0x9, two pieces.
                mCommodityPieceManager.parseNumber(samplePiece);
            }
        }

        JSONArray commodityTypes = json.optJSONArray("commoditytype");
        if (commodityTypes != null) {
            for (int i = 0; i < commodityTypes.length(); i++) {
                JSONObject commodityTypeObject = commodityTypes.optJSONObject(i);
                long key = commodityTypeObject.optLong("commodityid");
                int value = commodityTypeObject.optInt("commoditytype");
                mCommodityType.put(key, value);
            }
        }

        mSellCount = json.optInt("sellcn");
        mTotalCount = json.optInt("totalcn");
    }

    @Override
    protected Commodity parseItem(JSONObject item) {
        // The item's own commoditytype is replaced by the page-level override for its id, or by
        // TYPE_ORIGINAL when none exists. Items parsed before parseExtension filled the
        // collections come out unbought and original.
        Commodity commodity = new Commodity();
        commodity.parse(item);

        commodity.setIsBought(mBoughtCommodity.contains(commodity.getId()));
        commodity.setType(mCommodityType.get(commodity.getId(), Commodity.TYPE_ORIGINAL));
        commodity.setTopicName(mTopicName);
        return commodity;
    }
}

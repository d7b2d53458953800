package com.lanreLio;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A pay channel's fee file from the app's assets: named values such as the channel's app id, and
 * the fee items, each with an id, a price in fen, the channel's pay code and a description.
 * <pre>
 * &lt;feedata&gt;
 *     &lt;value name="App-ID" value="..."/&gt;
 *     &lt;item id="1" price="600" code="..." desc="..."/&gt;
 * &lt;/feedata&gt;
 * </pre>
 */
public class FeeInfo {

    private static final String TAG = "FeeInfo";

    public static class FeeItem {
        private final int id;
        private final int price;
        private final String code;
        private final String desc;

        FeeItem(int id, int price, String code, String desc) {
            this.id = id;
            this.price = price;
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * When a name repeats, its last value wins.
     */
    private final HashMap<String, String> values = new HashMap<String, String>();
    /**
     * Kept in file order with duplicates, and getFeeItem returns the first match.
     */
    private final List<FeeItem> items = new ArrayList<FeeItem>();

    /**
     * @return false when the file is missing or cannot be read
     */
    public boolean loadXmlFile(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                // Only start tags are read. Unknown tag names are skipped, and nesting is not
                // checked.
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if ("value".equals(parser.getName())) {
                        values.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
                    } else if ("item".equals(parser.getName())) {
                        // A missing or non-numeric id or price makes parseInt throw, and the load
                        // returns false. Values and items read before that point stay stored.
                        items.add(new FeeItem(Integer.parseInt(parser.getAttributeValue(null, "id")),
                                Integer.parseInt(parser.getAttributeValue(null, "price")),
                                parser.getAttributeValue(null, "code"), parser.getAttributeValue(null, "desc")));
                    }
                }
            } finally {
                // Closes the stream also when parsing throws.
                in.close();
            }
            return true;
        } catch (Exception e) {
            // A missing file lands here too. Every failure is logged and turned into false, never
            // thrown.
            Log.e(TAG, "loadXmlFile " + fileName + " failed: " + e);
            return false;
        }
    }

    /**
     * @return the value, or null when the file has none for key
     */
    public String getValue(String key) {
        return values.get(key);
    }

    /**
     * @return the item with that id and price, or null
     */
    public FeeItem getFeeItem(int payId, int price) {
        for (FeeItem item : items) {
            // Both must match. Id 1 listed at 600 is not found when asked for at 300.
            if (item.id == payId && item.price == price) {
                return item;
            }
        }
        return null;
    }
}

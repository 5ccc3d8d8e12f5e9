/*
 * Reads the cid attribute of every channel-id element in a bundled XML resource and keeps the
 * first one as channelId.
 */
package app.printer;

import android.content.Context;
import android.content.res.XmlResourceParser;

import resources.XmlIds;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChannelIdReader {

    public String channelId;

    public ChannelIdReader(Context context) {
        ArrayList<String> channelArray = readChannelIds(context);
        // If the XML has no channel-id element the list is empty, and get(0) then throws
        // IndexOutOfBoundsException.
        channelId = channelArray.get(0);
    }

    public final ArrayList<String> readChannelIds(Context context) {
        ArrayList<String> channelArray = new ArrayList<>();
        XmlResourceParser parser = context.getResources().getXml(XmlIds.channelIds);
        // Starting at -1 makes the first pass skip the tag check and advance the parser to its
        // first event.
        int eventType = -1;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("channel-id")) {
                    // A channel-id element without a cid attribute adds null to the list.
                    String channelId = parser.getAttributeValue(null, "cid");
                    channelArray.add(channelId);
                }
            }
            try {
                eventType = parser.next();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        parser.close();
        return channelArray;
    }

}

/*
 * Gives the channel_ids XML resource ID from R as a constant.
 */
package resources;

import ir.lormevel.kasbify.R;

public class XmlIds {
    public static final int channelIds = R.xml.channel_ids;
}

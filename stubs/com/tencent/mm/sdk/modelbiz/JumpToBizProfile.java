/* Stand-in for the WeChat SDK (com.tencent.mm.sdk), which can't be had: opens an official account's page. */
package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class JumpToBizProfile {
    public static final int TYPE = 7;

    public static class Req extends BaseReq {
        public String toUserName;
        public String extMsg;
        public int profileType;

        @Override
        public int getType() {
            return TYPE;
        }

        /** A device profile (type 1) needs the ticket in extMsg. */
        @Override
        public boolean checkArgs() {
            return toUserName != null && !toUserName.isEmpty()
                    && (profileType != 1 || (extMsg != null && !extMsg.isEmpty()));
        }
    }
}
